package app.fireworks;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.ArrayList;

// traces the outline of the opaque object in an ImageView's bitmap (by alpha),
// returning the outline as ordered Vector2[] in view space, centered on the view
public final class OutlineTracer {

	public int width;
	public int height;

	public int[] pixels;

	public float viewWidth;
	public float viewHeight;

	
	/**
	 * Order as drawn in updateNeighborhood; true means opaque.
	 */
	public boolean[] neighborhood = new boolean[8];
	/**
	 * Nine scratch points, created on first use and reused by every call.
	 */
	public Vector2[] neighborPoints = null;

	
	/**
	 * Far apart when either axis differs by more than 6: (0,0) and (7,0) are, (0,0) and (5,5) are
	 * not.
	 */
	public static boolean isFarApart(Vector2 p1, Vector2 p2) {
		float dx = 6;
		float dy = 6;

		return Math.abs(p2.x - p1.x) > dx
				|| Math.abs(p2.y - p1.y) > dy;
	}

	// removes runs of points that stay within 6 pixels of each other
	public static ArrayList removeNearby(ArrayList points) {
		ArrayList outputPoints = new ArrayList<Vector2>();

		// Two or fewer points come back as the same list instance.
		if (points.size() <= 2) {
			return points;
		}

		Vector2 p1 = (Vector2) points.get(0);
		Vector2 otherCandidate = null;
		outputPoints.add(p1);
		// A run of near points keeps its first point and its last, plus any point that has moved
		// more than 6 from the run's first.
		for (int i = 1; i < points.size(); ++i) {
			Vector2 p2 = (Vector2) points.get(i);
			Vector2 p_old = (Vector2) points.get(i - 1);
			if (isFarApart(p2, p_old)) {
				// close the run of near points with its last point
				if (otherCandidate != null) {
					outputPoints.add(p_old);
					otherCandidate = null;
				}
				outputPoints.add(p2);
			} else {
				// we travel close
				if (otherCandidate == null) {
					otherCandidate = p_old;
				}
				if (isFarApart(p2, otherCandidate)) {
					outputPoints.add(p2);
					otherCandidate = null;
				}
			}
		}
		// a run of near points at the end of the list keeps its last point too
		if (otherCandidate != null) {
			outputPoints.add(points.get(points.size() - 1));
		}
		return outputPoints;
	}

// removes all collinear points
	public static ArrayList removeCollinear(ArrayList points) {
		ArrayList outputPoints = new ArrayList<Vector2>();

		if (points.size() <= 2) {
			return points;
		}

		Vector2 p1 = (Vector2) points.get(0);
		Vector2 p2 = (Vector2) points.get(1);
		Vector2 p3 = null;
		outputPoints.add(p1);
		for (int i = 2; i < points.size(); ++i) {
			boolean isCollinear;
			p3 = (Vector2) points.get(i);
			// With a horizontal first segment, only a point on the same y is collinear. Slopes are
			// dx/dy, so a later horizontal segment divides by zero and gives infinity, which never
			// matches.
			if (p2.y == p1.y) {
				isCollinear = p3.y == p1.y;
			} else {
				float slope1 = (p2.x - p1.x) / (p2.y - p1.y);
				float slope2 = (p3.x - p2.x) / (p3.y - p2.y);
				// Slopes must match exactly; there is no tolerance.
				isCollinear = Math.abs(slope2 - slope1) <= 0.0f ? true : false;
			}

			// p1 moves only when a corner is kept, so a straight run is measured from its first
			// point.
			if (!isCollinear) {
				outputPoints.add(p2);
				p1 = p2;
			}
			p2 = p3;
		}
		// The last point is always kept.
		outputPoints.add(p3);
		return outputPoints;
	}
	
// get the outline of foreground object
	public final Vector2[] traceOutline(ImageView imageView) {


		Vector2[] result = null;

		try {
			// cover must not be null
			Drawable d = imageView.getDrawable();
			if (d == null)
				return null;

			// get view size
			this.viewWidth = ViewUtils.getViewWidth(imageView);
			this.viewHeight = ViewUtils.getViewHeight(imageView);

			// get pixel array via bitmap
			BitmapDrawable bmpDrawable = (BitmapDrawable) d;
			Bitmap bmp = bmpDrawable.getBitmap();
			
			this.width = bmp.getWidth();
			this.height = bmp.getHeight();
			
			pixels = new int[bmp.getWidth() * bmp.getHeight()];
			bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(),
					bmp.getHeight());

			
			ArrayList<Vector2> outline = new ArrayList<>();

			Vector2 startPoint = null;

			// Indexed [x][y], unlike pixels, which is row-major.
			boolean[][] examined = new boolean[width][height];
			
			for (int y = 0; y < this.height; ++y) {
				for (int x = 0; x < this.width; ++x) {

					if(isTransparentAt(x, y))
						continue;

					updateNeighborhood(x, y);
					// an edge pixel has both opaque and transparent neighbors
					boolean allForeground = true;
					for (boolean b : this.neighborhood) if (b==false) { allForeground = false; break; }
					boolean allBackground = true;
					for (boolean b : this.neighborhood) if (b==true) { allBackground = false; break; }
					if (!allForeground && !allBackground) {
						startPoint = new Vector2(x, y);

						// leaves this row only; later rows may replace the start point
						break;

					}

				}
			}

			// The break leaves only the inner loop, so the start is the first edge pixel of the
			// last row that has one. This first step passes no seen map, so the start pixel itself
			// may be picked.
			if (startPoint != null) {
				startPoint = findNextPoint(startPoint, null);
			}

			// Each point is marked before the next search, so tracing ends when no unseen edge
			// pixel is adjacent.
			while (startPoint != null) {
				Vector2 p = startPoint;
				examined[(int) startPoint.x][(int) startPoint.y] = true;
				
				outline.add(p);
				
				startPoint = findNextPoint(startPoint, examined);
			}

			// Removing near points can make new collinear runs, hence the second collinear pass.
			outline = (ArrayList<Vector2>) removeCollinear(outline);
			outline = (ArrayList<Vector2>)removeNearby(outline);
			outline = (ArrayList<Vector2>)removeCollinear(outline);
			
			// copy
			result = new Vector2[outline.size()];
			int x = 0;
			for (Vector2 p : outline) {
				result[x++] = p;
			}

			// Bitmap-to-view scale: a 200 px bitmap in a 400 px view gives 2.
			float widthAdjust = viewWidth / this.width;
			float heightAdjust = viewHeight / this.height;

			// rescale pixels for viewport space
			int count = result.length;
			for (int i = 0; i < count; ++i) {
				Vector2 p = result[i];
				p.x = p.x * widthAdjust;
				p.y = p.y * heightAdjust;
			}

			// center!
			for (int i = 0; i < count; ++i) {
				Vector2 p = result[i];
				// Moves the origin to the view center: x = 400 in a 400 wide view becomes 200.
				p.x -= viewWidth * 0.5;
				p.y -= viewHeight * 0.5;
			}

			// ordered, but reversed
			// reverse
			for(int i=0; i < count/2; ++i){
				int farIndex = count - 1 - i;
				Vector2 p = result[i];
				result[i] = result[farIndex];
				result[farIndex] = p; 
			}

		} catch (Exception ex) {
			// pixels could not be obtained!
			ViewUtils.logError(ex.toString());
			// Any failure, such as a drawable that is not a BitmapDrawable, yields null.
			return null;
		}

		// outline points in view space, centered on the view
		return result;

	}

	// check for surroundings of position
	public final void updateNeighborhood(int x, int y) {
		// update neighborhood
		// 0*|*1*|*2 ORIENTATION
		// 7*|*X*|*3
		// 6*|*5*|*4

		neighborhood[0] = !isTransparentAt(x - 1, y - 1);
		neighborhood[1] = !isTransparentAt(x, y - 1);
		neighborhood[2] = !isTransparentAt(x + 1, y - 1);
		neighborhood[3] = !isTransparentAt(x + 1, y);

		neighborhood[4] = !isTransparentAt(x + 1, y + 1);
		neighborhood[5] = !isTransparentAt(x, y + 1);
		neighborhood[6] = !isTransparentAt(x - 1, y + 1);
		neighborhood[7] = !isTransparentAt(x - 1, y);

	}

	// looks at the 3x3 block around start and picks the unseen opaque pixel
	// with the most transparent neighbors (but not 7); null if none is found
	public final Vector2 findNextPoint(Vector2 start, boolean[][] seenPixel) {
		Vector2 solution = new Vector2(-1, -1);

		int currentNeighborCount = -1;
		int neighborCounter = 0;
		if (neighborPoints == null) {
			neighborPoints = new Vector2[9];
			for (int i = 0; i < neighborPoints.length; ++i) {
				neighborPoints[i] = new Vector2();
			}
		}
		// orientation
		for (int x = (int) start.x - 1; x <= (int) start.x + 1; ++x) {
			for (int y = (int) start.y - 1; y <= (int) start.y + 1; ++y) {
				Vector2 p = neighborPoints[neighborCounter];
				p.x = x;
				p.y = y;
				++neighborCounter;
			}
		}
		// find foreground object
		for (Vector2 p : neighborPoints) {
			// skip pixels outside the bitmap
			if ((int) p.x < 0 || (int) p.x > width - 1 ||
				(int) p.y < 0 || (int) p.y > height - 1) {
				continue;
			}
			if (seenPixel != null) {
				if (seenPixel[(int) p.x][(int) p.y])
					continue;
			}
			if (isTransparentAt((int) p.x, (int) p.y))
				continue;
			// update neighborhood of this one!
			updateNeighborhood((int) p.x, (int) p.y);
			// count transparent neighbors
			int neighbors = 0;
			for (boolean b : neighborhood) if (b==false) { ++neighbors; }
			
			// Interior pixels with no transparent neighbour are never chosen.
			if (neighbors != 0) {
				// with a single transparent neighbor, skip the pixel if a diagonal is transparent
				if (neighbors == 1) {
					// Exactly one transparent neighbour that is a diagonal means the pixel touches
					// the background only at a corner.
					boolean hasTransparentCorner =
							isTransparentAt((int) p.x - 1, (int)p.y-1) ||
							isTransparentAt((int) p.x + 1, (int)p.y-1) ||
							isTransparentAt((int) p.x + 1, (int)p.y+1) ||
							isTransparentAt((int) p.x - 1, (int)p.y+1);
						
					if(hasTransparentCorner){
						continue;
					}
				}
				// skip pixels with 7 transparent neighbors
				if (neighbors != 7) {
					if (neighbors > currentNeighborCount) {
						solution.x = p.x;
						solution.y = p.y;
						currentNeighborCount = neighbors;
					}
				}
			}
		}

		// -1 is never a valid pixel, so it marks that nothing was found.
		if (solution.x == -1)
			solution = null;
		return solution;
	}

	// pixels outside the bitmap count as transparent
	public final boolean isTransparentAt(int x, int y) {
		if (x < 0 || x > width - 1 || y < 0 || y > height - 1) {
			return true;
		}
		// Only alpha 0 counts as transparent; any partial alpha is foreground. Pixels are
		// row-major.
		return Color.alpha(pixels[y * width + x]) == 0;
	}
}

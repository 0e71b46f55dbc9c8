package app.fireworks;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

// 2-dimensional piecewise Path, using Arcs or straight Lines
public final class Path2 {
	
	public ArrayList<Arc> arcs = new ArrayList<>();
	/**
	 * Keyed by the distance from the path start at which each arc begins, so the first key is 0.
	 * An arc of zero length shares its key with the next arc and is replaced by it here.
	 */
	public TreeMap<Float, Arc> lengthIndex = new TreeMap<>();
	// holds the position and heading found by the last seek
	public PathCursor cursor = new PathCursor(new Vector2(), 0f);

	/**
	 * Each pair of neighbouring points becomes a side, so fewer than two points give an empty
	 * path.
	 */
	public Path2(ArrayList<Vector2> pathPoints) {
		// generate arcs
		ArrayList<Segment> sides = new ArrayList<>();
		// generate sides
		int count = pathPoints.size() - 1;
		for (int i = 0; i < count; ++i) {
			sides.add(new Segment(pathPoints.get(i), pathPoints.get(i + 1)));
		}
		float lastCut = 0;
		for (int i = 0; i < sides.size();) {																				// for each side
			Segment current = sides.get(i);
			Segment next = null;
			float angle = 0;
			// Advances i to the next side; the last side has no next and is always stored as a
			// plain line.
			if (++i < sides.size()) {
				next = sides.get(i);
				// side1 direction
				float direction = Vector2.angleBetween(current.end, current.start);
				// side2 direction
				float direction2 = Vector2.angleBetween(next.start, next.end);
				// angle between sides
				angle = direction2 - direction;
			}
			// Only corners where the sides turn get an arc; straight or reversing joins stay plain
			// lines.
			if (next != null && !(ViewUtils.isNearZero(180 - Math.abs(angle)) || ViewUtils.isNearZero(angle))) { // test for non-collinearity
				// cut sides
				float sideAdx = current.end.x - current.start.x;
				float sideAdy = current.end.y - current.start.y;
				float lengthOfSideA = (float) Math.sqrt(sideAdy * sideAdy + sideAdx * sideAdx);
				float sideBdx = next.end.x - next.start.x;
				float sideBdy = next.end.y - next.start.y;
				float lengthOfSideB = (float) Math.sqrt(sideBdy * sideBdy + sideBdx * sideBdx);
				// Half the shorter side, capped at 450, so the cuts from both corners of a side
				// cannot overlap. Sides of 300 and 1000 give a cut of 150.
				float cut = Math.min(450f, Math.min(lengthOfSideA, lengthOfSideB) * 0.5f);
				// compose new Line
				Segment temp = current.clone();

				// Applies the previous corner's cut to the start of this side, so the line meets
				// the arc stored before it.
				if (lastCut != 0)
					temp.start.setLengthAround(lastCut, temp.end); // cut End from start of side

				if (cut != 0) {
					temp.end.setLengthAround(cut, temp.start); // cut Beginning from end of side
				}
				// store line
				addArc(new Arc(temp));
				// The arc runs between the cut points on both sides, the same points the trimmed
				// lines end at.
				Vector2 startOfA = offsetEnd(current, cut, false);
				Vector2 startOfB = offsetEnd(next, cut, true);
				Vector2 bEnd, bBeginning;

				// perpendicular to the first side through its cut point
				Segment side0 = new Segment(offsetEnd(current, cut, false), current.end);
				side0.end.rotateAround(90, side0.start);

				// perpendicular to the second side through its cut point
				Vector2 side3B = offsetEnd(next, cut, true);
				Vector2 side3A = next.start;
				bBeginning = new Vector2();
				bEnd = new Vector2();
				bBeginning.x = side3B.x;
				bBeginning.y = side3B.y;
				bEnd.x = side3A.x;
				bEnd.y = side3A.y;
				bEnd.rotateAround(90, bBeginning);
				
				// the arc center is where both perpendiculars meet
				Vector2 arcCenter = side0.intersect(bBeginning, bEnd, false);

				// store new Arc
				addArc(new Arc(startOfA, startOfB, arcCenter));
				// Remembered so the next side's line is trimmed where this arc ends.
				lastCut = cut;
			} // end if
			else {
				// compose new Line
				Segment temp = current.clone();

				if (lastCut != 0)
					temp.start.setLengthAround(lastCut, temp.end); // cut End from start of side

				// store line
				addArc(new Arc(temp));
				// After a straight join the next side keeps its full start.
				lastCut = 0;
			}

		} // end for

	}

	// copy of one end of a side (A if aOrB, else B), moved to offsetLength relative to the other end
	public static Vector2 offsetEnd(Segment p, float offsetLength, boolean aOrB) {
		Vector2 target = aOrB ? p.start : p.end;
		// Works on a copy, so the side's own points stay unchanged.
		target = new Vector2(target);
		target.setLengthAround(offsetLength, aOrB ? p.end : p.start);
		return target;
	}
	
	// add to our collection, and update length chart.
	public final void addArc(Arc arc) {
		arcs.add(arc);
		// Measured before the put, so the key is the length of all earlier arcs, the start of this
		// one.
		lengthIndex.put(totalLength(), arc);
	}
	
	// find element by length, store position and direction in cursor
	public final boolean seek(float distance) {
		// Only 0 < distance <= totalLength is served; otherwise returns false and the cursor keeps
		// its old values.
		if (distance <= 0)
			return false;
		if (distance > totalLength())
			return false;
		
		// Never null here, since distance > 0 and the first key is 0.
		Map.Entry<Float, Arc> e = lengthIndex.floorEntry(distance);
		
		Arc a = e.getValue();
		
		Vector2 p;
		
		float localPosition = distance - e.getKey();
		float direction = 0;
		
		// A distance exactly on an arc's start key is that arc's start point.
		if (localPosition < 0)	return false;
		if (localPosition > a.length) return false;
		
		if (a.curved) {
			float deltaAngle = a.sweep * (a.clockwise ? 1 : -1);
			// Rotates by the travelled share of the sweep: half the length of a 90° arc gives 45°.
			deltaAngle *= localPosition / a.length;
			Vector2 tempStart = a.tmpStart;
			tempStart.set(a.start);
			tempStart.rotateAround(deltaAngle, a.center);
			Vector2 tempCenter = a.tmpCenter;
			tempCenter.set(a.tmpStart);
			tempCenter.subtract(a.center);
			direction = tempCenter.getAngle();
			// direction
			direction += 90 * (a.clockwise ? 1 : -1);
		} else {
			// side1 position
			Vector2 tempStart = a.tmpStart;
			tempStart.set(a.start);
			tempStart.setLengthAround(localPosition, a.end);
			// side1 direction
			direction = a.angle;
		}
		
		// Writes into the shared cursor vector, so it holds only the latest seek.
		p = cursor.position;
		p.set(a.tmpStart);
		cursor.heading = direction;
		return true;
	}
	
	public final float totalLength() {
		if (lengthIndex.isEmpty()) return 0;
		// Start of the last arc plus its length.
		return lengthIndex.lastKey() + lengthIndex.lastEntry().getValue().length;
	}
	
	// distance = distance on path (from start)
	// node = node to move along path
	// rotate = turn node along path
	public final void applyTo(SceneNode node, float distance, boolean rotate) {
		// An out-of-range distance leaves the node untouched.
		if (seek(distance) == false) return;
		Vector2 p = cursor.position;
		node.setPosition(p.x, p.y);
		if (rotate) {
			node.transform.rotation = cursor.heading;
		}
	}
	
	// piecewise path element
	public final class Arc {
		public Vector2 start = new Vector2();
		public Vector2 end = new Vector2();
		public Vector2 center = new Vector2();
		public boolean clockwise = true;
		public boolean curved = false;
		public float sweep;
		public float angle;
		
		public float length;

		// straight line constructor
		public Arc(Segment p) {
			start.set(p.start);
			end.set(p.end);
			updateLength();
			angle = Vector2.angleBetween(start, end);
		}

		// curved line constructor
		public Arc(Vector2 startpoint, Vector2 endpoint, Vector2 angleCenter) {

			start.set(startpoint);
			end.set(endpoint);
			// Without a center the start point is used, giving radius 0 and length 0.
			center.set(angleCenter != null ? angleCenter : startpoint);

			curved = true;

			// Determine end angle
			float beginningAngle = Vector2.angleBetween(center, start);
			float endAngle = Vector2.angleBetween(center, end);
			// Wraps the end angle so the sweep lies in [0, 360).
			if (endAngle < beginningAngle)
				endAngle += 360;
			float sweepAngle = endAngle - beginningAngle;
			// Sweeps under 180 count as clockwise, others as the 360 - sweep way round: 10° to
			// 300° gives 70° counter-clockwise.
			boolean clockwise = sweepAngle < 180;
			this.clockwise = clockwise;
			sweep = clockwise ? sweepAngle : 360 - sweepAngle;
			sweep = Math.abs(sweep);
			// keep below 180
			sweep = sweep % 180;

			updateLength();

		}

		public final void updateLength() {
			if (curved) {
				// Length is radius × 2π × sweep/360; radius 100 and sweep 90 give about 157.
				float sweepFraction = sweep / 360;
				float dx = start.x - center.x;
				float dy = start.y - center.y;
				float radius = (float) Math.sqrt(dy * dy + dx * dx);
				length = radius * 2 * (float) Math.PI * sweepFraction;
			} else {
				float dx = end.x - start.x;
				float dy = end.y - start.y;
				length = (float) Math.sqrt(dy * dy + dx * dx);
			}
		}

		/**
		 * Scratch vectors overwritten by every seek.
		 */
		public Vector2 tmpStart = new Vector2();
		public Vector2 tmpCenter = new Vector2();

	}

}

/*
 * Provides static 2D polygon helpers: a separating-axis overlap test, a vertical gap measure after
 * rotation, and segment intersection built on orientation and onSegment. Static scratch fields
 * such as axis are rewritten on each call instead of being allocated, and PointBuffer copies point
 * values out of an array and back into one.
 */
package app.fireworks;

public final class PolygonUtils {
	static {
		new Vector2();
		new Segment();
		new Vector2();
	}

	public static Vector2[] bufferA = new Vector2[4];
	public static Vector2[] bufferB = new Vector2[4];
	public static Vector2 axis = new Vector2();
	public static Vector2 tempA = new Vector2();
	public static PointBuffer cacheA = new PointBuffer();
	public static PointBuffer cacheB = new PointBuffer();
	public static Vector2 tempB = new Vector2();
	public static Vector2[] pair = {new Vector2(), new Vector2()};

	public static final class PointBuffer {
		public Vector2[] points = null;

		/**
		 * Allocates fresh copies only when the buffer is missing or shorter than ref; otherwise it
		 * overwrites the first ref.length stored vectors and leaves any extra ones untouched.
		 */
		public void save(Vector2[] ref) {
			if (points == null || points.length < ref.length) {
				Vector2[] arr = new Vector2[ref.length];
				for (int i = 0; i < ref.length; i++) {
					arr[i] = new Vector2(ref[i]);
				}
				points = arr;
			} else {
				for (int i = 0; i < ref.length; i++) {
					points[i].set(ref[i]);
				}
			}
		}

		/**
		 * Needs save to have run with at least target.length points, and every entry of target to
		 * be non-null, because values are copied into those vectors.
		 */
		public void loadInto(Vector2[] target) {
			for (int i = 0; i < target.length; i++) {
				target[i].set(points[i]);
			}
		}
	}

	// Separating axis test using the edge normals of the first polygon.
	public static boolean isSeparated(Vector2[] a, Vector2[] b) {
		float maxProjA;
		float maxProjB;
		for (int i = 0; i < a.length; i++) {
			int next = (i + 1) % a.length;
			Vector2 p = a[i], q = a[next];
			// Perpendicular of edge p to q, left unnormalized because only the order of
			// projections is compared.
			axis.x = q.y - p.y;
			axis.y = p.x - q.x;
			maxProjA = Float.NEGATIVE_INFINITY;
			maxProjB = Float.NEGATIVE_INFINITY;
			float minProjA = Float.POSITIVE_INFINITY;
			float minProjB = Float.POSITIVE_INFINITY;
			for (Vector2 c : b) {
				float proj = axis.y * c.y + axis.x * c.x;
				if (proj < minProjB) {
					minProjB = proj;
				}

				if (proj > maxProjB) {
					maxProjB = proj;
				}
			}

			for (Vector2 d : a) {
				float proj = axis.y * d.y + axis.x * d.x;
				if (proj < minProjA) {
					minProjA = proj;
				}

				if (proj > maxProjA) {
					maxProjA = proj;
				}
			}

			// Strict comparisons mean intervals that only touch do not count as separated. A unit
			// square a against a square spanning x 2..3 projects to 0..1 and 2..3 on axis (1,0),
			// so this returns true.
			if (maxProjB < minProjA) {
				return true;
			} else if (maxProjA < minProjB) {
				return true;
			}
		}

		return false;
	}

	public static float projectionGap(Vector2[] polygon1Points, Vector2[] polygon2Points, Vector2 center, float rotationDeg) {
		Vector2.rotatePointsAround(center, rotationDeg, polygon1Points);
		Vector2.rotatePointsAround(center, rotationDeg, polygon2Points);

		float minPoint;
		float maxPoint;
		float polygon1MinY = Float.POSITIVE_INFINITY;
		for (Vector2 polygon1Point : polygon1Points) {
			if ((minPoint = polygon1Point.y) < polygon1MinY) {
				polygon1MinY = minPoint;
			}
		}

		float polygon2MaxY = Float.NEGATIVE_INFINITY;
		for (Vector2 polygon2Point : polygon2Points) {
			if ((maxPoint = polygon2Point.y) > polygon2MaxY) {
				polygon2MaxY = maxPoint;
			}
		}

		// Returns infinity when polygon1's lowest rotated y lies more than 0.0001 above polygon2's
		// highest. A minimum of 5 against a maximum of 3 gives infinity, while 2 against 3 returns
		// an overlap of 1.
		if (polygon1MinY > 0.0001F + polygon2MaxY) {
			return Float.POSITIVE_INFINITY;
		} else {
			return polygon2MaxY - polygon1MinY;
		}
	}

	public static boolean segmentsIntersect(Vector2 p1, Vector2 q1, Vector2 p2, Vector2 q2) {
		// Find the four orientations needed for general and
		// special cases
		int o1 = orientation(p1, q1, p2);
		int o2 = orientation(p1, q1, q2);
		int o3 = orientation(p2, q2, p1);
		int o4 = orientation(p2, q2, q1);

		// Differing orientations on both sides mean each segment straddles the other's line; the
		// later branches cover collinear endpoints that lie within the other segment.
		if (o1 != o2 && o3 != o4) {
			return true;
		} else if (o1 == 0 && onSegment(p1, p2, q1)) {
			return true;
		} else if (o2 == 0 && onSegment(p1, q2, q1)) {
			return true;
		} else if (o3 == 0 && onSegment(p2, p1, q2)) {
			return true;
		} else return o4 == 0 && onSegment(p2, q1, q2);

	}

	/**
	 * Only checks that q lies in the box spanned by p and r, so the answer holds only for
	 * collinear points.
	 */
	public static boolean onSegment(Vector2 p, Vector2 q, Vector2 r) {
		return q.x <= Math.max(p.x, r.x) && q.x >= Math.min(p.x, r.x) && q.y <= Math.max(p.y, r.y)
				&& q.y >= Math.min(p.y, r.y);
	}

	public static int orientation(Vector2 p, Vector2 q, Vector2 r) {
		float val = (q.y - p.y) * (r.x - q.x) - (q.x - p.x) * (r.y - q.y);
		if (val == 0) {
			return 0;
		}

		// For p (0,0), q (1,0), r (1,1), val is -1, which gives 2 for a counterclockwise turn; 1
		// marks a clockwise turn.
		return (val > 0) ? 1 : 2;
	}
}

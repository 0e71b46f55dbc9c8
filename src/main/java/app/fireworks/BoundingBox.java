/*
 * Keeps four corner points of a possibly rotated rectangle and caches their axis-aligned extents
 * and midpoint. Each transform method moves the corners and then calls updateBounds, which keeps
 * the cached min, max and center values in step with the corners. Code that edits a corner
 * returned by a getter must call updateBounds itself, since intersect reads only the cached
 * extents.
 */
package app.fireworks;

public final class BoundingBox {
	/**
	 * Shared by every instance, so rotate can hand its four corners to Vector2.rotatePointsAround
	 * without allocating an array per call.
	 */
	public static Vector2[] scratchCorners;

	static {
		new Vector2();
		scratchCorners = new Vector2[4];
		new BoundingBox();
		new BoundingBox();
	}

	public Vector2 topLeft;
	public Vector2 topRight;
	public Vector2 bottomLeft;
	public Vector2 bottomRight;
	public float minY;
	public float maxY;
	public float minX;
	public float maxX;
	public Vector2 center;
	public float centerX;
	public float centerY;

	public BoundingBox() {
		new Vector2();
		center = new Vector2();
		bottomLeft = new Vector2();
		bottomRight = new Vector2();
		topRight = new Vector2();
		topLeft = new Vector2();
		updateBounds();
	}

	/**
	 * Starts the extents at opposite infinities so the first corner sets both min and max; corners
	 * at x = -2 and 2 give minX -2, maxX 2, centerX 0.
	 */
	public void updateBounds() {
		minX = Float.POSITIVE_INFINITY;
		minY = Float.POSITIVE_INFINITY;
		maxY = Float.NEGATIVE_INFINITY;
		maxX = Float.NEGATIVE_INFINITY;

		includePoint(bottomLeft);
		includePoint(bottomRight);
		includePoint(topRight);
		includePoint(topLeft);

		centerX = (maxX + minX) * 0.5f;
		centerY = (maxY + minY) * 0.5f;
	}

	public void includePoint(Vector2 point) {
		float pX = point.x, pY = point.y;
		if (pX < minX) {
			minX = pX;
		}

		if (pX > maxX) {
			maxX = pX;
		}

		if (pY < minY) {
			minY = pY;
		}

		if (pY > maxY) {
			maxY = pY;
		}
	}

	/**
	 * Writes into the one center vector this box owns, so the returned object changes on the next
	 * call rather than being a snapshot.
	 */
	public Vector2 getCenter()
	{
		center.x = centerX;
		center.y = centerY;
		return center;
	}

	public Vector2 getBottomLeft() { return bottomLeft; }

	public Vector2 getBottomRight() { return bottomRight; }

	public Vector2 getTopRight() { return topRight; }

	public Vector2 getTopLeft() { return topLeft; }

	/**
	 * Copies the corner values of other into this box's own corner vectors.
	 */
	public void copyFrom(BoundingBox other) {
		bottomLeft.set(other.bottomLeft);
		bottomRight.set(other.bottomRight);
		topRight.set(other.topRight);
		topLeft.set(other.topLeft);
		updateBounds();
	}

	public void scaleAround(Vector2 scale, Vector2 pivot) {
		bottomLeft.scaleAround(scale, pivot);
		bottomRight.scaleAround(scale, pivot);
		topRight.scaleAround(scale, pivot);
		topLeft.scaleAround(scale, pivot);
		updateBounds();
	}

	public void translate(Vector2 delta) {
		bottomLeft.translate(delta.x, delta.y);
		bottomRight.translate(delta.x, delta.y);
		topRight.translate(delta.x, delta.y);
		topLeft.translate(delta.x, delta.y);
		updateBounds();
	}

	/**
	 * Overlap of the min/max bounds; touching edges count as overlapping.
	 */
	public boolean intersect(BoundingBox other) {
		// For rotated boxes this compares the enclosing axis-aligned extents, so it can report
		// overlap where the corners themselves do not meet.
		return minX <= other.maxX && other.minX <= maxX && minY <= other.maxY && other.minY <= maxY;
	}

	/**
	 * Keeps the given vectors by reference, so changes made to them elsewhere move this box once
	 * updateBounds runs; clone passes fresh copies instead.
	 */
	public BoundingBox(Vector2 bottomLeft, Vector2 bottomRight, Vector2 topRight, Vector2 topLeft) {
		new Vector2();
		center = new Vector2();
		this.bottomLeft = bottomLeft;
		this.bottomRight = bottomRight;
		this.topRight = topRight;
		this.topLeft = topLeft;
		updateBounds();
	}

	@Override
	public Object clone() {
		return new BoundingBox(new Vector2(bottomLeft), new Vector2(bottomRight), new Vector2(topRight),
				new Vector2(topLeft));
	}

	public BoundingBox(float width, float height) {
		new Vector2();
		center = new Vector2();
		// Centers the box on the origin: width 4 and height 2 give corners (-2,-1), (2,-1), (2,1),
		// (-2,1).
		bottomLeft = new Vector2(-width * 0.5f, -height * 0.5f);
		bottomRight = new Vector2(width * 0.5f, -height * 0.5f);
		topRight = new Vector2(width * 0.5f, height * 0.5f);
		topLeft = new Vector2(-width * 0.5f, height * 0.5f);
		updateBounds();
	}

	@Override public String toString() {
		return bottomLeft.toIntString() + " " + bottomRight.toIntString() + " " + topRight.toIntString() + " " + topLeft
				.toIntString();
	}

	public void setRect(float x, float y, float width, float height) {
		// Replaces the corner objects instead of setting their values, so corner references taken
		// earlier from the getters no longer follow this box.
		bottomLeft = new Vector2(x, y);
		bottomRight = new Vector2(x + width, y);
		topRight = new Vector2(x + width, y + height);
		topLeft = new Vector2(x, y + height);
		updateBounds();
	}

	public void rotate(float rotationDeg, Vector2 center) {
		scratchCorners[0] = bottomLeft;
		scratchCorners[1] = bottomRight;
		scratchCorners[2] = topRight;
		scratchCorners[3] = topLeft;
		Vector2.rotatePointsAround(center, rotationDeg, scratchCorners);
		updateBounds();
	}
}

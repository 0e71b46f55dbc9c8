/*
 * Mutable 2D point and vector whose operations change it in place, with angles in degrees from the
 * +x axis. The static rotation helpers handle 0, 360, ±90, ±180 and 270 by swapping and negating
 * coordinates, and use sine and cosine for other angles. rotatePointsAround and rotateAround apply
 * a rotation about a pivot by subtracting the pivot, rotating, and adding it back. SceneNode uses
 * these operations to scale, rotate and move bounds corners.
 */
package app.fireworks;

public final class Vector2
{
    public float x, y;

    public Vector2(Vector2 vector) { this.x = vector.x; this.y = vector.y; }
    public Vector2(float x, float y) { this.x = x; this.y = y; }
    public Vector2() { this.x = 0.0f; this.y = 0.0f; }

    public static Vector2 ZERO = new Vector2(0, 0);

    public static Vector2 scratch1 = new Vector2();
    public static Vector2 scratch2 = new Vector2();
    public static Vector2 scratch3 = new Vector2();
    public static Vector2 scratch4 = new Vector2();

    /********** Main Functions **************************************************/

    public static float angleOf(float dx, float dy)
    {
        // A zero vector has no direction and gets angle 0.
        if (0.0f == dx && 0.0f == dy) return 0.0f;

        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        // atan2 gives -180 to 180. Adding 360 to negatives gives 0 to under 360, so (0,-1) becomes
        // 270.
        if (angle < 0.0f) angle += 360.0f;
        return angle;
    }

    /**
     * Direction from p1 to p2.
     */
    public static float angleBetween(Vector2 p1, Vector2 p2)
    {
        return angleOf(p2.x - p1.x, p2.y - p1.y);
    }

    /* Special case "ROT" rotations */
    public static void rotatePoints(float angle, Vector2[] vectors)
    {
        // Check for Common values
        if (angle == 0.0f || angle == 360.0f) return;

        // Angles are matched exactly, so 450 or 89.999 fall through to the sine and cosine path.
        if (angle == 90.0f || angle == -270.0f)
        {
            for (Vector2 v : vectors)
            {
                // Rotate 90 clockwise
                float nx = -v.y;
                float ny = v.x;
                v.x = nx;
                v.y = ny;
            }
            return;
        }

        if (angle == 180.0f || angle == -180.0f)
        {
            for (Vector2 v : vectors)
            {
                float nx = -v.x;
                float ny = -v.y;
                v.x = nx;
                v.y = ny;
            }
            return;
        }

        if (angle == -90.0f || angle == 270.0f)
        {
            for (Vector2 v : vectors)
            {
                float nx = v.y;
                float ny = -v.x;
                v.x = nx;
                v.y = ny;
            }
            return;
        }

        // General rotation. At 90 it would map (1,0) to (0,1), the same as the quarter-turn
        // branch.
        float sina = (float) Math.sin(Math.toRadians(angle));
        float cosa = (float) Math.cos(Math.toRadians(angle));

        for (Vector2 v : vectors)
        {
            float nx = v.x * cosa - v.y * sina;
            float ny = v.x * sina + v.y * cosa;
            v.x = nx;
            v.y = ny;
        }
    }

    /**
     * Every vector in the array is changed in place.
     */
    public static void rotatePointsAround(Vector2 pivotPoint, float angle, Vector2[] vectors)
    {
        for (Vector2 v : vectors)
            v.subtract(pivotPoint);

        rotatePoints(angle, vectors);

        for (Vector2 v : vectors)
            v.add(pivotPoint);
    }

    /********** Instance Functions ******************************************************/

    public float getAngle() {return angleOf(this.x, this.y); }

    public Object clone() { return new Vector2(this); };

    /**
     * Exact float comparison, with no tolerance.
     */
    public boolean isEqualTo(Vector2 vector) { return this.x == vector.x && this.y == vector.y; }

    public void set(Vector2 vector) { this.x = vector.x; this.y = vector.y;}

    public void set(float x, float y) { this.x = x; this.y = y; }

    /**
     * Moves this point distance units toward pivotPoint, or away when distance is negative. (0,0)
     * toward (10,0) by 3 gives (3,0). If it sits on the pivot, it stays put.
     */
    public void setLengthAround(float distance, Vector2 pivotPoint)
    {
        Vector2 scratch = new Vector2(pivotPoint);
        scratch.subtract(this);
        scratch.normalize();
        scratch.scale(distance);
        scratch.add(this);
        this.x = scratch.x;
        this.y = scratch.y;
    }

    public void subtract(Vector2 vector)
    {
        this.x -= vector.x;
        this.y -= vector.y;
    }

    public void add(Vector2 vector)
    {
        this.x += vector.x;
        this.y += vector.y;
    }

    public void scale(float scaleFactor)
    {
        this.x *= scaleFactor;
        this.y *= scaleFactor;
    }

    public void translate(float deltaX, float deltaY)
    {
        this.x += deltaX;
        this.y += deltaY;
    }

    public void normalize()
    {
        float d = (float) Math.sqrt(this.x * this.x + this.y * this.y);
        // A zero-length vector stays zero instead of dividing by zero.
        if (d == 0.0f)
        {
            this.x = 0.0f;
            this.y = 0.0f;
            return;
        }
        this.x /= d;
        this.y /= d;
    }

    /**
     * Uses the same special cases as rotatePoints, for a single vector. A zero vector returns
     * early because rotation can't change it.
     */
    public void rotate(float angle)
    {
        if (this.x == 0.0f && this.y == 0.0f) return;
        if (angle == 0.0f || angle == 360.0f) return;

        if (angle == 90.0f || angle == -270.0f)
        {
            float px = this.x;
            this.x = -this.y;
            this.y = px;
            return;
        }

        if (angle == 180.0f || angle == -180.0f)
        {
            this.x = -this.x;
            this.y = -this.y;
            return;
        }

        if (angle == -90.0f || angle == 270.0f)
        {
            float px = this.x;
            this.x = this.y;
            this.y = -px;
            return;
        }

        float sina = (float)Math.sin(Math.toRadians(angle));
        float cosa = (float)Math.cos(Math.toRadians(angle));

        float nx = this.x * cosa - this.y * sina;
        float ny = this.y * cosa + this.x * sina;
        this.x = nx;
        this.y = ny;
    }

    /**
     * Turns this vector to the given heading in degrees from the +x axis, keeping its length.
     */
    public void setAngle(float angle)
    {
        // Example: (0,5) has angle 90, so setAngle(0) rotates by -90 and gives (5,0).
        rotate(angle - getAngle());
    }

    /**
     * Turns this point about pivotPoint by the given degrees.
     */
    public void rotateAround(float angleDegrees, Vector2 pivotPoint)
    {
        subtract(pivotPoint);
        rotate(angleDegrees);
        add(pivotPoint);
    }

    /**
     * Scales the offset from pivotPoint on each axis: (4,2) with scale (2,3) about (1,1) gives
     * (7,4).
     */
    public void scaleAround(Vector2 scale, Vector2 pivotPoint)
    {
        subtract(pivotPoint);
        this.x *= scale.x;
        this.y *= scale.y;
        add(pivotPoint);
    }

    /********** Getters / Setters / Conversion **************************************************/

    public void setFrom(Vector2 vector)
    {
        this.x = vector.x;
        this.y = vector.y;
    }

    /**
     * Casts truncate toward zero: (-1.7, 2.9) gives "-1,2".
     */
    public String toIntString()
    {
        return "" + (int) this.x + "," + (int) this.y;
    }

    public String toString()
    {
        return ViewUtils.formatTwoDecimals(this.x) + "," + ViewUtils.formatTwoDecimals(this.y);
    }
}

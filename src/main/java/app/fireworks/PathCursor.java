/*
 * Plain holder with public mutable fields; the constructor stores the given Vector2 reference as
 * is.
 */
package app.fireworks;

/**
 * Where the last Path2.seek landed: the position and the heading in degrees.
 */
public final class PathCursor {
   public Vector2 position;
   public float heading;

   public PathCursor(Vector2 position, float heading) {
      this.position = position;
      this.heading = heading;
   }
}

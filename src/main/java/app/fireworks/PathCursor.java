package app.fireworks;

/**
 * Where the last Path2.seek landed: the position (b) and the heading in degrees (c).
 */
public final class PathCursor {
   public Vector2 b;
   public float c;

   public PathCursor(Vector2 position, float direction) {
      this.b = position;
      this.c = direction;
   }
}

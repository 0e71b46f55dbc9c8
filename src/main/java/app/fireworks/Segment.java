/*
 * Holds a 2D segment as start and end points and finds where the line through it meets the line
 * through two other points, optionally requiring that point to lie on both segments. Each
 * constructor copies coordinates into the segment's own vectors, so later changes to the passed
 * vectors do not move the segment.
 */
package app.fireworks;

public final class Segment {
   public Vector2 start = new Vector2();
   public Vector2 end;

   public Segment() {
      this.end = new Vector2();
   }

   public Segment(Vector2 start, Vector2 end) {
      this.end = new Vector2();
      this.start.x = start.x;
      this.start.y = start.y;
      this.end.x = end.x;
      this.end.y = end.y;
   }

   /**
    * Builds a segment from (startX, 0) to (endX, endY).
    */
   public Segment(float startX, float endX, float endY) {
      Vector2 endPoint = new Vector2();
      this.end = endPoint;
      this.start.x = startX;
      this.start.y = 0.0F;
      endPoint.x = endX;
      endPoint.y = endY;
   }

   @Override
   public final Segment clone() {
      return new Segment(new Vector2(this.start), new Vector2(this.end));
   }

   /**
    * Returns a new vector for each hit. Returns null for parallel or collinear lines, for a
    * zero-length segment (its cross product is zero), or for a hit off either segment when
    * withinSegments is set.
    */
   public final Vector2 intersect(Vector2 from, Vector2 to, boolean withinSegments) {
      float dx = this.end.x - this.start.x;
      float otherDx = to.x - from.x;
      float dy = this.end.y - this.start.y;
      float otherDy = to.y - from.y;
      float offsetX = this.start.x - from.x;
      float offsetY = this.start.y - from.y;
      float length = (float)Math.sqrt(dy * dy + dx * dx);
      float otherLength = (float)Math.sqrt(otherDy * otherDy + otherDx * otherDx);
      // Parallel or collinear lines have no single intersection. The cosine of such lines can
      // round to just off 1, so a zero cross product counts as parallel too.
      if(Math.abs((dy * otherDy + dx * otherDx) / (length * otherLength)) == 1.0F || otherDy * dx - otherDx * dy == 0.0F) {
         return null;
      } else {
         Vector2 hit = new Vector2(0.0F, 0.0F);
         // t is the position along this segment, 0 at start and 1 at end; for this segment (0,0)
         // to (2,2) and points (0,2) to (2,0), t = -4 / -8 = 0.5, so the hit is (1,1).
         float t = (otherDx * offsetY - otherDy * offsetX) / (otherDy * dx - otherDx * dy);
         hit.x = dx * t + this.start.x;
         hit.y = t * dy + this.start.y;
         float toStartX = hit.x - this.start.x;
         float toEndX = hit.x - this.end.x;
         float toStartY = hit.y - this.start.y;
         float toEndY = hit.y - this.end.y;
         double startDistance = Math.sqrt(toStartY * toStartY + toStartX * toStartX);
         float ownSum = (float)(Math.sqrt(toEndY * toEndY + toEndX * toEndX) + startDistance);
         float toFromX = hit.x - from.x;
         float toToX = hit.x - to.x;
         float toFromY = hit.y - from.y;
         float toToY = hit.y - to.y;
         double fromDistance = Math.sqrt(toFromY * toFromY + toFromX * toFromX);
         float otherSum = (float)(Math.sqrt(toToY * toToY + toToX * toToX) + fromDistance);
         // When requested, the hit must lie on both segments, not just on their lines.
         if(withinSegments && (Math.abs(length - ownSum) > 0.01D || Math.abs(otherLength - otherSum) > 0.01D)) {
            return null;
         } else {
            return hit;
         }
      }
   }

   @Override
   public final String toString() {
      return this.start.toIntString() + " " + this.end.toIntString();
   }
}

/*
 * Finds the unit direction halfway between two vectors. The result is one of Vector2's shared
 * static scratch vectors, so the next call overwrites it, and a caller that keeps it must copy it
 * first.
 */
package app.fireworks;

public final class VectorUtil {
   public static Vector2 scratch;

   public static Vector2 bisector(Vector2 first, Vector2 second) {
      if(first.y * first.y + first.x * first.x == 0.0F) {
         return Vector2.ZERO;
      } else {
         // From 180 degrees apart, the result is a unit vector at angle + delta / 2 + 180, wrapped
         // into 0..360. For example, angles 10 and 350 give 360, hence 0.
         if(Math.abs(first.getAngle() - second.getAngle()) >= 180.0F) {
            float angle = first.getAngle();
            float delta = second.getAngle() - angle;
            Vector2 result = Vector2.scratch4;
            result.x = 1.0F;
            result.y = 0.0F;
            float rotation = delta * 0.5F + angle + 180.0F;
            result.rotate((rotation < 0.0F ? rotation + 360.0F : rotation) % 360.0F);
            return Vector2.scratch4;
         }

         // The inputs are copied into scratch vectors before normalizing, so they stay unchanged;
         // for (1,0) and (0,1) the sum of the unit vectors is (1,1), normalized to about (0.707,
         // 0.707).
         Vector2 firstCopy = Vector2.scratch2;
         firstCopy.x = first.x;
         firstCopy.y = first.y;
         Vector2 secondCopy = Vector2.scratch3;
         secondCopy.x = second.x;
         secondCopy.y = second.y;
         Vector2.scratch2.normalize();
         Vector2.scratch3.normalize();
         Vector2.scratch2.add(Vector2.scratch3);
         Vector2.scratch2.normalize();
         return Vector2.scratch2;
      }
   }

   static {
      new Vector2();
      new Vector2();
      new Vector2();
      scratch = new Vector2();
   }
}

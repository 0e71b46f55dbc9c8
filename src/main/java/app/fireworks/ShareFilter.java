/*
 * Returns a new list of the registry's bodies that are blocking and that the target collides with,
 * in the order the bodies map yields them; the list is empty when none match.
 */
package app.fireworks;

import com.torletor.fireworksshooter.Share.ShareRegistry;

import java.util.ArrayList;

public final class ShareFilter {
   public ShareRegistry source;

   public ShareFilter(ShareRegistry source) {
      this.source = source;
   }

   public final ArrayList<ShapeBody> collectMatching(ShapeBody target) {
      new Vector2();
      ArrayList<ShapeBody> matches = new ArrayList<>();

      for(ShapeBody body : this.source.bodies.values()) {
         if(body.isBlocking() && target.collidesWith(body)) {
            matches.add(body);
         }
      }

      return matches;
   }
}

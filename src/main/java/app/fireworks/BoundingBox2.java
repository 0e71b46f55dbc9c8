package app.fireworks;

import android.view.View;

import org.jbox2d.common.Vec2;

import java.io.File;
import java.io.Serializable;

/**
 * The constructor chooses one of two forms. Kind 0 wraps a SceneNode in max with min null, and
 * kind 2 holds two Vec2 points as lower and upper bounds.
 */
public final class BoundingBox2 {
   public final int kind;
   public Serializable min;
   public Object max;

   public BoundingBox2(SceneNode node) {
      this.kind = 0;
      this.min = null;
      this.max = node;
   }

   public BoundingBox2() {
      this.kind = 2;
      this.min = new Vec2();
      this.max = new Vec2();
   }

   /**
    * Takes the componentwise minimum of the lower corners and maximum of the upper ones, picking
    * second on ties. this may be first or second, since each component is read before it is
    * written.
    */
   public final void union(BoundingBox2 first, BoundingBox2 second) {
      Vec2 lower = (Vec2)this.min;
      Vec2 firstLower = (Vec2)first.min;
      Vec2 secondLower = (Vec2)second.min;
      lower.x = (firstLower.x < secondLower.x ? firstLower : secondLower).x;
      lower.y = !(firstLower.y < secondLower.y) ? secondLower.y : firstLower.y;
      Vec2 upper = (Vec2)this.max;
      Vec2 firstUpper = (Vec2)first.max;
      Vec2 secondUpper = (Vec2)second.max;
      upper.x = (firstUpper.x > secondUpper.x ? firstUpper : secondUpper).x;
      upper.y = !(firstUpper.y > secondUpper.y) ? secondUpper.y : firstUpper.y;
   }

   /**
    * These accessors cast min to View, so they suit only the node form; on the corner form the
    * cast throws ClassCastException. With min null they act on the SceneNode in max.
    */
   public final Vector2 fillPosition(Vector2 out) {
      View view = (View)this.min;
      if(view != null) {
         ViewUtils.storeCenter(view, out);
      } else {
         Vector2 center = ((SceneNode)this.max).getCenter();
         out.x = center.x;
         out.y = center.y;
      }

      return out;
   }

   public final Object getAnchor() {
      View view = (View)this.min;
      return view != null ? view.getParent() : ((SceneNode)this.max).parent;
   }

   /**
    * Corner form only: 2·(width + height), so corners (0,0) and (3,4) give 14.
    */
   public final float perimeter() {
      Vec2 upper = (Vec2)this.max;
      Vec2 lower = (Vec2)this.min;
      return (upper.x - lower.x + upper.y - lower.y) * 2.0F;
   }

   public final float getRotation() {
      View view = (View)this.min;
      return view != null ? view.getRotation() : ((SceneNode)this.max).transform.rotation;
   }

   public final void setPosition(Vector2 position) {
      View view = (View)this.min;
      if(view != null) {
         File appDir = ViewUtils.appDir;
         ViewUtils.setCenterPosition(view, position.x, position.y);
      } else {
         ((SceneNode)this.max).setPosition(position.x, position.y);
      }

   }

   public final void setRotation(float rotation) {
      View view = (View)this.min;
      if(view != null) {
         view.setRotation(rotation);
      } else {
         ((SceneNode)this.max).transform.rotation = rotation;
      }

   }

   @Override
   public final String toString() {
      // Only the corner form prints its bounds, as AABB[min . max].
      switch(this.kind) {
      case 2:
         return new StringBuilder("AABB[").append((Vec2)this.min).append(" . ").append((Vec2)this.max)
               .append("]").toString();
      default:
         return super.toString();
      }
   }
}

/*
 * Gives animations one interface over two kinds of target, an Android View or a SceneNode, and
 * sends each read and write to whichever one is set. The constructor leaves view null, so it only
 * builds SceneNode targets; to animate a view, view must be assigned directly. Position always
 * means the target's centre.
 */
package app.fireworks;

import android.view.View;

/**
 * What an animation moves: a SceneNode in node, with view null.
 */
public final class AnimationTarget {
   public View view;
   public SceneNode node;

   public AnimationTarget(SceneNode node) {
      this.view = null;
      this.node = node;
   }

   /**
    * These accessors act on the view when one is set; with view null they act on the SceneNode in
    * node.
    */
   public final Vector2 fillPosition(Vector2 out) {
      // out is filled and also returned, so a caller can reuse one Vector2 across calls.
      if(this.view != null) {
         ViewUtils.storeCenter(this.view, out);
      } else {
         Vector2 center = this.node.getCenter();
         out.x = center.x;
         out.y = center.y;
      }

      return out;
   }

   public final Object getAnchor() {
      // For a view this is its parent; for a node it is the node's parent field.
      return this.view != null ? this.view.getParent() : this.node.parent;
   }

   public final float getRotation() {
      // Both sides give degrees from the matching field, with no conversion.
      return this.view != null ? this.view.getRotation() : this.node.transform.rotation;
   }

   public final void setPosition(Vector2 position) {
      if(this.view != null) {
         ViewUtils.setCenterPosition(this.view, position.x, position.y);
      } else {
         this.node.setPosition(position.x, position.y);
      }

   }

   public final void setRotation(float rotation) {
      if(this.view != null) {
         this.view.setRotation(rotation);
      } else {
         this.node.transform.rotation = rotation;
      }

   }
}

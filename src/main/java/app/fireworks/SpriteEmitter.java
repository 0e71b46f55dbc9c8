/*
 * Shows a frame animation from a sprite sheet at a point. It takes the first hidden child of the
 * sprites node, or a copy of that node when no child is hidden, and sets its size, position and
 * frame state. Each emit posts a SpriteResetTask for the node once the animation's length has
 * passed.
 */
package app.fireworks;

import com.torletor.fireworksshooter.ActivityTestingGalaxyShooter;

import fireworks.game.SpriteResetTask;

public final class SpriteEmitter {
   public SceneNode sprites;
   public SpriteHolder sheet;
   public int frameDuration;
   public float scale;
   public boolean mirrored;

   public SpriteEmitter(ActivityTestingGalaxyShooter shooter, SceneNode sprites, int sheetId, int frameCount, int frameDuration, float scale, boolean mirrored) {
      this.sprites = sprites;
      this.sheet = new SpriteHolder(shooter, sheetId, frameCount);
      this.frameDuration = frameDuration;
      this.scale = scale;
      this.mirrored = mirrored;
   }

   public final void emit(Vector2 position) {
      SpriteSheet spriteSheet = this.sheet.sheet;
      // Node size is the sheet's frame size times scale, so a 32-pixel frame at scale 2 gives 64.
      float width = spriteSheet.frameWidth * this.scale;
      float height = spriteSheet.frameHeight * this.scale;

      // Reuse the first hidden child, or create a new one when none is free.
      SceneNode node = null;
      for(int index = 0; index < this.sprites.getChildCount(); ++index) {
         SceneNode child = this.sprites.getChildAt(index);
         if(child.hidden != 0) {
            node = child;
            break;
         }
      }

      if(node == null) {
         node = this.sprites.copy();
      }

      node.setSize(width, height);
      node.setX(position.x);
      if(this.mirrored) {
         // Mirrored mode writes the transform's y directly, moving the node up from the given
         // point by half of node.height.
         node.transform.position.y = position.y - node.height * 0.5F;
      } else {
         node.setY(position.y);
      }

      node.hidden = 0;
      node.name = "sprite1";
      // The reset task is posted after frameDuration × frameCount (e.g. 50 × 8 = 400), once every
      // frame has shown.
      node.frames = this.sheet;
      node.drawable = null;
      node.frameIndex = 0;
      node.startTime = System.currentTimeMillis();
      node.frameDuration = this.frameDuration;
      node.looping = true;
      ViewUtils.runDelayed(this.frameDuration * this.sheet.frameCount, new SpriteResetTask(4, node));
   }
}

/*
 * Plays a sprite animation just above the carousel item of the last selected preset, on the
 * drawing panel. Large mode uses the fountain sheet at 400 pixels tall and 1.5 times the item
 * width. Otherwise it uses the magic sheet at 200 pixels and the item's width. Nothing happens
 * when the item is not laid out or the debug panel is invisible. Otherwise the new view is handed
 * to PlayButtonTask after 500 ms.
 */
package app.actions;

import app.fireworks.Action;
import app.fireworks.SpriteHolder;
import app.fireworks.ViewUtils;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torletor.fireworksshooter.ActivityTestingParticleSystem;
import com.torletor.fireworksshooter.R;

public final class SpriteEffectAnimator implements Action {
  public final ActivityTestingParticleSystem activity;
  public final boolean large;

  public SpriteEffectAnimator(ActivityTestingParticleSystem activity, boolean large) {
    this.activity = activity;
    this.large = large;
  }

  // Play a sprite animation above the selected carousel item unless the debug panel is hidden.
  @Override public void run() {
    // findViewByPosition returns null for an item that is not laid out, and the run then ends.
    View itemView = activity.carousel.recyclerView.getLayoutManager().findViewByPosition(activity.lastPresetIndex);
    if (itemView != null) {
      View debugPanel = activity.findViewById(R.id.debugPanel);
      // A missing debug panel counts as visible, and only INVISIBLE blocks the effect, so GONE
      // does not.
      boolean visible = debugPanel == null || debugPanel.getVisibility() != View.INVISIBLE;
      if (visible) {
        ViewGroup messagePanel = activity.findViewById(R.id.drawingPanel);
        ImageView animView = ViewUtils.createImageView(messagePanel);
        animView.setClickable(false);
        animView.setScaleType(ImageView.ScaleType.FIT_XY);

        float spriteScale = large ? 1.5f : 1.0f;

        float height;
        if (large) {
          height = 400f;
        } else {
          height = 200f;
        }

        float width = ViewUtils.getViewWidth(itemView) * spriteScale;

        // true gives the horizontal offset and false the vertical one. For a large sprite over an
        // item at (300, 500) that is 100 wide, this gives center (350, 300) and a 150×390 box
        // whose bottom sits 5 pixels above the item's top.
        float x = ViewUtils.getAbsoluteOffset(itemView, true, null) + ViewUtils.getViewWidth(itemView) / 2.0f;
        float y = ViewUtils.getAbsoluteOffset(itemView, false, null) - height / 2;
        ViewUtils.setCenterBounds(animView, x, y, width, height - 10);
        SpriteHolder sheet;
        if (large) {
          sheet = new SpriteHolder(activity, R.drawable.sprite_sheet_fountain, 8);
        } else {
          sheet = new SpriteHolder(activity, R.drawable.sprite_sheet_magic, 8);
        }

        ViewUtils.showView(animView);

        Drawable drawable = animView.getDrawable();

        if (!(drawable instanceof AnimationDrawable)) {
          AnimationDrawable frameAnimation = new AnimationDrawable();
          drawable = frameAnimation;
          // Each frame shows for 70 ms, so a cycle of eight frames lasts 560 ms.
          for (int i = 0; i < sheet.frameCount; ++i) {
            frameAnimation.addFrame(sheet.sheet.getFrame(i), 70);
          }
          animView.setImageDrawable(frameAnimation);
        }

        ((AnimationDrawable) drawable).start();
        ViewUtils.runDelayed(500, new PlayButtonTask(activity, animView, 0));
      }
    }
  }
}

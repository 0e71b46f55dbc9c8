/*
 * Runs one of two menu actions, chosen by kind. Kind 0 gives each ball-machine slot a translucent
 * background, inflates a menu item into it and posts a MenuItemRunnable for that slot; any other
 * kind refreshes the activity timer and hides the menu layout.
 */
package app.evvaria;

import app.fireworks.Action;
import app.fireworks.ViewUtils;

import android.view.ViewGroup;

import com.torletor.fireworksshooter.R;

/**
 * kind=0: fills the ball machine views with menu items
 * other kinds: closes the menu
 */
public final class MenuRunnable implements Action {
  public final int kind;
  public final BallMenu owner;

  public MenuRunnable(BallMenu owner, int kind) {
    this.kind = kind;
    this.owner = owner;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0: {
        for (int i = 0; i < owner.evvaRiaViews.size(); i++) {

          ViewGroup layout = (ViewGroup) this.owner.evvaRiaViews.get(i);
          ViewUtils.setBackgroundColorRes(layout, R.color.white_transparent);
          ViewGroup itemView = (ViewGroup) ViewUtils.inflateAndAdd(layout, R.layout.layout_menu_item);
          ViewUtils.setSize(itemView, -1, -1);
          // Each item is filled in later through postToDecorView rather than here, one posted
          // runnable per slot.
          ViewUtils.postToDecorView(this.owner.activity, new MenuItemRunnable(this.owner, itemView, i));
        }
        break;
      }
      default: {
        this.owner.activity.timer.refresh();
        ViewUtils.makeInvisible(this.owner.layout);
        break;
      }
    }
  }
}

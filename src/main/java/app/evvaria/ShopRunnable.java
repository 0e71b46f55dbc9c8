/*
 * Handles a tap on a shop entry, with kind choosing ball machines (0) or balls. An unlocked
 * machine becomes the selected one and the level restarts; an unlocked ball goes to selectBall. A
 * locked entry of either kind opens showUnlockDialog with the star price, and the last argument
 * tells which kind it is.
 */
package app.evvaria;

import app.fireworks.Action;
import app.fireworks.Preferences;

import android.view.ViewGroup;

/**
 * kind=0: selects or unlocks a ball machine
 * other kinds: selects or unlocks a ball
 */
public final class ShopRunnable implements Action {
  public final BallMenu owner;
  public final int itemIndex;
  public final int starCount;
  public final ViewGroup group;
  public final int kind;

  public ShopRunnable(BallMenu owner, int itemIndex, int starCount, ViewGroup group, int kind) {
    this.kind = kind;
    this.owner = owner;
    this.itemIndex = itemIndex;
    this.starCount = starCount;
    this.group = group;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0: {
        if (BallMenu.isEvvaRiaEnabled(this.itemIndex)) {
          String ballCount = Preferences.getInstance().getString("EvvaRiaGunsCount");
          int count = ballCount.length() == 0 ? 1 : Integer.parseInt(ballCount);
          // Unframes the previously selected machine before framing this one; e.g. with "2"
          // stored, a tap on item 0 unframes 1, frames 0 and stores 1.
          this.owner.updateBallFrame(count - 1, false, false);
          this.owner.updateBallFrame(this.itemIndex, true, false);
          Preferences.putInt(this.itemIndex + 1, "EvvaRiaGunsCount");
          this.owner.activity.level.startLevel();
          return;
        }

        this.owner.showUnlockDialog(this.starCount, this.itemIndex, this.group, true);
        return;
      }
      default: {
        if (BallMenu.isBallEnabled(this.itemIndex)) {
          this.owner.selectBall(this.itemIndex);
          return;
        }

        this.owner.showUnlockDialog(this.starCount, this.itemIndex, this.group, false);
      }
    }
  }
}

/*
 * Pays for a ball and then selects it: run subtracts amount from the stored stars, so 50 stars and
 * amount 20 store 30, then calls onBallClicked with the stored position, view and animate flag.
 */
package app.evvaria;

import app.fireworks.Action;
import app.fireworks.Preferences;

import android.view.View;

public final class ScoreRunnable implements Action {
  public final BallMenu owner;
  public final int amount;
  public final int position;
  public final boolean animate;
  public final View view;

  @Override
  public final void run() {
    // Writes GameProgress.stars() minus amount under "Stars" before onBallClicked runs, so the
    // deduction is stored first.
    Preferences.putInt(GameProgress.stars() + -this.amount, "Stars");
    this.owner.onBallClicked(this.position, this.view, this.animate);
  }

  public ScoreRunnable(BallMenu owner, int amount, int position, boolean animate, View view) {
    this.owner = owner;
    this.amount = amount;
    this.position = position;
    this.animate = animate;
    this.view = view;
  }
}

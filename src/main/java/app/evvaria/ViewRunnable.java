/*
 * Forwards a ball tap to owner.onBallClicked with the stored position, view and animate flag;
 * unlike ScoreRunnable, it leaves the stored stars unchanged.
 */
package app.evvaria;

import app.fireworks.Action;

import android.view.View;

public final class ViewRunnable implements Action {
  public final BallMenu owner;
  public final int position;
  public final boolean animate;
  public final View view;

  @Override
  public final void run() {
    this.owner.onBallClicked(this.position, this.view, this.animate);
  }

  public ViewRunnable(BallMenu owner, int position, boolean animate, View view) {
    this.owner = owner;
    this.position = position;
    this.animate = animate;
    this.view = view;
  }
}

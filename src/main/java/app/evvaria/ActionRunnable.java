package app.evvaria;

import app.fireworks.Action;
import app.fireworks.ViewUtils;

import android.view.View;

/**
 * kind=0: target=BallLauncher, arg=id of the ball to remove
 * kind=1: target=LevelResult, arg=star view id
 * other kinds: target=Action, arg=delay in ms between repeated runs
 */
public final class ActionRunnable implements Action {
  public final int kind;
  public final Object target;
  public final int arg;

  public ActionRunnable(int arg, int kind, Object target) {
    this.kind = kind;
    this.target = target;
    this.arg = arg;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0: {
        BallLauncher launcher = (BallLauncher) target;
        launcher.removeBall(arg);
        break;
      }
      case 1: {
        LevelResult result = (LevelResult) target;
        // The star appears at the center of the view whose id is arg.
        View view = result.activity.findViewById(arg);
        result.activity.spawnStar(ViewUtils.getCenterPoint(view));
      }
        break;
      default: {
        Action callback = (Action) target;
        // Never returns: runs the callback, sleeps arg ms and repeats. An interrupt only ends the
        // current sleep early, not the loop.
        while (true) {
          callback.run();
          try {
            Thread.sleep(arg);
          } catch (InterruptedException ignored) {
          }
        }
      }
    }
  }
}

/*
 * Dispatches one of three small steps by mode, casting target and extra to the types that mode
 * expects. Mode 0 passes a container to MissileLaunchTask mode 1 through runOnUiThread. Mode 1
 * runs an optional action and then dismisses a message box. Any other mode trims a parent view's
 * size and adds a new render surface to it.
 */
package app.actions;

import app.fireworks.Action;
import app.fireworks.FireworksOverlay;
import app.fireworks.MessageBox;
import app.fireworks.ViewUtils;

import android.view.ViewGroup;

import com.torletor.fireworksshooter.ActivityTestingParticleSystem;

public final class MultiActionTask implements Action {
  public final int mode;
  public final Object target;
  public final Object extra;

  public MultiActionTask(Object target, int mode, Object extra) {
    this.mode = mode;
    this.target = target;
    this.extra = extra;
  }

  @Override
  public void run() {
    switch (mode) {
      case 0:
          ActivityTestingParticleSystem.FireworkSpawner holder = (ActivityTestingParticleSystem.FireworkSpawner) target;
          ViewGroup winText = (ViewGroup) extra;
          ViewUtils.runOnUiThread(holder.activity, new MissileLaunchTask(holder, winText, 1));
          break;
      case 1:
          Action gameStart = (Action) target;
          MessageBox alertDialog = (MessageBox) extra;
          // A null action is skipped, but the box is dismissed either way.
          if (gameStart != null) {
            gameStart.run();
          }
          alertDialog.dismiss();
          break;
      default:
          FireworksOverlay overlay = (FireworksOverlay) target;
          ViewGroup parent = (ViewGroup) extra;
          int tempWidth = ViewUtils.getViewWidth(parent);
          int tempHeight = ViewUtils.getViewHeight(parent);
          // Round the size down to an even width and a height divisible by ten.
          FireworksOverlay.screenWidth = tempWidth - (tempWidth % 2);
          FireworksOverlay.screenHeight = tempHeight - (tempHeight % 10);
          ViewUtils.setSize(parent, FireworksOverlay.screenWidth, FireworksOverlay.screenHeight);
          // The sizes and the surface are static fields on FireworksOverlay, so each run replaces
          // the surface they refer to.
          FireworksOverlay.surfaceView = overlay.new RenderSurface(overlay.activity);
          parent.addView(FireworksOverlay.surfaceView);
          // Asks the surface to keep its GL context across a pause where the device allows it.
          FireworksOverlay.surfaceView.setPreserveEGLContextOnPause(true);
          break;
    }
  }
}

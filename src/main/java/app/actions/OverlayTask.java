/*
 * Handles the win screen and tile removal. Mode 0 captures the container into a bitmap and all but
 * hides it. It gives the bitmap to the preset named "WinScreenAndConfetti", limits sound streams,
 * selects that preset and plays the win sound. Thirty seconds later it schedules MultiActionTask
 * mode 0 to show the container again. Any other mode removes a missile tile from its parent and
 * from the spawner's used positions.
 */
package app.actions;

import app.fireworks.Action;
import app.fireworks.ViewUtils;
import app.render.FireworksPresets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;

import com.torletor.fireworksshooter.ActivityTestingParticleSystem;

public final class OverlayTask implements Action {
  public final int mode;
  public final ActivityTestingParticleSystem.FireworkSpawner holder;
  public final ViewGroup container;

  public OverlayTask(ActivityTestingParticleSystem.FireworkSpawner holder, ViewGroup container, int mode) {
    this.mode = mode;
    this.holder = holder;
    this.container = container;
  }

  @Override
  public void run() {
    switch (mode) {
      case 0: {
        // Snapshot the container into the win preset's bitmap and hide the container.
        Bitmap playMessageBitmap = Bitmap.createBitmap(ViewUtils.getViewWidth(container), ViewUtils.getViewHeight(container), Bitmap.Config.ARGB_8888);
        Canvas temporaryCanvas = new Canvas(playMessageBitmap);
        container.draw(temporaryCanvas);

        // MissileLaunchTask's default mode later sets this alpha back to 1.
        container.setAlpha(0.001f);
        final FireworksPresets.Preset winPreset = holder.activity.getLevelList().presetsByName.get("WinScreenAndConfetti");
        int winPresetIndex = winPreset == null ? -1 : winPreset.index;
        holder.activity.getLevelList().presetList.get(winPresetIndex).bitmap = playMessageBitmap;
        holder.activity.getLevelList().soundPlayer.limitStreams(0);

        holder.activity.clearRequested = true;
        holder.activity.presetIndex = winPresetIndex;

        holder.activity.getLevelList().soundPlayer.playStoredVolume(FireworksPresets.levelWinSoundId);
        // After 30000 ms, MultiActionTask mode 0 runs MissileLaunchTask mode 1 on this same
        // container.
        ViewUtils.runDelayed(30000, new MultiActionTask(holder, 0, container));
        break;
      }
      default: {
        ViewUtils.removeFromParent(container);
        // The tile's center x is cut to an int before it is passed to usedPositions.remove.
        holder.usedPositions.remove((int) ViewUtils.getCenterX(container));
        break;
      }
    }
  }
}

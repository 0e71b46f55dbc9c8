/*
 * Runs one of two steps for a missile tile. Mode 0 is the tile's touch action: it picks the tile's
 * preset, or a fallback preset when the particle system holds more than 40000 particles. It then
 * tints that preset with the next color, sets its origin just above the tile, plays a swoosh and
 * schedules the tile's removal 50 ms later. Any other mode makes a still-visible container opaque
 * again and sets clearRequested on the activity.
 */
package app.actions;

import app.fireworks.Action;
import app.fireworks.Vector2;
import app.fireworks.ViewUtils;
import app.render.FireworksPresets;

import android.view.ViewGroup;

import com.torletor.fireworksshooter.ActivityTestingParticleSystem;

public final class MissileLaunchTask implements Action {
  public final int mode;
  public final ActivityTestingParticleSystem.FireworkSpawner holder;
  public final ViewGroup container;

  public MissileLaunchTask(ActivityTestingParticleSystem.FireworkSpawner holder, ViewGroup container, int mode) {
    this.mode = mode;
    this.holder = holder;
    this.container = container;
  }

  @Override
  public void run() {
    switch (mode) {
      case 0:
          // Set up the tapped missile's preset at the tile, then remove the tile shortly after.
          final int pIndex = (Integer) container.getTag();

          holder.activity.presetIndex = pIndex;

          // Above 40000 particles the preset named "Missile03" replaces the tile's own, or -1 when
          // no preset has that name.
          if (ActivityTestingParticleSystem.currentSystem.count() > 40000) {
            final FireworksPresets.Preset missile03 = holder.activity.getLevelList().presetsByName.get("Missile03");
            holder.activity.presetIndex = missile03 == null ? -1 : missile03.index;
          }

          // Take the next color from the cycling color list.
          Object[] colors = holder.colors.items;
          int colorIndex = holder.colors.index;
          Object color = colors[colorIndex];
          // The color index wraps, so with three colors an index of 2 uses colors[2] and resets
          // the index to 0.
          holder.colors.index = (colorIndex + 1) % colors.length;
          holder.activity.getLevelList().presetList.get(holder.activity.presetIndex).tintColor = (Integer) color;

          Vector2 center = new Vector2();
          ViewUtils.storeCenter(container, center);
          int originX = (int) center.x;
          Vector2 centerAgain = new Vector2();
          ViewUtils.storeCenter(container, centerAgain);
          // The preset fires from the tile's center x and from 150 pixels above its center y.
          int originY = (int) (centerAgain.y - 150f);
          Vector2 origin = holder.activity.getLevelList().presetList.get(holder.activity.presetIndex).origin;
          origin.x = originX;
          origin.y = originY;
          // OverlayTask mode 2 falls to its default branch, which takes this tile out of its
          // parent.
          ViewUtils.runDelayed(50, new OverlayTask(holder, container, 2));

          ActivityTestingParticleSystem.currentSystem.sounds.playStoredVolume(FireworksPresets.swooshSoundId);
        break;
      default:
          // Reached from MultiActionTask mode 0 after OverlayTask mode 0 has dimmed the container
          // to 0.001 alpha.
          if (ViewUtils.isViewVisible(container)) {
            holder.activity.clearRequested = true;
            container.setAlpha(1.0f);
          }
          break;
    }
  }
}

/*
 * Carries out one of three game steps chosen by mode, and index and game mean different things in
 * each mode. Mode 0 leaves the winning screen, advances the level, stops sounds and shows an
 * interstitial. Mode 1 moves the active effect to one of the activity's points. Any other mode
 * prepares a new round on a FireworkSpawner. It requests a clear, selects the PlaceBitmap preset
 * with a random background, plays a swoosh and picks four Missile presets, then schedules the next
 * burst.
 */
package app.actions;

import app.fireworks.Action;
import app.fireworks.ViewUtils;
import app.render.FireworksPresets;
import app.evvaria.GameProgress;

import android.graphics.Bitmap;

import com.torletor.fireworksshooter.ActivityTestingParticleSystem;
import com.torletor.fireworksshooter.R;

import java.util.ArrayList;

public final class GameStartTask2 implements Action {
    public final int index;
    /**
     * game is an ActivityTestingParticleSystem in modes 0 and 1 and a FireworkSpawner otherwise; a
     * mismatch fails the cast.
     */
    public final Object game;
    public final int mode;

    public GameStartTask2(int index, int mode, Object game) {
        this.mode = mode;
        this.game = game;
        this.index = index;
    }

    @Override
    public final void run() {
        Bitmap board;
        final int currentIndex = this.index;
        switch (this.mode) {
            case 0:
                ActivityTestingParticleSystem activityHost = (ActivityTestingParticleSystem) this.game;
                ViewUtils.hideView(activityHost.findViewById(R.id.layoutWinning));
                GameProgress.nextLevel();
                // currentSystem must be non-null here. Every sound still playing (the win sound) is
                // stopped.
                ActivityTestingParticleSystem.currentSystem.sounds.limitStreams(0);
                // The clear is carried out on the next frame step of GameActionTask mode 3.
                activityHost.clearRequested = true;
                ActivityTestingParticleSystem.FireworkSpawner spawner = new ActivityTestingParticleSystem.FireworkSpawner(activityHost);
                spawner.showInterstitial(currentIndex);
                break;
            case 1:
                ActivityTestingParticleSystem value = (ActivityTestingParticleSystem) this.game;
                // index picks the point, and its float coordinates are truncated to int.
                value.activeEffect.setPosition((int) value.points.get(currentIndex).x, (int) value.points.get(currentIndex).y);
                break;
            default:
                ActivityTestingParticleSystem.FireworkSpawner session = (ActivityTestingParticleSystem.FireworkSpawner) this.game;
                ActivityTestingParticleSystem activity = session.activity;
                activity.clearRequested = true;
                session.totalCount = currentIndex;
                FireworksPresets.Preset presetRef = activity.getLevelList().presetsByName.get("PlaceBitmap");
                int presetIndex;
                if (presetRef == null) {
                    presetIndex = -1;
                } else {
                    presetIndex = presetRef.index;
                }
                board = ViewUtils.drawableToBitmap(session.activity, ViewUtils.randomChoice(R.drawable.bg04, R.drawable.bg05, R.drawable.bg06, R.drawable.bg07, R.drawable.bg08));
                session.activity.getLevelList().presetList.get(presetIndex).bitmap = board;
                // Setting presetIndex makes the next frame step apply the PlaceBitmap preset with
                // the new background.
                session.activity.presetIndex = presetIndex;

                final float volume = 0.6f;
                session.activity.getLevelList().soundPlayer.playSound(FireworksPresets.swooshSoundId, volume);
                ArrayList<Integer> bombPresetIndices = new ArrayList<>();
                for (int candidate = 0; candidate < session.activity.getLevelList().presetList.size(); candidate++) {
                    if (session.activity.getLevelList().presetList.get(candidate).name.startsWith("Missile")) {
                        bombPresetIndices.add(candidate);
                    }
                }
                session.fanPresets = new ArrayList<>();
                // take four missile presets from a random start, wrapping around; the last one goes first
                int startIndex = GameProgress.level() % bombPresetIndices.size();
                // Worked example: with 6 Missile presets at level 4, positions 4, 5, 0 and 1 are
                // taken, and position 1 moves to the front, giving 1, 4, 5, 0. With fewer than
                // four presets, entries repeat. With none, the modulo divides by zero.
                for (int loopIndex = startIndex; loopIndex < startIndex + 4; loopIndex++){
                    int bombIndex = bombPresetIndices.get(loopIndex % bombPresetIndices.size());
                    if (loopIndex == startIndex + 4 - 1) {
                        session.fanPresets.add(0, bombIndex);
                    } else {
                        session.fanPresets.add(bombIndex);
                    }
                }
                session.scheduleNextBurst();
                break;
        }
    }
}

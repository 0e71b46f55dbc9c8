/*
 * Drives the fireworks screen the way the app opens it, through MainActivity, and checks the
 * missile show on it. It covers fans of missile tiles appearing on the stage, taps that launch
 * each tile's preset, the win screen after the fiftieth tap, the level going up, and the
 * interstitial before the show from level three. Every test starts from freshProcess, which resets
 * the static state that outlives an activity and pauses the choreographer. The only clock is then
 * the main looper's, moved by idle in 10 ms frames, so every timing asserted below is in looper
 * milliseconds. press taps a tile without moving time.
 */
package com.torletor.fireworksshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

import app.actions.GameStartTask2;
import app.fireworks.FireworksOverlay;
import app.fireworks.Preferences;
import app.fireworks.UnityAdsManager;
import app.fireworks.ViewUtils;
import app.render.FireworksPresets;

/** J11: the missile show on the fireworks screen, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MissileShowTest {

    /**
     * Runs before each test. Clearing lastShowTime keeps an ad shown by an earlier test from
     * counting against the three-minute rule, and clearing Preferences.instance keeps an instance
     * built by an earlier test from being reused.
     */
    @Before
    public void freshProcess() {
        // What a new process starts with: these statics outlive an activity.
        Preferences.instance = null;
        UnityAdsManager.lastShowTime = -1;
        // A fixed seed makes the random fan sizes, slots and pauses the same on every run, so the
        // ranges asserted below hold each time.
        ViewUtils.random = new Random(22);
        // frames only as the looper's clock moves, so that waits are the app's own
        ShadowChoreographer.setPaused(true);
    }

    /** As the app starts it: MainActivity sets the files dir and opens the fireworks screen. */
    private static ActivityController<ActivityTestingParticleSystem> launch(int level) {
        // MainActivity is fully set up before the level is written. The fireworks screen is then
        // built from the intent MainActivity started, so it gets that intent's extras just as it
        // does in the app.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Preferences.putInt(level, "Level");
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityTestingParticleSystem.class, next).setup();
    }

    /** Runs the main looper ms further, a frame (10 ms) at a time. */
    private static void idle(long ms) {
        // Steps in 10 ms slices and cuts the last one short, so idle(25) runs 10, 10 and 5 ms.
        // With the choreographer paused, frame callbacks run between slices instead of once after
        // one long jump.
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, ms - t)));
        }
    }

    /**
     * DOWN and UP land at (10, 10) inside the tile with event times 20 ms apart, but the looper
     * clock is not moved, so anything the tap posts runs on the next idle.
     */
    private static void press(View tile) {
        long t = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /**
     * Presets are found by name in the level list's map; a preset's index is what presetIndex
     * holds while it is the picked one, as the assertions compare.
     */
    private static FireworksPresets.Preset preset(ActivityTestingParticleSystem a, String name) {
        return a.getLevelList().presetsByName.get(name);
    }

    private static ShadowSoundPool sounds(ActivityTestingParticleSystem a) {
        return shadowOf(a.getLevelList().soundPlayer.soundPool);
    }

    /**
     * The tile's first child is read as an ImageView, and the resource its drawable was created
     * from tells which bomb image the tile shows.
     */
    private static int imageOf(ViewGroup tile) {
        return shadowOf(((ImageView) tile.getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void missileShowFromTheLauncherToTheNextLevel() {
        ActivityTestingParticleSystem activity = launch(0).get();
        // 1050 ms is just past the screen's one-second set-up delay.
        idle(1050);
        // setupViews ran; at level 0 the interstitial is skipped and its callback starts the show
        FireworksPresets.Preset board = preset(activity, "PlaceBitmap");
        Bitmap firstBoard = board.bitmap;
        assertNotNull(firstBoard);
        assertEquals(board.index, activity.presetIndex);
        assertFalse(sounds(activity).getResourcePlaybacks(R.raw.swoosh01).isEmpty());
        // Played sounds are cleared so that the swoosh read at index 0 below is the tap's own.
        sounds(activity).clearPlayed();
        // The overlay's draw callback is run by hand, as a drawn frame would run it; after the tap
        // below, the same call moves the picked index on to lastPresetIndex.
        FireworksOverlay.drawCallback.run();

        ViewGroup stage = activity.findViewById(R.id.layoutStageMissiles);
        idle(300);
        assertTrue(stage.getChildCount() > 0);
        ViewGroup tile = (ViewGroup) stage.getChildAt(0);
        // A tile's tag is the index of its missile preset in presetList.
        int missile = (Integer) tile.getTag();
        FireworksPresets.Preset missilePreset = activity.getLevelList().presetList.get(missile);
        assertTrue(missilePreset.name.startsWith("Missile"));
        assertEquals(R.drawable.fireworks_bomb01, imageOf(tile));

        // a tap launches the tile's missile from the tile, in the first colour, with the swoosh
        press(tile);
        assertEquals(missile, activity.presetIndex);
        assertEquals(R.color.teal_200, missilePreset.tintColor);
        assertEquals(ViewUtils.getCenterX(tile), missilePreset.origin.x, 0.5f);
        // The launch origin is the tile's centre raised by 150 px, so the missile leaves from just
        // above the tile.
        assertEquals(ViewUtils.getCenterY(tile) - 150, missilePreset.origin.y, 0.5f);
        assertEquals(0.1f, sounds(activity).getResourcePlaybacks(R.raw.swoosh01).get(0).leftVolume, 0.001f);
        FireworksOverlay.drawCallback.run();
        assertEquals(missile, activity.lastPresetIndex);
        assertFalse(ActivityTestingParticleSystem.currentSystem.pending.isEmpty());
        // 60 ms is enough for the tapped tile to be taken off the stage.
        idle(60);
        assertNull(tile.getParent());

        // every missile tapped as it comes, each in the next colour: after the 50th the win screen follows
        int tapped = 1;
        // Each round waits 700 ms for a fan, whose tiles come 100 ms apart, taps every tile, then
        // waits 2800 ms into the 3 to 3.5 s pause before the next fan. The cap of 30 rounds ends
        // the loop even if the win screen never shows.
        for (int fan = 0; fan < 30 && !ViewUtils.isViewVisible(activity.findViewById(R.id.layoutWinning)); fan++) {
            idle(700);
            while (stage.getChildCount() > 0) {
                ViewGroup next = (ViewGroup) stage.getChildAt(0);
                // A tapped tile leaves during the following 60 ms idle, so child 0 is always the
                // next untapped tile.
                press(next);
                if (++tapped == 2) {
                    // The second tap takes the second colour, after teal_200 on the first.
                    assertEquals(R.color.YELLOW, activity.getLevelList().presetList.get((Integer) next.getTag()).tintColor);
                }
                idle(60);
            }
            idle(2800);
        }
        // The loop stops as soon as the win screen is visible, so a count of exactly 50 means it
        // appears after the fiftieth launch and not earlier.
        assertEquals(50, tapped);
        ViewGroup win = activity.findViewById(R.id.layoutWinning);
        assertTrue(ViewUtils.isViewVisible(win));
        // 50 ms later the confetti preset is the picked one, with a bitmap snapshot the same size
        // as the win layout.
        idle(50);
        FireworksPresets.Preset confetti = preset(activity, "WinScreenAndConfetti");
        assertEquals(confetti.index, activity.presetIndex);
        Bitmap snapshot = confetti.bitmap;
        assertEquals(win.getWidth(), snapshot.getWidth());
        assertEquals(win.getHeight(), snapshot.getHeight());
        assertFalse(sounds(activity).getResourcePlaybacks(R.raw.levelwin01).isEmpty());

        // Next: the win screen goes, the level goes up and a new show starts
        activity.findViewById(R.id.layoutNext).performClick();
        assertFalse(ViewUtils.isViewVisible(win));
        assertEquals(1, Preferences.getInstance().getInt("Level"));
        assertTrue(board.bitmap != firstBoard);
        idle(200);
        assertTrue(stage.getChildCount() > 0);
    }

    @Test
    public void fromLevelThreeTheInterstitialRunsThroughTheStandInAtMostEveryThreeMinutes() {
        // The log is cleared so that adShown sees only this test's messages.
        ShadowLog.clear();
        ActivityTestingParticleSystem activity = launch(3).get();
        // 1050 ms of looper time covers the set-up and the whole ad flow.
        idle(1050);
        // the stand-in initialises, loads and shows; its completion starts the show
        assertTrue(adShown());
        assertTrue(((ViewGroup) activity.findViewById(R.id.layoutStageMissiles)).getChildCount() > 0);

        // the screen opened again within three minutes: no ad, the show starts all the same
        ShadowLog.clear();
        // Built without MainActivity's intent about a second of looper time after the first ad,
        // well inside three minutes. adShown must be false here, yet tiles must still appear.
        ActivityTestingParticleSystem again = Robolectric.buildActivity(ActivityTestingParticleSystem.class).setup().get();
        idle(1050);
        assertFalse(adShown());
        assertTrue(((ViewGroup) again.findViewById(R.id.layoutStageMissiles)).getChildCount() > 0);
    }

    /**
     * True only for the exact completion message under the "MyApp" tag.
     */
    private static boolean adShown() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyApp")) {
            if (item.msg.equals("onUnityAdsShowComplete: Interstitial_Android")) return true;
        }
        return false;
    }

    @Test
    public void missilesComeInFansAcrossTheScreenWithAPauseBetweenFans() {
        ActivityTestingParticleSystem activity = launch(0).get();
        ViewGroup stage = activity.findViewById(R.id.layoutStageMissiles);
        // 1600 ms covers the one-second set-up and the whole first fan.
        idle(1600);
        // a fan of 4 to 6 missiles at slot i of (width - 200) / n from 100 px, snapped down to 50
        int n = stage.getChildCount();
        assertTrue("fan of " + n, n >= 4 && n <= 6);
        // Worked example at 1080 px wide (360 dp at xxhdpi): with n = 5 the spacing is 176. Tile 2
        // must then sit between (352 + 100) / 50 * 50 = 450 and (528 + 100) / 50 * 50 = 600,
        // because the integer division snaps both bounds down to a multiple of 50.
        int spacing = ((int) ViewUtils.getScreenWidth() - 200) / n;
        ViewGroup first = (ViewGroup) stage.getChildAt(0);
        for (int i = 0; i < n; i++) {
            ViewGroup tile = (ViewGroup) stage.getChildAt(i);
            float x = ViewUtils.getCenterX(tile);
            assertTrue("missile " + i + " at " + x, x >= (i * spacing + 100) / 50 * 50 && x <= ((i + 1) * spacing + 100) / 50 * 50);
            assertEquals(first.getTag(), tile.getTag());
            assertEquals(R.drawable.fireworks_bomb01, imageOf(tile));
        }
        // the next fans: 100 ms between missiles, 3 to 3.5 s between fans, the next preset and bomb image
        ArrayList<Long> times = new ArrayList<>();
        // Polls every 25 ms, for up to 10 s, and records the looper time whenever a tile beyond
        // the first fan appears, stopping at 12. This polling step is why the gaps below allow 25
        // ms either way.
        for (int step = 0; step < 400 && times.size() < 12; step++) {
            idle(25);
            while (n + times.size() < stage.getChildCount()) times.add(SystemClock.uptimeMillis());
        }
        // Long after they appeared, the first fan's tiles still sit on the row at 92% of the
        // height, (int) 1766.4 = 1766 px on this 1920 px screen.
        for (int i = 0; i < n; i++) {
            assertEquals((int) (ViewUtils.getScreenHeight() * 0.92f), ViewUtils.getCenterY(stage.getChildAt(i)), 1f);
        }
        ViewGroup second = (ViewGroup) stage.getChildAt(n);
        // m counts the second fan as the run of tiles that share its first tile's tag.
        int m = 1;
        while (stage.getChildAt(n + m).getTag().equals(second.getTag())) m++;
        assertTrue("fan of " + m, m >= 4 && m <= 6);
        for (int i = 1; i < m; i++) assertEquals(100, times.get(i) - times.get(i - 1), 25);
        // The gap from the second fan's last tile to the third fan's first tile is the pause
        // between fans.
        long pause = times.get(m) - times.get(m - 1);
        assertTrue("pause " + pause, pause >= 3000 && pause <= 3525);
        assertFalse(first.getTag().equals(second.getTag()));
        assertTrue(activity.getLevelList().presetList.get((Integer) second.getTag()).name.startsWith("Missile"));
        // Each fan takes the next bomb image: bomb01, then bomb02, then bomb03.
        assertEquals(R.drawable.fireworks_bomb02, imageOf(second));
        assertEquals(R.drawable.fireworks_bomb03, imageOf((ViewGroup) stage.getChildAt(n + m)));
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp-xxhdpi")
    public void aPositionInUseMovesTheMissileLeftAndDownAndBelowZeroRestartsFromOne() {
        ActivityTestingParticleSystem activity = launch(0).get();
        ViewGroup stage = activity.findViewById(R.id.layoutStageMissiles);
        // At 720 dp the screen is 2160 px tall, so the row is (int) 1987.2 = 1987.
        float row = (int) (ViewUtils.getScreenHeight() * 0.92f);
        // every snapped slot in use: 10 px left, 10 px down
        ActivityTestingParticleSystem.FireworkSpawner one = new ActivityTestingParticleSystem.FireworkSpawner(activity);
        // Every multiple of 50 up to 1100 is taken, past the 1080 px width, so whatever slot the
        // tile snaps to is in use. It moves once, ending with x 40 past a multiple of 50 and y at
        // 1987 + 10 = 1997.
        for (int x = 0; x <= 1100; x += 50) one.usedPositions.add(x);
        new GameStartTask2(1, 2, one).run();
        // every 10 px up to the second slot in use: on below 0, then up from 1; never lower than 2000
        ActivityTestingParticleSystem.FireworkSpawner all = new ActivityTestingParticleSystem.FireworkSpawner(activity);
        // With every multiple of 10 up to 500 taken, the repeated steps carry x below 0. The
        // assertions expect the two tiles at x 1 and 2, with y held at 2000 for both instead of
        // growing past it.
        for (int x = 0; x <= 500; x += 10) all.usedPositions.add(x);
        new GameStartTask2(2, 2, all).run();
        // 1150 ms lets the tiles of both runs appear: child 0 comes from the first run, and
        // children 1 and 2 from the second.
        idle(1150);
        ViewGroup moved = (ViewGroup) stage.getChildAt(0);
        assertEquals(40, (int) ViewUtils.getCenterX(moved) % 50);
        assertEquals(row + 10, ViewUtils.getCenterY(moved), 1f);
        for (int i = 1; i <= 2; i++) {
            View tile = stage.getChildAt(i);
            assertEquals(i, (int) ViewUtils.getCenterX(tile));
            assertEquals(2000, ViewUtils.getCenterY(tile), 1f);
        }
    }

    @Test
    public void theShowEndsOnlyOnceEveryMissileIsLaunchedAndItsTileGone() {
        ActivityTestingParticleSystem activity = launch(0).get();
        ViewGroup stage = activity.findViewById(R.id.layoutStageMissiles);
        View win = activity.findViewById(R.id.layoutWinning);
        // Tiles already on the stage are counted so that the two added below can be found after
        // them.
        int before = stage.getChildCount();
        ActivityTestingParticleSystem.FireworkSpawner show = new ActivityTestingParticleSystem.FireworkSpawner(activity);
        new GameStartTask2(2, 2, show).run();
        idle(150);
        View first = stage.getChildAt(before);
        View second = stage.getChildAt(before + 1);
        // Six seconds pass with neither tile tapped, and the show does not end while tiles are
        // still waiting.
        idle(6000);
        assertFalse(ViewUtils.isViewVisible(win));
        press(first);
        idle(6000);
        assertFalse(ViewUtils.isViewVisible(win));
        press(second);
        // After the last tap the win screen is still hidden at 1900 ms but shown by 2300 ms, so
        // the show ends about two seconds after its last launch, once no tile is left.
        idle(1900);
        assertFalse(ViewUtils.isViewVisible(win));
        idle(400);
        assertTrue(ViewUtils.isViewVisible(win));
    }
}

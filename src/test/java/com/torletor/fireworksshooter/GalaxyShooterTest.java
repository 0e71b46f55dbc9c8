/*
 * Robolectric tests of the galaxy shooter on a 1080 × 1920 px screen, plus two tests of the
 * animation classes alone. start resets the game's static clocks, launches the activity and keeps
 * its GameScene. frame draws one frame through the drawing panel's callback, then moves the main
 * looper on by FRAME ms, so game timers and animations advance with the looper clock. Helpers
 * place bullets and power-ups directly into the scene's layers and read its child nodes, so
 * collisions, hit counters, firing levels and the round-end overlay can be checked frame by frame.
 */
package com.torletor.fireworksshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torletor.fireworksshooter.Share.MyDrawingPanel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import app.fireworks.Animations;
import app.fireworks.AnimationTarget;
import app.fireworks.ClockState;
import app.fireworks.SceneNode;
import app.fireworks.TimerList;
import app.fireworks.ViewUtils;
import fireworks.game.GameScene;
import fireworks.game.RoundEndScreen;
import fireworks.game.ShooterActions;

/**
 * J17, the galaxy shooter, started from its intent on a 1080 x 1920 px phone. Frames come through the drawing panel's
 * draw callback; the game's own packages are instrumented so that their clock is the main looper's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", instrumentedPackages = {"fireworks.game", "app.fireworks", "app.actions"})
public class GalaxyShooterTest {
    // Each frame draws once and advances 40 ms, so one second of game time is 25 frames.
    private static final int FRAME = 40;

    private ActivityTestingGalaxyShooter activity;
    private GameScene scene;
    // A small bitmap serves only as a draw target; the tests read scene sizes from the scene, not
    // from this canvas.
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(108, 192, Bitmap.Config.ARGB_8888));

    @Test
    public void waveFliesInHoldsItsRowsAndTheShipFightsIt() {
        start();
        // the set-up ran once the board was laid out, and sized the ship's skin from it
        assertEquals(1080f, scene.screenWidth, 0f);
        assertEquals(1920f, scene.screenHeight, 0f);
        SceneNode jet = scene.ship.shipRoot.findById(R.id.jetFire1);
        // 108 / 300 × 0.65 × 1080 = 0.36 × 0.65 × 1080 ≈ 252.7 px, within half a pixel.
        assertEquals(108f / 300 * 0.65f * 1080, jet.getCenterX(), 0.5f);

        // dragged far off the top left, the ship stops at the screen's margins; then it goes down the left edge,
        // where the fan bullets reach only the first column
        drag(540, 1440, -500, -500);
        // 54 px is 5% of 1080, the margin the ship's centre stops at; y stops at 1.
        assertEquals(54f, scene.ship.shipRoot.getCenterX(), 0.5f);
        assertEquals(1f, scene.ship.shipRoot.transform.position.y, 0f);
        drag(54, 1, 54, 1500);
        // The second drag, from the clamped top left down to y 1500, moves the scene's position
        // there.
        assertEquals(1500f, scene.position.y, 0f);

        Set<Integer> kinds = new HashSet<>();
        List<SceneNode> firstRows = new ArrayList<>();
        boolean bombs = false, powerUps = false, sparked = false;
        // 10 s of frames, 250 in all; each collects which bullet kinds, bombs and power-ups
        // appeared.
        for (int t = 0; t < 10000; t += FRAME) {
            frame();
            for (SceneNode bullet : children(scene.bullets)) {
                if (bullet.tag != null) kinds.add(((GameScene.SpriteTag) bullet.tag).kind);
            }
            bombs |= scene.bombs.getChildCount() > 0;
            powerUps |= scene.hazards.getChildCount() > 0;
            for (SceneNode flyer : children(scene.flyers)) {
                long hits = ((GameScene.HitCounter) flyer.tag).hits;
                // Hits count down from 6, so a value from 1 to 5 marks a flyer that was hit but
                // not destroyed.
                sparked |= hits > 0 && hits < 6;
                // Flyers seen in the first 3 s are the first two rows.
                if (t < 3000 && !firstRows.contains(flyer)) firstRows.add(flyer);
            }
        }
        assertEquals(Set.of(0, 1, 2, 3), kinds);
        assertTrue(bombs);
        assertTrue(powerUps);
        assertTrue(sparked);
        assertTrue(scene.root.findById(R.id.sparks).getChildCount() > 0);
        assertTrue(scene.root.findById(R.id.explosions).getChildCount() > 0);
        // rows 0 and 1 (14 flyers) came in; those not shot down bob at their grid points
        assertEquals(14, firstRows.size());
        int holding = 0;
        for (SceneNode flyer : firstRows) {
            if (flyer.parent == null) continue;
            // Cell = (1080 − 2 × 54) / 7 = 972 / 7 ≈ 138.9 px; a flyer in column 0 has centre x =
            // 54 + 69.4 ≈ 123.4, giving column 0.
            float cell = (1080 - 2 * 54) / 7f;
            float column = (flyer.getCenterX() - 54 - cell / 2) / cell;
            // Rows start at y 384; the looser 0.1 tolerance on rows allows for the bobbing.
            float row = (flyer.getCenter().y - 384 - cell / 2) / cell;
            assertEquals(Math.round(column), column, 0.01f);
            assertEquals(Math.round(row), row, 0.1f);
            holding++;
        }
        // Some first-row flyers were shot down and some survived.
        assertTrue(holding + " holding", holding > 0 && holding < 14);
        // the skin changed again 1.5 s after the start, and the glow rain keeps falling
        assertEquals(2, scene.ship.skinIndex);
        assertTrue(scene.glowEffect.sprite.getChildCount() > 3);
        // No entries under the tag "MyApp" were logged during the run.
        assertEquals(List.of(), ShadowLog.getLogsForTag("MyApp"));
    }

    @Test
    public void eachHitSparksUntilTheSixthExplodesAndBeamsDestroyAtOnce() {
        start();
        // 1.5 s lets the wave arrive; clearing timers and bullets then stops auto-fire, so only
        // bullets placed by shoot hit.
        frames(1500);
        scene.timers.timers.clear();
        for (SceneNode bullet : children(scene.bullets)) bullet.detach(true);
        // a and b are next to each other in the wave; c is low enough that the beam is not cleared off the top
        List<SceneNode> flyers = children(scene.flyers);
        SceneNode a = flyers.get(0), b = flyers.get(1), c = null;
        // c is the first flyer after a and b whose centre y is over 200.
        for (SceneNode flyer : flyers.subList(2, flyers.size())) if (c == null && flyer.getCenter().y > 200) c = flyer;
        SceneNode sparks = scene.root.findById(R.id.sparks), explosions = scene.root.findById(R.id.explosions);

        for (int hit = 1; hit <= 5; hit++) {
            SceneNode bullet = shoot(a, 1);
            frame();
            assertNull(bullet.parent);
            // The counter starts at 6; after hit 1 it is 5, after hit 5 it is 1.
            assertEquals(6 - hit, ((GameScene.HitCounter) a.tag).hits);
        }
        assertTrue(shown(sparks) > 0);
        assertSame(scene.flyers, a.parent);
        int explosionsBefore = shown(explosions);

        // the sixth hit on a and the last on b land in the same frame: both flyers explode
        ((GameScene.HitCounter) b.tag).hits = 1;
        shoot(a, 1);
        shoot(b, 1);
        frame();
        assertNull(a.parent);
        assertNull(b.parent);
        assertEquals(explosionsBefore + 2, shown(explosions));

        // a beam destroys at the first touch and stays
        SceneNode beam = shoot(c, 2);
        frame();
        assertNull(c.parent);
        assertSame(scene.bullets, beam.parent);
    }

    @Test
    public void powerUpsRaiseTheFiringLevelToEightAndEachFallsBackFiveSecondsLater() {
        start();
        // One frame first, so the scene's timers exist before they are filtered.
        frames(FRAME);
        // only the auto-fire keeps running, so no other power-up falls
        scene.timers.timers.removeIf(e -> !(e.listener instanceof ShooterActions));
        for (int i = 0; i < 9; i++) {
            SceneNode powerUp = scene.hazards.copy();
            powerUp.setSize(120, 120);
            SceneNode collider = scene.ship.shipRoot.findById(R.id.userShipCollider);
            // Each power-up sits on the ship collider's centre, so it is collected on the next
            // frame.
            powerUp.setPosition(collider.bounds.getCenter().x, collider.bounds.getCenter().y);
            powerUp.setDrawableResource(R.drawable.circle_spinning);
            frame();
            assertNull(powerUp.parent);
        }
        assertEquals(8, scene.ship.firingLevel);
        // The largest volley over 500 ms is eight fan bullets, matching the level.
        assertEquals(8, largestVolley(500));
        // 5000 − 500 − 360 − 200 = 3940 ms; with the 360 ms of pickups and 500 ms of volleys, that
        // makes 4800 ms since the first pickup, before any 5 s decay.
        frames(5000 - 500 - 9 * FRAME - 5 * FRAME);
        assertEquals(8, scene.ship.firingLevel);
        // 760 ms more takes the total to 5560 ms, past the fifth second of even the last pickup.
        frames(9 * FRAME + 10 * FRAME);
        // nine decays after a capped eight leave the first level, one bullet a volley
        assertEquals(1, scene.ship.firingLevel);
        assertEquals(1, largestVolley(500));
    }

    @Test
    public void aCounterClockwiseRelativeTurnEndsWhereItTurned() {
        SceneNode node = new SceneNode().copy();
        node.transform.rotation = 30;
        // Turning 90 degrees counterclockwise over 100 ms from 30 degrees: half the time turns 45
        // degrees, giving 30 − 45 = −15.
        Animations.RotationAnimation turn = new Animations.RotationAnimation(new AnimationTarget(node), 100, 90, true, false);
        turn.reset();
        turn.update(50);
        assertEquals(-15, node.transform.rotation, 0.01f);
        turn.update(60);
        // Updating past the end stops at 30 − 90 = −60, which normalizes to 300.
        assertEquals(300, ViewUtils.normalizeAngle(node.transform.rotation), 0.01f);
    }

    @Test
    public void aStepGroupInASimultaneousGroupStaysDoneUntilItsSiblingEnds() {
        // the steps end after two frames, the delay beside them after six
        Animations.GroupAnimation together = new Animations.GroupAnimation(1);
        together.sequential = false;
        Animations.GroupAnimation steps = new Animations.GroupAnimation(1);
        steps.add(new Animations.DelayAnimation(50));
        together.add(steps);
        together.add(new Animations.DelayAnimation(200));
        together.reset();
        // frames is 1 before the first update and grows after each false result, so it ends as the
        // number of the update that returned true; 20 caps a group that never ends.
        int frames = 1;
        while (frames < 20 && !together.update(FRAME)) frames++;
        assertEquals(6, frames);
    }

    @Test
    public void roundEndScreenShowsOnceTheWaveIsClearedOnceAndATapBringsTheNextWave() {
        start();
        frames(4100);
        // the round check has run twice with flyers in the air
        assertTrue(scene.flyers.getChildCount() > 0);
        assertEquals(0, roundEndScreens());

        // Removing every flyer clears the wave; 4 s of idling lets the round check see it without
        // drawing frames.
        for (SceneNode flyer : children(scene.flyers)) flyer.detach(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, roundEndScreens());

        View box = ViewUtils.getContentView(activity).findViewWithTag(RoundEndScreen.TAG);
        // performClick returns true only when the box has a click listener.
        assertTrue(box.performClick());
        // 2.5 s of frames lets the next wave arrive and the round-end box go away.
        frames(2500);
        assertTrue(scene.flyers.getChildCount() > 0);
        assertEquals(0, roundEndScreens());
    }

    private void start() {
        // each test is a new launch: Robolectric keeps the game's static clocks from the last test but starts its
        // own clock again
        TimerList.clock = new ClockState();
        Animations.clock = new ClockState();
        // MainActivity, the launcher, sets the app's folder before any screen starts
        ViewUtils.appDir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTestingGalaxyShooter.class);
        activity = Robolectric.buildActivity(ActivityTestingGalaxyShooter.class, intent).setup().get();
        // One millisecond of idling runs the set-up posted once the board was laid out, which
        // creates the ship.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        scene = activity.game;
        assertNotNull(scene.ship);
    }

    private void frame() {
        MyDrawingPanel panel = activity.findViewById(R.id.drawingPanel);
        // The panel's callback advances and draws the scene; idling after it runs the timers that
        // came due during the frame.
        panel.drawCallback.draw(canvas);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME));
    }

    private void frames(int millis) {
        for (int t = 0; t < millis; t += FRAME) frame();
    }

    // the most fan bullets that one auto-fire volley adds over the given time
    private int largestVolley(int millis) {
        // Bullets already in the layer are marked seen, so only bullets added during this call
        // count.
        Set<SceneNode> seen = new HashSet<>(children(scene.bullets));
        int largest = 0;
        for (int t = 0; t < millis; t += FRAME) {
            frame();
            int added = 0;
            for (SceneNode bullet : children(scene.bullets)) {
                // seen.add is true only the first time a bullet appears; only kind 0, the fan
                // bullets, counts toward a volley.
                if (seen.add(bullet) && bullet.tag instanceof GameScene.SpriteTag && ((GameScene.SpriteTag) bullet.tag).kind == 0) added++;
            }
            largest = Math.max(largest, added);
        }
        return largest;
    }

    // a bullet of the given kind aimed at the flyer, lying on it
    private SceneNode shoot(SceneNode flyer, int kind) {
        // The copy ends up with scene.bullets as its parent, as the beam check shows, so the next
        // frame tests it against the flyers.
        SceneNode bullet = scene.bullets.copy();
        // The tag gives the bullet's kind and the flyer it is aimed at.
        bullet.tag = new GameScene.SpriteTag(kind, flyer);
        bullet.setSize(40, 40);
        bullet.setPosition(flyer.getCenterX(), flyer.getCenter().y);
        bullet.setDrawableResource(R.drawable.bullet02);
        return bullet;
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        View touchPad = activity.findViewById(R.id.touchPad);
        long down = SystemClock.uptimeMillis();
        touchPad.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // Down, a midpoint move, the end move and up, each 10 ms apart, in screen pixels.
        touchPad.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        touchPad.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
        touchPad.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private int roundEndScreens() {
        ViewGroup content = ViewUtils.getContentView(activity);
        int count = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            // Counts round-end overlays in the content view by tag, so a second overlay would show
            // as 2.
            if (RoundEndScreen.TAG.equals(content.getChildAt(i).getTag())) count++;
        }
        return count;
    }

    // emitted effect sprites still playing (the emitter marks finished ones hidden for reuse)
    private static int shown(SceneNode layer) {
        int count = 0;
        // A hidden value of 0 marks a sprite still playing.
        for (SceneNode sprite : children(layer)) if (sprite.hidden == 0) count++;
        return count;
    }

    private static List<SceneNode> children(SceneNode node) {
        // A snapshot of the children, so callers can detach nodes while going through it.
        List<SceneNode> list = new ArrayList<>();
        for (int i = 0; i < node.getChildCount(); i++) list.add(node.getChildAt(i));
        return list;
    }
}

/*
 * Tests the particle presets end to end and the engine under them. Two tests start the real
 * fireworks screen, call its GL renderer by hand (surface created, surface changed, then
 * onDrawFrame) and pick presets from the carousel. The others build ParticleSystem, EmitterConfig2
 * and BallFrames directly and step update(33), checking counts, ages, positions, sounds and the
 * 30000-particle budget kept by RecentLaunches. Errors caught inside callbacks show up only as
 * "MyApp" log lines, so assertNothingCaught reads the log after each screen run. ViewUtils.random
 * is shared static state and is put back after the one test that replaces it.
 */
package com.torletor.fireworksshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import app.fireworks.FireworksOverlay;
import app.fireworks.LinkedQueue;
import app.fireworks.Preferences;
import app.fireworks.SoundPlayer;
import app.fireworks.ViewUtils;
import app.render.BallFrames;
import app.render.EmitterConfig2;
import app.render.ParticleEmitter;
import app.render.ParticleSystem;
import app.render.ShadedParticle;

@RunWith(RobolectricTestRunner.class)
public class PresetTest {
    /**
     * The fireworks screen set by startFireworksScreen; it stays null in the tests that build a
     * ParticleSystem of their own.
     */
    private ActivityTestingParticleSystem screen;
    /**
     * The screen's GL renderer, called directly so that a frame is drawn exactly when the test
     * asks for one.
     */
    private GLSurfaceView.Renderer gl;

    /** Starts the app as a person does (MainActivity opens the fireworks screen), lets its 1 s set-up run, sizes the GL surface. */
    private void startFireworksScreen() {
        Preferences.instance = null; // a fresh install: no settings left by other tests in this JVM
        // MainActivity opens the fireworks screen, and its started intent is reused so the screen
        // gets the same extras.
        Intent next = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity();
        screen = Robolectric.buildActivity(ActivityTestingParticleSystem.class, next).setup().get();
        // 1100 ms passes the screen's one-second set-up before anything is drawn.
        idle(1100);
        // The renderer is read from GLSurfaceView's private mRenderer field. It then gets its
        // surface-created call and a 1080 x 1920 surface-changed call before any onDrawFrame.
        gl = ReflectionHelpers.getField(FireworksOverlay.surfaceView, "mRenderer");
        gl.onSurfaceCreated(null, null);
        gl.onSurfaceChanged(null, 1080, 1920);
        // Set-up logs are dropped so that assertNothingCaught judges only what the test itself
        // does.
        ShadowLog.clear();
    }

    private static void idle(long ms) {
        // One jump of the looper clock, unlike the stepped idle of the missile tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** One GL frame as the GL thread draws it; the frame timer runs on wall-clock time (33 ms). */
    private void glFrame() throws InterruptedException {
        // The real sleep lets the wall-clock frame timer see a frame's time pass. The looper is
        // moved by the same 35 ms so that due posted tasks run before the draw.
        Thread.sleep(35);
        idle(35);
        gl.onDrawFrame(null);
    }

    /** Scrolls the carousel to the preset, lays it out as the next UI frame would, and taps its picture. */
    static View tapCarouselItem(ActivityTestingParticleSystem screen, int position) {
        RecyclerView list = screen.carousel.recyclerView;
        // scrollToPosition only asks for a scroll. The exact-size measure and layout carry it out,
        // so findViewByPosition returns the item instead of null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        View item = list.getLayoutManager().findViewByPosition(position);
        item.findViewById(R.id.imageItem).performClick();
        return item;
    }

    /** The frame callback, click listeners and posted tasks log what they catch instead of throwing. */
    private static void assertNothingCaught() {
        // Any "MyApp" message that contains "Exception" fails the test, with the message as the
        // failure text.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("MyApp")) {
            assertFalse(log.msg, log.msg.contains("Exception"));
        }
    }

    @Test
    public void pickingAPresetRunsItInTheDrawnSystemWithSoundBurstAndCovers() throws Exception {
        startFireworksScreen();
        ParticleSystem drawn = ActivityTestingParticleSystem.currentSystem;
        ViewGroup drawingPanel = screen.findViewById(R.id.drawingPanel);
        int panelViews = drawingPanel.getChildCount();

        // "7 - Particle Illusion ...": 29431 of the 30000 particle budget for 171 ticks
        View item = tapCarouselItem(screen, 0);
        // The tapped item's wrapper turns YELLOW, and its position is saved under PresetPos as the
        // string "0".
        assertEquals(screen.getColor(R.color.YELLOW), ((ColorDrawable) item.findViewById(R.id.listItemWrapper).getBackground()).getColor());
        assertEquals("0", Preferences.getInstance().getString("PresetPos"));

        // After one frame presetIndex is back to -1, and the pick sits as pending work in the same
        // system that is drawn.
        glFrame();
        assertEquals(-1, screen.presetIndex);
        assertSame(drawn, ActivityTestingParticleSystem.currentSystem);
        assertTrue(drawn.pending.size > 0);
        // the fountain burst over the picked item
        assertEquals(panelViews + 1, drawingPanel.getChildCount());
        assertTrue(((AnimationDrawable) ((ImageView) drawingPanel.getChildAt(panelViews)).getDrawable()).isRunning());

        // Up to five frames are drawn until particles exist; the first particle of the first
        // bucket is then followed.
        for (int i = 0; i < 5 && drawn.count() == 0; i++) glFrame();
        ShadedParticle particle = drawn.buckets.values().iterator().next().head.value;
        // The position is kept as text, so a change made in place on the same object still shows
        // in the comparison two frames later.
        String position = particle.position.toString();
        long age = particle.age;
        glFrame();
        glFrame();
        assertTrue(particle.age > age);
        assertNotEquals(position, particle.position.toString());

        // covers: the next preset's 9421 no longer fits the budget, the 60 of the one after does
        Thread.sleep(600);
        idle(600);
        RecyclerView.LayoutManager carousel = screen.carousel.recyclerView.getLayoutManager();
        assertEquals(View.VISIBLE, carousel.findViewByPosition(1).findViewById(R.id.imageCover).getVisibility());
        assertEquals(View.INVISIBLE, carousel.findViewByPosition(2).findViewById(R.id.imageCover).getVisibility());

        // Missile01 (20 particles) still fits: its whistle and bang play through the system's SoundPlayer
        ShadowSoundPool sounds = shadowOf(drawn.sounds.soundPool);
        tapCarouselItem(screen, 22);
        // 29431 + 20 = 29451 is within 30000, so the missile is not held back. Up to 40 frames are
        // drawn until the bang has played, and the whistle must have played too, both through the
        // drawn system's SoundPool.
        for (int i = 0; i < 40 && !sounds.wasResourcePlayed(R.raw.explode02); i++) glFrame();
        assertTrue(sounds.wasResourcePlayed(R.raw.wistle01));
        assertTrue(sounds.wasResourcePlayed(R.raw.explode02));
        assertNothingCaught();
    }

    @Test
    public void everyCarouselEntryRunsItsBody() throws Exception {
        startFireworksScreen();
        ParticleSystem drawn = ActivityTestingParticleSystem.currentSystem;
        View rewind = screen.findViewById(R.id.imageRewind);
        // Every carousel entry is picked in turn and one frame drawn. lastPresetIndex must equal
        // the position, and the system must hold pending emitters or live particles, so no entry's
        // body is empty or throws.
        for (int i = 0; i < screen.carousel.getItemCount(); i++) {
            // rewind empties the system and the launch budget before the next pick is applied
            rewind.performClick();
            tapCarouselItem(screen, i);
            gl.onDrawFrame(null);
            String name = screen.getLevelList().presetList.get(i).name;
            assertEquals(name, i, screen.lastPresetIndex);
            assertTrue(name, drawn.pending.size + drawn.count() > 0);
            assertNothingCaught();
        }
    }

    /**
     * A record that holds its particle count against the budget until its expiry tick.
     */
    private static ActivityTestingParticleSystem.LaunchRecord launch(int particles, int expiryTick) {
        ActivityTestingParticleSystem.LaunchRecord record = new ActivityTestingParticleSystem.LaunchRecord();
        record.particleCount = particles;
        record.expiryTime = expiryTick;
        return record;
    }

    @Test
    public void recentLaunchesHoldTheParticleBudgetUntilTheyExpire() {
        // reserveParticles reads the tick of currentSystem, so a bare system with no sound player
        // is installed there.
        ParticleSystem system = ActivityTestingParticleSystem.currentSystem = new ParticleSystem(null);
        ActivityTestingParticleSystem.RecentLaunches launches = new ActivityTestingParticleSystem.RecentLaunches();
        system.tick = 100;
        assertEquals(0, launches.reserveParticles(40000)); // nothing running: even an oversized preset starts
        // Two launches are running: 12000 particles until tick 150 and 8000 until tick 300, 20000
        // in all.
        launches.recentLaunchList.add(launch(12000, 150));
        launches.recentLaunchList.add(launch(8000, 300));
        assertEquals(0, launches.reserveParticles(10000)); // exactly 30000 fits
        assertEquals(300, launches.reserveParticles(10001)); // over: the tick the last launch frees its share
        system.tick = 150; // the first launch expires at its tick
        // The expired record is dropped from the list, leaving 8000, so 22000 more makes exactly
        // 30000 and starts now.
        assertEquals(0, launches.reserveParticles(22000));
        assertEquals(1, launches.recentLaunchList.size());
    }

    @Test
    public void anEmitterBurstsAtStartAndEndSpawnsAtItsRateSoundsAndHandsOn() {
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        SoundPlayer player = new SoundPlayer(host);
        EmitterConfig2 root = new EmitterConfig2(host);
        root.lifetime.setStart(100); // finishes on its 4th update, at age 132
        root.startSoundId = player.loadSound("", 1f, R.raw.wistle01);
        root.endSoundId = player.loadSound("", 1f, R.raw.explode02);
        // Five sparks burst as the emitter starts and three as it ends.
        BallFrames sparks = root.addParticle();
        sparks.startCount = 5;
        sparks.endCount = 3;
        BallFrames glow = root.addParticle();
        glow.rate.setBase(500); // 500 a second: 16.5 a 33 ms frame, the half carried over
        EmitterConfig2 next = root.nextConfig = new EmitterConfig2(host);
        ParticleSystem system = new ParticleSystem(player);
        system.addEntity(new ParticleEmitter(root));

        // The counts are cumulative. The first frame adds 5 + 16 = 21. The next frames add 17
        // (16.5 plus the 0.5 carried over), then 16, then 17 plus the 3-spark end burst, giving
        // 21, 38, 54 and 74.
        int[] expected = {5 + 16, 21 + 17, 38 + 16, 54 + 17 + 3};
        for (int frame = 0; frame < 4; frame++) {
            system.update(33);
            assertEquals("frame " + frame, expected[frame], system.count());
        }
        // When the root ends it hands on: one pending entry remains, and its config is nextConfig.
        assertEquals(1, system.pending.size);
        assertSame(next, system.pending.head.value.emitterConfig);
        ShadowSoundPool pool = shadowOf(player.soundPool);
        assertTrue(pool.wasResourcePlayed(R.raw.wistle01));
        assertTrue(pool.wasResourcePlayed(R.raw.explode02));

        // with sound off the same emitter is silent
        pool.clearPlayed();
        player.enabled = false;
        system.addEntity(new ParticleEmitter(root));
        for (int frame = 0; frame < 4; frame++) system.update(33);
        assertFalse(pool.wasResourcePlayed(R.raw.wistle01) || pool.wasResourcePlayed(R.raw.explode02));
    }

    @Test
    public void aParticleAgesAFrameAtATimeMovesAtItsSpeedAndEndsAfterItsLifetime() {
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        EmitterConfig2 root = new EmitterConfig2(host);
        // The emitter sits at (500, 800), so the spark spawns there.
        root.startPosition.set(500, 800);
        BallFrames spark = root.addParticle();
        spark.startCount = 1;
        spark.lifetime.setStart(100);
        spark.speed.setBase(10); // speed, px a frame
        spark.angle.setStart(0); // straight to the right
        spark.angleRange.setStart(0);
        ParticleSystem system = new ParticleSystem(null);
        system.addEntity(new ParticleEmitter(root));
        system.update(33); // spawned at the emitter
        ShadedParticle p = system.buckets.values().iterator().next().head.value;
        assertEquals(0, p.age);
        assertEquals(500, p.position.x, 0.01);

        // Each update adds 33 ms of age and 10 px of x, a fixed step per frame, so after three
        // updates the age is 99 and x is 530.
        for (int frame = 1; frame <= 3; frame++) {
            system.update(33);
            assertEquals(33 * frame, p.age);
            assertEquals(500 + 10 * frame, p.position.x, 0.01);
            assertEquals(800, p.position.y, 0.01);
            assertEquals(1, system.count());
        }
        system.update(33); // age 132 > 100
        assertEquals(0, system.count());
    }

    @Test
    public void aParticleTurnsWithinItsSpreadAndMovesOnAfterAStandstill() {
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        EmitterConfig2 root = new EmitterConfig2(host);
        BallFrames spark = root.addParticle();
        spark.startCount = 1;
        spark.angle.setStart(0); // heading (1, 0)
        spark.angleRange.setStart(0);
        spark.speed.setBase(10); // speed: still for 3 updates, then 10 px a frame
        spark.speed.setCurve(new float[]{0, 0, 1, 1}, new float[]{0, 0.1f, 0.1001f, 1}, true);
        spark.turn.setBase(10); // turn, degrees a frame
        spark.spread.setBase(0.001f); // every fifth frame the turn may vary by this much
        ParticleSystem system = new ParticleSystem(null);
        system.addEntity(new ParticleEmitter(root));
        system.update(33);
        ShadedParticle p = system.buckets.values().iterator().next().head.value;
        // Five more updates after the spawning one.
        for (int frame = 0; frame < 5; frame++) system.update(33);

        // headings 10..50 degrees; the moves of frames 4 and 5 go along 40 and 50
        double a40 = Math.toRadians(40), a50 = Math.toRadians(50);
        assertEquals(Math.cos(a50), p.velocity.x, 0.001);
        assertEquals(Math.sin(a50), p.velocity.y, 0.001);
        assertEquals(10 * (Math.cos(a40) + Math.cos(a50)), p.position.x, 0.05);
        assertEquals(10 * (Math.sin(a40) + Math.sin(a50)), p.position.y, 0.05);
    }

    /**
     * Walks each bucket's linked nodes from head to the end, bucket after bucket.
     */
    private static List<ShadedParticle> particles(ParticleSystem system) {
        List<ShadedParticle> all = new ArrayList<>();
        for (LinkedQueue<ShadedParticle> bucket : system.buckets.values()) {
            for (LinkedQueue.Node<ShadedParticle> n = bucket.head; n != null; n = n.next) all.add(n.value);
        }
        return all;
    }

    @Test
    public void aSlowRandomRateSpawnsOnceTheLongestWaitIsOverWhenChanceGivesNone() {
        Random seeded = ViewUtils.random;
        // An anonymous Random whose nextFloat always returns 0.99, so the random-rate chance never
        // gives a spawn and only the longest-wait rule can.
        ViewUtils.random = new Random() {
            @Override
            public float nextFloat() {
                return 0.99f; // chance never spawns
            }
        };
        try {
            Activity host = Robolectric.buildActivity(Activity.class).create().get();
            EmitterConfig2 root = new EmitterConfig2(host);
            // Lifetimes of 100000 ms keep every particle alive, so the count only grows.
            root.lifetime.setStart(100000);
            BallFrames drip = root.addParticle();
            drip.lifetime.setStart(100000);
            drip.randomRate = true;
            drip.rate.setBase(1); // 1 a second: at most 1000 ms between two
            ParticleSystem system = new ParticleSystem(null);
            system.addEntity(new ParticleEmitter(root));
            system.update(33);
            assertEquals(1, system.count()); // a slow emitter's first frame spawns one
            // Worked timing: spawns come on frame 1, frame 32 and frame 63. Each is 31 × 33 = 1023
            // ms after the one before, the first frame count past 1000 ms. Frame 64 adds none, so
            // the total is 3.
            for (int frame = 2; frame <= 64; frame++) system.update(33);
            assertEquals(3, system.count()); // and then one after each 1023 ms (31 frames)
        } finally {
            // The shared static random is put back even if an assertion fails, since other tests
            // read it.
            ViewUtils.random = seeded;
        }
    }

    @Test
    public void evenlySpreadBatchesSitOnTheirShapeAndScaleAsTheEmitterDoes() {
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        // a line from the emitter's last position to its new one, as a drag moves it
        EmitterConfig2 line = new EmitterConfig2(host);
        line.lifetime.setStart(100000);
        line.shape = 3;
        line.evenSpread = true;
        line.addParticle().rate.setBase(70); // 2.3 a frame: 2 on each of the first two frames
        ParticleSystem system = new ParticleSystem(null);
        ParticleEmitter emitter = new ParticleEmitter(line);
        system.addEntity(emitter);
        // The first update happens at the origin. After the move to (100, 0) the line runs from 0
        // to 100, and the two particles of the second frame sit at the centres of its halves, 25
        // and 75.
        system.update(33);
        emitter.setPosition(100, 0);
        system.update(33);
        List<Float> xs = new ArrayList<>();
        // Only particles spawned this frame (age 0) are taken, and they are sorted so their order
        // in the buckets does not matter.
        for (ShadedParticle p : particles(system)) if (p.age == 0) xs.add(p.position.x);
        xs.sort(null);
        assertEquals(2, xs.size());
        assertEquals(25, xs.get(0), 0.01);
        assertEquals(75, xs.get(1), 0.01);

        // an area narrower than its grid spacing (10 x 1000 for 4: spacing 50) holds one column
        EmitterConfig2 narrow = new EmitterConfig2(host);
        narrow.width = 10;
        narrow.height = 1000;
        narrow.evenSpread = true;
        narrow.inheritedScale.setBase(2); // the emitter doubles its particles' size
        BallFrames tall = narrow.addParticle();
        tall.startCount = 4;
        tall.width = 10;
        tall.height = 10;
        // A 10 x 10 particle, scaled by the emitter's 2, is drawn 20 x 20 on both axes.
        tall.heightScale.setBase(1);
        system = new ParticleSystem(null);
        system.addEntity(new ParticleEmitter(narrow));
        system.update(33);
        assertEquals(4, system.count());
        ShadedParticle p = particles(system).get(0);
        assertEquals(20, p.drawWidth, 0.01);
        assertEquals(20, p.drawHeight, 0.01);
    }
}

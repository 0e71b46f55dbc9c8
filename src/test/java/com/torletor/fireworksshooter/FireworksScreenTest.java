/*
 * Robolectric tests that open the fireworks screen the way the app does and check the launch
 * alarm, the splash and set-up, playback controls, sound, the settings window, touch dragging with
 * path replay, and the back button. openScreen builds MainActivity, takes the intent it started,
 * builds ActivityTestingParticleSystem from it and idles the main looper past the one-second
 * set-up. glFrame waits out the screen's wall-clock frame timer, runs the overlay's renderer on a
 * thread of its own, then idles the looper so updates posted from that thread are applied. Tests
 * read static state shared with the screen (currentSystem, FireworksOverlay.surfaceView,
 * Preferences), so each one opens a screen before reading it.
 */
package com.torletor.fireworksshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torletor.fireworksshooter.Share.Notifier;

import java.security.Permission;
import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import app.fireworks.FireworksOverlay;
import app.fireworks.Preferences;
import app.fireworks.ViewUtils;
import app.render.ParticleEmitter;
import app.render.ParticleSystem;

/** The fireworks screen as the launcher opens it: J1, J3, J5-J8 and J12 of JOBS.md. */
@RunWith(RobolectricTestRunner.class)
public class FireworksScreenTest {

    /** Launches MainActivity, opens the screen it starts and runs the looper past the 1 s set-up. */
    private static ActivityTestingParticleSystem openScreen() {
        // setup() takes MainActivity through create, start and resume; its onCreate started the
        // next activity, which the shadow records so it can be read below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        ActivityTestingParticleSystem screen = Robolectric.buildActivity(ActivityTestingParticleSystem.class, next).setup().get();
        // 1100 ms leaves 100 ms of margin past the 1 s set-up delay, so the carousel and GL
        // overlay exist before the test reads them.
        idle(1100);
        return screen;
    }

    private static void idle(int ms) {
        // idleFor moves the paused main looper's clock forward and runs every task that falls due,
        // delayed posts and animation frames included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * One GL frame: the overlay's renderer called on a thread of its own, as the GL thread calls it, once the
     * screen's 33 ms frame timer (wall clock) has run out.
     */
    private static void glFrame() throws InterruptedException {
        // The frame timer runs on the wall clock, not the looper clock, so a real 34 ms sleep is
        // needed to get past its 33 ms.
        Thread.sleep(34);
        // Robolectric starts no GL thread, so the renderer set on the overlay's GLSurfaceView is
        // read from its private field and called by hand.
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(FireworksOverlay.surfaceView, "mRenderer");
        // A null GL10 is passed, so the frame code under test must not use it; the thread is named
        // to match the platform's GL thread.
        Thread glThread = new Thread(() -> renderer.onDrawFrame(null), "GLThread");
        glThread.start();
        glThread.join();
        // Runs the tasks the frame posted back to the main thread, such as the stats line update,
        // with 40 ms of looper time.
        idle(40);
    }

    private static int iconOf(ActivityTestingParticleSystem screen, int id) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so icons can be
        // compared with R.drawable and android.R.drawable ids.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A touch event at the looper's present time; afterMs runs the looper on before it. */
    private static long touch(View view, long downTime, int afterMs, int action, float x, float y) {
        // The looper runs on first, so each event's time is afterMs later than the one before; a
        // down then a move with afterMs 100 are 100 ms apart.
        idle(afterMs);
        long time = SystemClock.uptimeMillis();
        // A down uses its own time as its down time; later events pass the time the down returned,
        // so every event carries the same gesture start.
        MotionEvent event = MotionEvent.obtain(action == MotionEvent.ACTION_DOWN ? time : downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to MotionEvent's pool only after dispatch, when the views no longer
        // need it.
        event.recycle();
        return time;
    }

    @Test
    public void launchOpensTheScreenSchedulesTheDailyAlarmAndFinishes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The launcher sets the app's shared folder to its external files dir before opening any
        // screen.
        assertEquals(main.getExternalFilesDir(null), ViewUtils.appDir);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityTestingParticleSystem.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertTrue(main.isFinishing());

        // The launch scheduled exactly the alarm read here, a repeating wake-up alarm on the wall
        // clock.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(main.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        assertEquals(24L * 60 * 60 * 1000, alarm.getIntervalMs());
        // the next 08:00: today's midnight + 8 h, or 24 h later once that has passed
        ZonedDateTime now = ZonedDateTime.now(ZoneId.systemDefault());
        ZonedDateTime eight = now.toLocalDate().atStartOfDay(now.getZone()).plusHours(8);
        // At 07:30 the alarm is today's 08:00; at 09:00 it is tomorrow's. At exactly 08:00,
        // isBefore is false, so tomorrow is expected.
        ZonedDateTime expected = now.isBefore(eight) ? eight : eight.plusHours(24);
        assertEquals(expected.toInstant().toEpochMilli(), alarm.getTriggerAtMs());
        // The alarm's PendingIntent must broadcast to Notifier, not start an activity.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(Notifier.class.getName(), broadcast.getComponent().getClassName());
        assertTrue(shadowOf(alarm.operation).isBroadcastIntent());
    }

    @Test
    public void screenFadesInTheSplashAndSetsUpAfterOneSecond() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only create() runs here, so the splash and carousel can be checked before the screen
        // becomes visible.
        ActivityController<ActivityTestingParticleSystem> controller = Robolectric.buildActivity(
                ActivityTestingParticleSystem.class, shadowOf(main).getNextStartedActivity()).create();
        ActivityTestingParticleSystem screen = controller.get();
        // The splash text starts fully transparent and fades in on the way to visible.
        assertEquals(0f, screen.findViewById(R.id.textSplash).getAlpha(), 0f);
        // The carousel is built only by the set-up that runs a second after start.
        assertEquals(null, screen.carousel);
        // (Robolectric runs the animations started on the way to visible to their end, and the clock with them)
        controller.start().postCreate(null).resume().visible();
        // the sound system runs on the presets' sound player, on or off as "SoundOn" says
        assertSame(screen.getLevelList().soundPlayer, ActivityTestingParticleSystem.currentSystem.sounds);
        // Reading the same preference with the same default keeps the test valid whichever value
        // earlier tests left.
        assertEquals(Preferences.getBoolean("SoundOn", true), ActivityTestingParticleSystem.currentSystem.sounds.enabled);
        idle(1100);

        // Alpha 1 shows the fade ran to its end; the splash layout is then hidden.
        assertEquals(1f, screen.findViewById(R.id.textSplash).getAlpha(), 0f);
        assertEquals(View.GONE, screen.findViewById(R.id.layoutSplash).getVisibility());
        // the GL overlay sits in layoutGLParent, its frame callback is the screen's frame
        assertSame(screen.findViewById(R.id.layoutGLParent), FireworksOverlay.surfaceView.getParent());
        assertNotNull(FireworksOverlay.drawCallback);
        // the carousel lists every preset with its name and picture
        RecyclerView list = screen.findViewById(R.id.listViewTesting);
        assertEquals(screen.getLevelList().presetList.size(), list.getAdapter().getItemCount());
        // The first laid-out child need not be adapter position 0, so its position is looked up
        // before choosing the preset to compare with.
        View item = list.getChildAt(0);
        int position = list.getChildAdapterPosition(item);
        // Item text is the name between " - " and " -", followed by a non-breaking space.
        assertEquals(" - " + screen.getLevelList().presetList.get(position).name + " -\u00a0",
                ((TextView) item.findViewById(R.id.textItem)).getText().toString());
        assertNotNull(((ImageView) item.findViewById(R.id.imageItem)).getDrawable());
        assertEquals(View.GONE, screen.findViewById(R.id.layoutCaptureRect).getVisibility());
    }

    @Test
    public void playStopNextStepAndRewindDriveTheFramesAndTheStatsLine() throws Exception {
        ActivityTestingParticleSystem screen = openScreen();
        ParticleSystem system = ActivityTestingParticleSystem.currentSystem;
        TextView info = screen.findViewById(R.id.textViewInfo);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.debugPanel).getVisibility());

        // One frame fills the stats line: frame count, pending emitters, then particle count.
        glFrame();
        assertTrue(info.getText().toString(), info.getText().toString().matches("Fm: .*, E: \\d+, P: \\d+"));

        // Tapping play/stop while playing stops: the icon turns to play and a frame leaves the
        // tick unchanged.
        screen.findViewById(R.id.imagePlayStop).performClick();
        assertEquals(android.R.drawable.ic_media_play, iconOf(screen, R.id.imagePlayStop));
        int tick = system.tick;
        glFrame();
        assertEquals(tick, system.tick);

        // While stopped, next-step lets exactly one tick through: after two frames the tick is one
        // higher, not two.
        screen.findViewById(R.id.imageNextSteps).performClick();
        glFrame();
        glFrame();
        assertEquals(tick + 1, system.tick);
        // The line shows tick, pending emitter count and live particle count, so it matches the
        // system after the step.
        assertEquals("Fm: " + system.tick + ", E: " + system.pending.size + ", P: " + system.count(), info.getText().toString());

        // Playing again gives one tick per frame: tick + 1 after the step, tick + 2 after this
        // frame.
        screen.findViewById(R.id.imagePlayStop).performClick();
        assertEquals(android.R.drawable.ic_media_pause, iconOf(screen, R.id.imagePlayStop));
        glFrame();
        assertEquals(tick + 2, system.tick);

        // rewind replays the last preset from its start
        int last = screen.lastPresetIndex;
        // -1 would mean no preset has played yet, and rewind would have nothing to replay.
        assertNotEquals(-1, last);
        // Stopping first shows that rewind also restarts play: the icon returns to pause.
        screen.findViewById(R.id.imagePlayStop).performClick();
        screen.findViewById(R.id.imageRewind).performClick();
        assertEquals(last, screen.presetIndex);
        // framesToPlay -1 is the value rewind leaves and the value checked while playing freely.
        assertEquals(-1, screen.framesToPlay);
        assertEquals(android.R.drawable.ic_media_pause, iconOf(screen, R.id.imagePlayStop));
        glFrame();
        assertEquals(last, screen.lastPresetIndex);
        // After the next frame the replayed preset is current again and the refresh flag set by
        // rewind has been cleared.
        assertFalse(screen.needsRefresh);
    }

    @Test
    public void soundTogglesFromTheIconAndTheSettingsWindow() {
        ActivityTestingParticleSystem screen = openScreen();
        // Starting from the stored value lets every later check hold whatever state earlier tests
        // left.
        boolean on = Preferences.getBoolean("SoundOn", true);
        TextView label = screen.findViewById(R.id.textSound);

        screen.findViewById(R.id.imageSound).performClick();
        assertEquals(!on, Preferences.getBoolean("SoundOn", true));
        assertEquals(!on, ActivityTestingParticleSystem.currentSystem.sounds.enabled);
        // With sound on at the start, one tap turns it off, so the icon shows sound_off.
        assertEquals(on ? R.drawable.sound_off : R.drawable.sound_on, iconOf(screen, R.id.imageSound));

        screen.findViewById(R.id.imageSettings).performClick();
        // The settings window's icon and label mirror the state the side icon set.
        assertEquals(on ? R.drawable.sound_off : R.drawable.sound_on, iconOf(screen, R.id.imageMenuSound));
        assertEquals(on ? "Sound is Off" : "Sound is On", label.getText().toString());

        // Toggling in the window updates the preference, the sound system and both icons.
        screen.findViewById(R.id.imageMenuSound).performClick();
        assertEquals(on, Preferences.getBoolean("SoundOn", true));
        assertEquals(on, ActivityTestingParticleSystem.currentSystem.sounds.enabled);
        assertEquals(on ? R.drawable.sound_on : R.drawable.sound_off, iconOf(screen, R.id.imageMenuSound));
        assertEquals(on ? R.drawable.sound_on : R.drawable.sound_off, iconOf(screen, R.id.imageSound));
        assertEquals(on ? "Sound is On" : "Sound is Off", label.getText().toString());

        // The label is clickable too and flips the same setting.
        label.performClick();
        assertEquals(!on, Preferences.getBoolean("SoundOn", true));
        assertEquals(on ? "Sound is Off" : "Sound is On", label.getText().toString());
    }

    @Test
    public void settingsWindowPausesAndOffersContactSharePrivacyAndClose() throws Exception {
        ActivityTestingParticleSystem screen = openScreen();
        // A first frame starts ticks, so the pause below has a running system to stop.
        glFrame();
        View window = screen.findViewById(R.id.settingsWindow);
        View policy = screen.findViewById(R.id.layoutPrivacyPolicyContent);

        screen.findViewById(R.id.imageSettings).performClick();
        assertEquals(View.VISIBLE, window.getVisibility());
        assertTrue(screen.paused);
        int tick = ActivityTestingParticleSystem.currentSystem.tick;
        // While the window is open a frame does not advance the system.
        glFrame();
        assertEquals(tick, ActivityTestingParticleSystem.currentSystem.tick);

        screen.findViewById(R.id.layoutContactUs).performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        // Contact opens a mailto URI with ACTION_VIEW.
        assertEquals("mailto", mail.getData().getScheme());

        screen.findViewById(R.id.layoutShare).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Share wraps an ACTION_SEND in a chooser; the text ends with the app's package id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + screen.getPackageName()));

        screen.findViewById(R.id.layoutPrivacyPolicy).performClick();
        assertEquals(View.VISIBLE, policy.getVisibility());
        screen.findViewById(R.id.imageClosePrivacyPolicy).performClick();
        assertEquals(View.GONE, policy.getVisibility());

        // Closing the window clears paused; two frames then move the tick on.
        screen.findViewById(R.id.imageMenuClose).performClick();
        assertEquals(View.GONE, window.getVisibility());
        assertFalse(screen.paused);
        glFrame();
        glFrame();
        assertTrue(ActivityTestingParticleSystem.currentSystem.tick > tick);

        screen.findViewById(R.id.imageSettings).performClick();
        // Tapping the background outside the menu also closes the window and resumes.
        screen.findViewById(R.id.overallBackgroundMenu).performClick();
        assertEquals(View.GONE, window.getVisibility());
        assertFalse(screen.paused);
    }

    @Test
    public void touchPadDragsAnEmitterReplaysItsPathAndSlidesTheSideMenu() throws Exception {
        ActivityTestingParticleSystem screen = openScreen();
        View pad = screen.findViewById(R.id.touchPad);
        View menu = screen.findViewById(R.id.layoutSideMenu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The side menu starts visible but slid left, off screen.
        float closedX = menu.getX();
        assertTrue(closedX < 0);
        // "Spiral Particles": its emitters stay pending for seconds; the press grabs the first of them
        // (the second frame updates the system whatever the first did, ending the missile show's 0 ms emitter)
        PresetTest.tapCarouselItem(screen, 6);
        glFrame();
        glFrame();
        assertEquals(6, screen.lastPresetIndex);
        // The first pending emitter is the one the press at its position should grab.
        ParticleEmitter emitter = ActivityTestingParticleSystem.currentSystem.pending.head.value;
        float x = emitter.position.x, y = emitter.position.y;

        // press on the emitter and drag it
        long t = touch(pad, 0, 0, MotionEvent.ACTION_DOWN, x, y);
        touch(pad, t, 100, MotionEvent.ACTION_MOVE, x + 20, y + 20);
        touch(pad, t, 100, MotionEvent.ACTION_MOVE, x + 40, y + 40);
        Thread.sleep(300); // the path's timestamps are wall-clock times
        touch(pad, t, 100, MotionEvent.ACTION_MOVE, x + 60, y + 60);
        touch(pad, t, 300, MotionEvent.ACTION_MOVE, x + 60, y + 60); // held still, then lifted: no fling
        touch(pad, t, 10, MotionEvent.ACTION_UP, x + 60, y + 60);
        assertSame(emitter, screen.activeEffect);
        assertEquals(x + 60, emitter.position.x, 0f);
        assertEquals(y + 60, emitter.position.y, 0f);
        // The emitter ends at the last drag point, becomes the active effect and starts recording
        // a path.
        assertEquals(2, screen.points.size());
        assertTrue(screen.recording);

        // a double tap away from it replays the path with its timing; its first tap opens the menu
        // (the menu's slide stays at its first frame meanwhile: running it would jump the clock by its 1 s)
        ShadowChoreographer.setPaused(true);
        // Two taps 100 ms apart at (5, 5), far from the emitter, form the double tap.
        t = touch(pad, 0, 100, MotionEvent.ACTION_DOWN, 5, 5);
        touch(pad, t, 50, MotionEvent.ACTION_UP, 5, 5);
        t = touch(pad, 0, 100, MotionEvent.ACTION_DOWN, 5, 5);
        touch(pad, t, 50, MotionEvent.ACTION_UP, 5, 5);
        // With the choreographer paused, the replay has begun but not ended: the emitter stands at
        // the earlier path point x + 40.
        assertEquals(x + 40, emitter.position.x, 0f);
        ShadowChoreographer.setPaused(false);
        // 1100 ms lets the replay reach the path's last point and the menu's 1 s slide reach x =
        // 0.
        idle(1100);
        assertEquals(x + 60, emitter.position.x, 0f);
        assertEquals(0f, menu.getX(), 0f);

        // a fling closes the menu again and ends the recording
        t = touch(pad, 0, 0, MotionEvent.ACTION_DOWN, 10, 100);
        touch(pad, t, 10, MotionEvent.ACTION_MOVE, 60, 100);
        touch(pad, t, 10, MotionEvent.ACTION_MOVE, 110, 100);
        touch(pad, t, 10, MotionEvent.ACTION_UP, 160, 100);
        idle(1100);
        // The menu is back at its starting offset and the recording has stopped.
        assertEquals(closedX, menu.getX(), 0f);
        assertFalse(screen.recording);
    }

    @Test
    public void backEndsTheScreen() {
        ActivityTestingParticleSystem screen = openScreen();
        // ExitOnBackHandler ends the process after finishing: the exit is caught here instead
        SecurityManager noExit = new SecurityManager() {
            // Every permission check passes; only exit is refused, by an exception carrying the
            // status.
            @Override public void checkPermission(Permission permission) { }
            @Override public void checkPermission(Permission permission, Object context) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        };
        // Installed only for the back press and always removed in finally, so later tests can exit
        // normally.
        System.setSecurityManager(noExit);
        try {
            screen.onBackPressed();
            fail("the process was not ended");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // finish ran before the exit attempt, so the screen is finishing.
        assertTrue(screen.isFinishing());
    }
}

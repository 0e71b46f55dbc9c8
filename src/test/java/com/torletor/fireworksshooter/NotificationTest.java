/*
 * Checks the daily notification end to end. MainActivity's setup schedules an alarm, and
 * fireDailyAlarm fires it through the shadow AlarmManager. The Notifier broadcast then starts a
 * "SliceThread" that posts the notification, and the shadow NotificationManager shows what was
 * posted. The static Notifier.enabled flag holds posting back while the ball game is resumed, so
 * it is cleared before each test; the second test relies on ActivityGame's pause to release it.
 */
package com.torletor.fireworksshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;


import com.torletor.fireworksshooter.Share.Notifier;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

/** The daily notification (J2): the alarm MainActivity sets fires the Notifier broadcast, which posts it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * The application context, whose AlarmManager and NotificationManager are the ones the app
     * uses.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void noBallGameInFront() {
        // the flag is static: a ball game left resumed by another test class would still hold it
        Notifier.enabled = false;
    }

    /** Fires the alarm as AlarmManager would and waits for the "SliceThread" that onReceive starts. */
    private void fireDailyAlarm() throws InterruptedException {
        // Takes the next scheduled alarm and fires it as AlarmManager would deliver it; the main
        // looper is then idled so onReceive runs.
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // The notification is posted from the thread onReceive starts, so every live thread named
        // "SliceThread" is joined, up to 10 s each, before the assertions read the posted list.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("SliceThread")) {
                thread.join(10000);
            }
        }
    }

    private ShadowNotificationManager notifications() {
        return shadowOf(context.getSystemService(NotificationManager.class));
    }

    @Test
    public void theScheduledBroadcastPostsTheDailyNotification() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();

        fireDailyAlarm();

        List<Notification> posted = notifications().getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // The notification uses the "channel_name" channel, and that channel must also exist on
        // the manager.
        assertEquals("channel_name", notification.getChannelId());
        assertNotNull(context.getSystemService(NotificationManager.class).getNotificationChannel("channel_name"));
        String appName = context.getString(R.string.app_name);
        assertEquals(appName + " - Notification", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().startsWith(appName));
        assertEquals(R.drawable.app_icon_tiny, notification.getSmallIcon().getResId());
        // The notification cancels itself when tapped, and the tap opens MainActivity through an
        // activity PendingIntent.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
    }

    @Test
    public void noneWhileTheBallGameIsInFront() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<ActivityGame> game = Robolectric.buildActivity(ActivityGame.class).setup();

        // While ActivityGame is resumed nothing is posted; after it pauses, the next firing posts
        // exactly one.
        fireDailyAlarm();
        assertEquals(0, notifications().size());

        game.pause();
        fireDailyAlarm();
        assertEquals(1, notifications().size());
    }
}

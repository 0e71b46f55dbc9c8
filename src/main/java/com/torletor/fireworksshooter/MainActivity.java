/*
 * Entry activity that records the external files directory in ViewUtils.appDir and starts
 * ActivityTestingParticleSystem. It then schedules a repeating alarm that broadcasts to Notifier
 * and finishes itself. The four static flags all start false, so by default the log preference is
 * not written and the alarm repeats daily rather than every 15 minutes.
 */
package com.torletor.fireworksshooter;

import androidx.appcompat.app.AppCompatActivity;
import app.fireworks.Preferences;
import app.fireworks.ViewUtils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torletor.fireworksshooter.Share.Notifier;

import java.util.Date;

public class MainActivity extends AppCompatActivity
{
    public static boolean verboseLogging = !true;

    public static boolean repeatEvery15Min = !true;

    public static boolean debugMode = !true;

    public static boolean logEnabled = !true;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        ViewUtils.appDir = getExternalFilesDir(null);

        Intent intent;

        intent = new Intent(this, ActivityTestingParticleSystem.class);
        // REORDER_TO_FRONT brings an existing instance of that activity forward instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);

        if ( verboseLogging )
        {
            Preferences.putBoolean("Log",true);
        }

        new Notifier();

        try
        {
            AlarmManager alarmMgr;
            Intent alarmIntent;
            PendingIntent alarmPendingIntent;

            alarmMgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

            alarmIntent = new Intent(this, Notifier.class);

            alarmIntent.putExtra("onetime",Boolean.FALSE);
            // The two flags are separate bits, so adding them equals OR-ing them. Request code 0
            // and the same intent yield the same PendingIntent on every launch, so the alarm set
            // below replaces the previous one instead of adding another.
            alarmPendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent,PendingIntent.FLAG_IMMUTABLE+PendingIntent.FLAG_UPDATE_CURRENT);

            if ( repeatEvery15Min )
            {
                // 15 minutes is 900000 ms, and the first broadcast is due immediately.
                int interval = 1000 * 60 * 15;

                alarmMgr.setInexactRepeating(
                        AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis(),
                        interval,
                        alarmPendingIntent);

                ViewUtils.logError("Set Alarm with repeat of 15 minutes");
            }
            else
            {
                Date triggerDate;

                try
                {
                    // The 8-hour offset below lands on 8 AM only if this format-and-parse round
                    // trip drops the time of day. If parsing fails, the fallback is the current
                    // time, so the first trigger comes 8 hours from now.
                    triggerDate = ViewUtils.dateFormat.parse(ViewUtils.dateFormat.format(new Date()));
                }
                catch (Exception e)
                {
                    System.out.println(e.toString());
                    triggerDate = new Date();
                }

                long triggerTime = triggerDate.getTime();

                // 24 hours

                long repeatInterval = 1000 * 60 * 60 * 24;

                // Delay to 8 AM

                triggerTime += 1000 * 60 * 60 * 8;

                // Example: started at 09:30, today's 08:00 has already passed, so the first
                // trigger moves to 08:00 the next day.
                if (triggerTime < System.currentTimeMillis())
                {
                    // Add 24 hours, once 8 AM has passed

                    triggerTime += repeatInterval;
                }

                alarmMgr.setInexactRepeating(
                        AlarmManager.RTC_WAKEUP,
                        triggerTime,
                        repeatInterval,
                        alarmPendingIntent);

                ViewUtils.logError("Set Alarm for 8AM (repeat 24h)");
            }
        }
        catch (Exception e)
        {
            // A scheduling failure is only logged, and finish still runs.
            ViewUtils.logError(e.toString());
        }

        // Finishing right after launching the other activity keeps this one off the back stack.
        finish();
    }
}

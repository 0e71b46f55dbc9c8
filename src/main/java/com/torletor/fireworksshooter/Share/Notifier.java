/*
 * BroadcastReceiver that, on each broadcast, builds a UiActionTask with mode 5 and runs it on a
 * new thread named SliceThread, so onReceive returns at once.
 */
package com.torletor.fireworksshooter.Share;

import app.actions.UiActionTask;
import app.fireworks.ViewUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Notifier extends BroadcastReceiver
{
    public String channelId = "channel_name";

    public static boolean enabled;

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        UiActionTask t = new UiActionTask(this,5,context);

        ViewUtils.startNamedThread("SliceThread",t);
    }

}

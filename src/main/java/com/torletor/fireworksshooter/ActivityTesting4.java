/*
 * Activity that inflates its layout, queues a ViewTask with mode 1 on the UI thread, and schedules
 * a BlockSpawner with mode 2 to run after a delay of 20 through ViewUtils.runAfterDelay.
 */
package com.torletor.fireworksshooter;

import app.actions.ViewTask;
import androidx.appcompat.app.AppCompatActivity;
import app.fireworks.ViewUtils;

import android.os.Bundle;

import app.blocks.BlockSpawner;

public class ActivityTesting4 extends AppCompatActivity
{
    public static final int INITIAL_MODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testing4);

        ViewUtils.runOnUiThread(this,new ViewTask(1,this));

        ViewUtils.runAfterDelay(20,new BlockSpawner(2,this));
    }

}

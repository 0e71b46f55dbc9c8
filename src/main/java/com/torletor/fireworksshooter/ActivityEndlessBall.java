/*
 * Activity whose onCreate only inflates activity_endless_ball; otherwise it keeps the
 * AppCompatActivity defaults.
 */
package com.torletor.fireworksshooter;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

public class ActivityEndlessBall extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_endless_ball);

    }

}

package com.torletor.fireworksshooter;

import android.os.Bundle;

public class ActivityEndlessBall extends f.d_2 {
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Only inflates the layout; no state is kept.
        setContentView(R.layout.activity_endless_ball);

    }

}

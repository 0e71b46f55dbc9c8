/*
 * Plain Activity, not AppCompat, whose onCreate only inflates activity_testing2.
 */
package com.torletor.fireworksshooter;

import android.app.Activity;
import android.os.Bundle;

public class ActivityTesting2 extends Activity {


    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testing2);

    }


}

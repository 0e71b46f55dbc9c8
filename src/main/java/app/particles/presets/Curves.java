/*
 * Base for preset builders. It holds an activity reference and turns double literals into float
 * arrays.
 */
package app.particles.presets;

import android.app.Activity;

/**
 * Base of the preset builders: the activity their configs are made for, and the number-list helper
 * for curve values and times.
 */
public class Curves {
    public Activity activity;

    public Curves(Activity activity) {
        this.activity = activity;
    }

    public static float[] curve(double... values) {
        float[] out = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            // Narrows each value to float: curve(0, 0.5, 1) gives {0f, 0.5f, 1f}.
            out[i] = (float) values[i];
        }
        return out;
    }
}

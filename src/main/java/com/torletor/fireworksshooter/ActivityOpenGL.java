/*
 * An Activity that carries touch records. The constructor adds one record, so index 0 exists
 * before any listener writes to it. timestamp supplies the wall-clock milliseconds used for press
 * times.
 */
package com.torletor.fireworksshooter;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the touch state that GlTouchListener writes. Entry 0 is the single tracked pointer.
 */
public class ActivityOpenGL extends Activity {

    public List<TouchState> touchStates = new ArrayList<>();

    public ActivityOpenGL() {
        touchStates.add(new TouchState());
    }

    // Milliseconds, as stored in TouchState.pressedAt.
    public static long timestamp() {
        return System.currentTimeMillis();
    }

    public static final class TouchState {
        public boolean pressed;
        public boolean wasPressed;
        public int lastX;
        public int lastY;
        public float velocityX;
        public float velocityY;
        public long pressedAt;
    }
}

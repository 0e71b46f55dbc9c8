/*
 * Gesture callback that writes into the first TouchState of ActivityOpenGL. A press records
 * position and time, each drag turns the movement since the last event into a velocity, and a
 * fling clears pressed. The tap callbacks do nothing.
 */
package com.torletor.fireworksshooter;

import app.fireworks.GestureRouter;

public final class GlTouchListener implements GestureRouter.GestureCallback
{
    public final ActivityOpenGL activity;

    public GlTouchListener(ActivityOpenGL activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onTapped()
    {
    }

    @Override
    public final void onSingleTapped()
    {
    }

    @Override
    public final void onDoubleTapped()
    {
    }

    @Override
    public final void onDragged(int x, int y)
    {
        ActivityOpenGL.TouchState t = activity.touchStates.get(0);

        t.wasPressed = t.pressed;

        // Velocity is ten times the pixel change per drag event, not per unit of time: moving from
        // x 100 to 104 gives velocityX 40.
        t.velocityX = (x - t.lastX)*10;
        t.velocityY = (y - t.lastY)*10;

        t.lastX = x;
        t.lastY = y;
    }

    @Override
    public final void onPressed(int x, int y)
    {
        ActivityOpenGL.TouchState t = activity.touchStates.get(0);

        t.pressed = true;
        t.pressedAt = ActivityOpenGL.timestamp();
        // A new gesture's first drag is measured from where it was pressed.
        t.lastX = x;
        t.lastY = y;
    }

    @Override
    public final void onFlung(float startX, int x, int y)
    {
        ActivityOpenGL.TouchState t = activity.touchStates.get(0);

        // Velocities from the last drag are left unchanged.
        t.pressed = false;
    }

}

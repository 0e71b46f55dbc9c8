/*
 * Implements every GestureRouter.GestureCallback method with an empty body, so it can fill any
 * place that needs a callback while ignoring taps, presses, drags and flings.
 */
package com.torletor.fireworksshooter;

import app.fireworks.GestureRouter;

/**
 * A no-op listener for GestureRouter callbacks.
 * All methods are empty.
 */
public final class NoOpListener implements GestureRouter.GestureCallback {

    @Override
    public final void onSingleTapped() {}

    @Override
    public final void onDoubleTapped() {}


    @Override
    public final void onPressed(int x, int y) {}

    @Override
    public final void onTapped() {}
    @Override
    public final void onDragged(int x, int y) {}
    /**
     * Here startX is a float while endX and endY are ints, as the interface declares.
     */
    @Override
    public final void onFlung(float startX, int endX, int endY) {}
}

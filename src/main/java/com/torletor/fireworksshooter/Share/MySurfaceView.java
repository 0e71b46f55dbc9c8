/*
 * SurfaceView that registers itself for its surface's create, change and destroy events and
 * prepares a red fill Paint. All three handlers are empty, so the shown code draws nothing on the
 * surface.
 */
package com.torletor.fireworksshooter.Share;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
    public Paint dotPaint;

    public MySurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Registered in the constructor so surfaceCreated is not missed when the surface first
        // appears.
        getHolder().addCallback(this);
        dotPaint = new Paint();
        dotPaint.setColor(Color.RED);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {

    }
}

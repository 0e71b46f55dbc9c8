/*
 * Holds what a fading trail needs: the followed view, the fade time, the paint, and lists of
 * recorded centres and their times. panel starts out null, and the constructor only posts the task
 * that creates it, so code reading panel before that task runs sees null.
 */
package com.torletor.fireworksshooter.Share;

import android.graphics.Paint;
import android.view.View;

import app.actions.ViewTask;
import app.fireworks.Vector2;
import app.fireworks.ViewUtils;

import java.util.ArrayList;

/**
 * A trail that fades out behind a moving view. ViewTask 12 puts a MyDrawingPanel just behind the
 * view, and the panel draws the view's recent centres (BlockSpawner 11), each fading over
 * durationMs.
 */
public final class TrailEffect {
    public final View view;
    public final long durationMs;
    public final Paint paint;
    public MyDrawingPanel panel;
    public final ArrayList<Vector2> points = new ArrayList<>();
    public final ArrayList<Long> times = new ArrayList<>();

    public TrailEffect(View view, long durationMs, Paint paint) {
        this.view = view;
        this.durationMs = durationMs;
        this.paint = paint;
        // Posted so the panel is inserted once the view is in its parent.
        ViewUtils.postToView(view, new ViewTask(12, this));
    }
}

/*
 * Keeps view-backed bodies for one screen and settles their overlaps as the panel's draw callback.
 * New bodies wait in additions until processAdditions moves them into the map keyed by view.
 * processRemovals drops bodies whose view has been detached. processCollisions moves and bounces
 * the moving bodies and marks every body involved, and publishState copies the marked positions
 * back to their views. draw runs the step through TaskRunnable kind 7.
 */
package com.torletor.fireworksshooter.Share;

import android.graphics.Canvas;
import android.view.View;

import app.fireworks.Action;
import app.fireworks.ShapeBody;
import app.fireworks.ShareFilter;
import app.fireworks.Vector2;
import app.fireworks.ViewUtils;

import game.tasks.TaskRunnable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The view bodies of one screen. Every frame of the panel runs one step (TaskRunnable kind 7):
 * preUpdate moves the bodies' views, then the moving bodies are pushed out of the blocking bodies
 * they overlap and bounce off them, and the corrected positions go back to the views.
 */
public final class ShareRegistry implements MyDrawingPanel.DrawCallback {
    public final MyDrawingPanel panel;
    public final Action preUpdate;
    /** Bodies by their view, in the order they were added. */
    public final LinkedHashMap<View, ShapeBody> bodies = new LinkedHashMap<>();
    /**
     * Bodies are queued here rather than put into the map directly, so the map stays unchanged
     * while a step is iterating it.
     */
    public final ArrayList<ShapeBody> additions = new ArrayList<>();
    public final ShareFilter filter = new ShareFilter(this);

    public ShareRegistry(MyDrawingPanel panel, Action preUpdate) {
        this.panel = panel;
        this.preUpdate = preUpdate;
        // Registers this registry as the panel's callback, so every draw of the panel runs one
        // step. A later registry built on the same panel replaces this one.
        panel.drawCallback = this;
    }

    /** The body joins the registry at the end of the current (or next) step. */
    public final ShapeBody add(View view) {
        ShapeBody body = new ShapeBody(view);
        additions.add(body);
        return body;
    }

    @Override
    public final void draw(Canvas canvas) {
        new TaskRunnable(7, this).run();
    }

    /**
     * A moving body (delta is its velocity per frame) that overlaps a blocking body is pushed back
     * out and its velocity is reflected off the contact. Against another moving body the push is
     * shared by mass: each of the two takes its own share when its turn comes. Both bodies are
     * marked as hit for this step.
     */
    public final void processCollisions() {
        Vector2 push = new Vector2();
        for (ShapeBody body : bodies.values()) {
            // Only moving bodies are resolved here. Static or still bodies are skipped as movers
            // but can still be the other body that a mover is pushed out of.
            if (body.isStatic || (body.delta.x == 0 && body.delta.y == 0)) {
                continue;
            }
            // Candidates come from the filter, and only those for which computePenetration reports
            // an overlap (and fills push) are handled.
            for (ShapeBody other : filter.collectMatching(body)) {
                if (!body.computePenetration(other, push)) {
                    continue;
                }
                // The push is turned, if needed, to point from this body towards the other one.
                Vector2 center = body.bounds.getCenter();
                // dx and dy end up as the other centre minus this centre. For example, with body
                // at (0,0), other at (10,0) and push (-3,0), the dot product is -30, so push flips
                // to (3,0) and the translate by -push moves the body left, away from the other.
                float dx = -center.x, dy = -center.y;
                center = other.bounds.getCenter();
                dx += center.x;
                dy += center.y;
                if (push.x * dx + push.y * dy < 0) {
                    push.x = -push.x;
                    push.y = -push.y;
                }
                boolean otherMoves = !other.isStatic && (other.delta.x != 0 || other.delta.y != 0);
                float total = body.mass + other.mass;
                // The share is 0 against a static or still body, so the mover takes the whole
                // push. Between two movers of mass 1 and 3, share is 0.25 and the lighter body
                // moves 0.75 of the depth. When both masses are 0, each takes half.
                float share = !otherMoves ? 0 : total > 0 ? body.mass / total : 0.5f;
                body.transform.position.translate(-push.x * (1 - share), -push.y * (1 - share));
                // The translate above needs the full penetration depth, so the vector is
                // normalized only afterwards, for the reflection.
                push.normalize();
                float along = body.delta.x * push.x + body.delta.y * push.y;
                // Velocity is reflected only while it still points into the other body. For
                // example, delta (2,0) against normal (1,0) gives along = 2, and delta becomes
                // (-2,0).
                if (along > 0) {
                    body.delta.x -= 2 * along * push.x;
                    body.delta.y -= 2 * along * push.y;
                }
                // The other body's position is not changed here. It is only marked, so
                // publishState rewrites its view from its own transform.
                body.marked = true;
                other.marked = true;
            }
        }
    }

    /** Bodies whose views were taken off the screen leave the registry. */
    public final void processRemovals() {
        // Removing through the values view deletes the whole map entry. A body whose view has no
        // parent is dropped even if it was hit in this step.
        bodies.values().removeIf(body -> body.view.getParent() == null);
    }

    public final void processAdditions() {
        for (ShapeBody body : additions) {
            bodies.put(body.view, body);
        }
        // Putting a view that is already a key replaces its body but keeps the key's original
        // place in the iteration order.
        additions.clear();
    }

    /** The views of the bodies that were hit follow their corrected positions. */
    public final void publishState() {
        for (ShapeBody body : bodies.values()) {
            if (body.marked) {
                // Unmarked bodies leave their views where they are, so only bodies involved in a
                // hit are repositioned.
                ViewUtils.setCenterPosition(body.view, body.transform.position.x, body.transform.position.y);
            }
        }
    }
}

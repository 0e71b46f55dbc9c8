/*
 * Adapts one scene node to two roles, a deferred action and a draw callback. As an action, modes 1
 * and 2 detach the node, and every other mode starts a 2000 ms fade of its alpha to 0 and clears
 * its tag. As a draw callback, it updates the node's bounds, layout and transform before drawing
 * it onto the canvas.
 */
package app.actions;

import app.fireworks.Action;
import app.fireworks.Animations;
import app.fireworks.AnimationTarget;
import app.fireworks.SceneNode;

import android.graphics.Canvas;

import com.torletor.fireworksshooter.Share.MyDrawingPanel;

public final class DrawingPanelTask implements MyDrawingPanel.DrawCallback, Action {
    public final int mode;
    public final SceneNode panel;
    public DrawingPanelTask(int mode, SceneNode panel) {
        this.mode = mode;
        this.panel = panel;
    }

    @Override
    public final void run() {
        switch (mode) {
            default:
                SceneNode node = this.panel;
                Animations.PropertyAnimation anim = new Animations.PropertyAnimation(new AnimationTarget(node), "alpha", 0.0f, 2000L);
                Animations.start(anim);
                // The tag is cleared as soon as the fade starts, not when it ends.
                node.tag = null;
                break;
            case 1:
                this.panel.detach(true);
                break;
            case 2:
                this.panel.detach(true);
                break;
        }
    }
    @Override
    public final void draw(Canvas canvas) {
        SceneNode node = this.panel;
        node.updateBounds();
        this.panel.updateLayout();
        this.panel.computeTransform();
        this.panel.draw(canvas);
    }
}

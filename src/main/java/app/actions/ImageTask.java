/*
 * Removes the given image view from its parent when run, via ViewUtils.removeFromParent.
 */
package app.actions;

import app.fireworks.Action;
import app.fireworks.ViewUtils;

import android.widget.ImageView;

public final class ImageTask implements Action {
    public final ImageView view;
    public ImageTask(ImageView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        ViewUtils.removeFromParent(view);
    }
}

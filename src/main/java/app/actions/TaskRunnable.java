/*
 * Performs one small UI job chosen by kind, casting target and argument to the types that kind
 * needs; a mismatch fails with ClassCastException. Kind 1 hides a view and unpauses the particle
 * activity, and kind 2 hides an overlay and starts the next level. Kind 3 passes a message to a
 * handler, and kind 4 removes an image from a board item's parent view. Any other kind runs an
 * optional action and dismisses a dialog.
 */
package app.actions;

import app.evvaria.BoardItem;
import app.evvaria.GameProgress;
import app.fireworks.Action;
import app.fireworks.MessageBox;
import app.fireworks.ViewUtils;
import app.messages.MessageHandler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torletor.fireworksshooter.ActivityGame;
import com.torletor.fireworksshooter.ActivityTestingParticleSystem;

public final class TaskRunnable implements Action {
    public final int kind;
    public final Object target;
    public final Object argument;
    public TaskRunnable(Object target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.argument = extra;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                ActivityTestingParticleSystem activity = ((ActivityTestingParticleSystem) this.target);
                View hostView = (View) this.argument;
                activity.getClass();
                ViewUtils.hideView(hostView);
                activity.paused = false;
                break;
            case 2:
                hostView = (ViewGroup) this.target;
                ActivityGame parent = (ActivityGame) this.argument;
                ViewUtils.hideView(hostView);
                // Advancing first means updateLevelText and startLevel run after the level has
                // changed.
                GameProgress.nextLevel();
                parent.updateLevelText();
                parent.startLevel();
                break;
            case 3:
                MessageHandler handler = (MessageHandler) this.target;
                String message = (String) this.argument;
                handler.handle(message);
                break;
            case 4:
                BoardItem item = (BoardItem) this.target;
                ImageView toRemove = (ImageView) this.argument;
                item.parentView.removeView(toRemove);
                break;
            case 0:
            default:
                Action action = (Action) this.target;
                MessageBox dialog = (MessageBox) this.argument;
                // The action may be null, but the dialog may not. The dialog is dismissed after
                // the action runs.
                if (action != null) {
                    action.run();
                }
                dialog.dismiss();
                break;
        }
    }
}

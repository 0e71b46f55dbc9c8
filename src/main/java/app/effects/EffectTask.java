/*
 * Drives a firing loop for a ball launcher that posts itself again. Each run checks which task
 * owns the launcher and whether the loop should stop, then fires once and reposts itself after
 * delay ms. Ownership is held in the launcher's firingTask field: a run claims it, and it is
 * cleared when the loop ends so that a later task can start.
 */
package app.effects;

import app.evvaria.BallLauncher;
import app.evvaria.BallRow;
import app.fireworks.Action;
import app.fireworks.ViewUtils;

/**
 * mode 1: target is a BallLauncher; fires it every delay ms until its stopped flag is set (a fling
 * or a won level stops it) or its row is dropped (Replay, Next, a machine change). A launcher has
 * one such chain at a time: a task posted while another fires it ends at once.
 */
public final class EffectTask implements Action {
    public final int delay;
    public final int mode;
    public final Object target;

    public EffectTask(int delay, int mode, Object target) {
        this.delay = delay;
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 1: {
                BallLauncher launcher = (BallLauncher) this.target;
                // Another task owns the launcher, so this one quits without touching firingTask.
                if (launcher.firingTask != null && launcher.firingTask != this) {
                    return;
                }
                BallRow row = launcher.game.level.ballVolley;
                // A null row means no volley is in play; contains checks that this launcher still
                // belongs to the current row.
                if (launcher.stopped || row == null || !row.launchers.contains(launcher)) {
                    launcher.firingTask = null;
                    return;
                }
                launcher.firingTask = this;
                launcher.fire();
                ViewUtils.runDelayed(this.delay, this);
                return;
            }
        }
    }
}

/*
 * Runs one step of scene handling for a GameBoard, chosen by type: 0 reacts to the last physics
 * contact the world recorded, and any other value calls spawnEvvaRia at 600, 1000.
 */
package app.evvaria;

import app.actions.ViewTask;
import app.fireworks.Action;
import app.fireworks.ViewUtils;
import app.physics.DelayedAction;
import app.physics.PhysicsBody;
import app.physics.PhysicsWorld;

import android.animation.Animator;
import android.animation.ObjectAnimator;

import org.jbox2d.dynamics.contacts.Contact;

public final class SceneStep implements Action {
    public final int type;
    public final GameBoard game;

    public SceneStep(GameBoard board, int type) {
        this.type = type;
        this.game = board;
    }

    @Override
    public final void run() {

        String idLower;
        switch (type) {
            case 0:
                {
                    // Both fixtures' user data are item ids, and the step stops when either id
                    // finds no body.
                    PhysicsWorld world = this.game.world;
                    Contact lastEvent = world.lastEvent;
                    if (lastEvent != null) {
                        PhysicsBody first = world.findItem((Integer) lastEvent.getFixtureA().getUserData());
                        if (first != null) {
                            PhysicsBody second = this.game.world.findItem((Integer) lastEvent.getFixtureB().getUserData());
                            if (second != null) {
                                // Only the first body's type, in lower case, picks the branch. A
                                // picture cell has its swing animator cancelled, removed and
                                // marked stopped, then a ViewTask for it is posted with no delay.
                                // When the first body is ground, a second body whose whole type is
                                // block, match or diamond goes to DelayedAction after 1000 ms.
                                idLower = first.type.toLowerCase();
                                if (!idLower.equals("ground")) {
                                    if (idLower.equals("picture_cell")) {
                                        Animator animator = (ObjectAnimator) first.extras.get("animator");
                                        if (animator != null) {
                                            animator.cancel();
                                            first.extras.remove("animator");
                                            first.swingStopped = true;
                                        }
                                        ViewUtils.runDelayed(0, new ViewTask(7, first));
                                    }
                                } else if (second.type.toLowerCase().matches("block|match|diamond")) {
                                    ViewUtils.runDelayed(1000, new DelayedAction(this.game.world, second));
                                }
                            }
                        }
                    }
                    return;
                }
            default:
                this.game.spawnEvvaRia(600.0f, 1000.0f);
                return;
        }
    }
}

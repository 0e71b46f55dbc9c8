package app.evvaria;

import app.actions.ViewTask;
import engine.ItemEvent;
import app.fireworks.Action;
import app.fireworks.ViewUtils;
import physics.BoardItem;
import physics.GroundHitTask;
import physics.PhysicsWorld;

import android.animation.Animator;
import android.animation.ObjectAnimator;

/**
 * Type 0 handles the world's last contact event. Any other type spawns the ball machine at (600,
 * 1000).
 */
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
                    PhysicsWorld world = this.game.world;
                    ItemEvent lastEvent = world.lastEvent;
                    // Does nothing unless both bodies of the event are still in the world.
                    if (lastEvent != null) {
                        BoardItem first = world.getBody(lastEvent.first.id);
                        if (first != null) {
                            BoardItem second = this.game.world.getBody(lastEvent.second.id);
                            if (second != null) {
                                // Only the first body's type picks the branch, compared in lower
                                // case.
                                idLower = first.type.toLowerCase();
                                if (!idLower.equals("ground")) {
                                    if (idLower.equals("picture_cell")) {
                                        Animator animator = (ObjectAnimator) first.properties.get("animator");
                                        if (animator != null) {
                                            animator.cancel();
                                            // Removed after cancelling so a later contact does not
                                            // cancel it again.
                                            first.properties.remove("animator");
                                            first.stopped = true;
                                        }
                                        ViewUtils.runDelayed(0, new ViewTask(7, first));
                                    }
                                } else if (second.type.toLowerCase().matches("block|match|diamond")) {
                                    PhysicsWorld groundWorld = this.game.world;
                                    ViewUtils.runDelayed(1000, new GroundHitTask(groundWorld, second));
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

/*
 * Wraps a PhysicsBody so that its removal can be scheduled as an Action. Running it twice leaves
 * the world unchanged, because destroy only removes the body once.
 */
package app.physics;

import app.fireworks.Action;

/**
 * Removes an item from the world when it runs: its body leaves the world and its view the board.
 */
public final class DelayedAction implements Action {
    public final PhysicsWorld world;
    public final PhysicsBody item;

    public DelayedAction(PhysicsWorld world, PhysicsBody item) {
        this.world = world;
        this.item = item;
    }

    @Override
    public final void run() {
        this.item.destroy(true);
    }
}

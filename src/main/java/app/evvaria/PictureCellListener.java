/*
 * Reacts to jbox2d contacts; only beginContact acts, and the other three callbacks are empty. On
 * contact it turns fixture A's user data into a body id and ignores anything that is not a
 * "picture_cell". For a picture cell it cancels and forgets any swing animator stored in the
 * body's extras, then schedules a mode 7 BlockSpawner for it with no delay.
 */
package app.evvaria;

import app.blocks.BlockSpawner;
import app.fireworks.ViewUtils;
import app.physics.PhysicsBody;

import android.animation.ObjectAnimator;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.collision.Manifold;
import org.jbox2d.dynamics.contacts.Contact;

public final class PictureCellListener implements ContactListener
{
    public final GameBoard scene;

    public PictureCellListener(GameBoard scene)
    {
        this.scene = scene;
    }

    @Override
    public final void endContact(Contact contact) {}

    @Override
    public final void preSolve(Contact contact, Manifold oldManifold) {}

    @Override
    public final void postSolve(Contact contact, ContactImpulse impulse) {}

    @Override
    public final void beginContact(Contact event)
    {
        // Only fixture A is checked, so a picture cell reached as fixture B does nothing here.
        PhysicsBody item = scene.world.findItem((Integer) event.getFixtureA().getUserData());
        if (item == null || !item.type.equals("picture_cell"))
            return;

        ObjectAnimator animator = (ObjectAnimator)item.extras.get("animator");
        // The animator is removed from extras after it is cancelled, so a later contact skips this
        // block and only schedules the spawner.
        if (animator != null)
        {
            animator.cancel();
            item.extras.remove("animator");
            item.swingStopped = true;
        }

        ViewUtils.runDelayed(0, new BlockSpawner(7, item));
    }
}

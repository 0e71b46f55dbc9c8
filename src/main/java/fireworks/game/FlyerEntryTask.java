/*
 * Launches one flyer. It sizes the shared layout template and copies the flyer group node into a
 * new sprite. It then posts a FlyerInitTask to dress that sprite from the layout and starts one
 * chained animation: move onto the path start, follow the path, settle on the rest point, then
 * bob.
 */
package fireworks.game;

import app.fireworks.Action;
import app.fireworks.Animations;
import app.fireworks.AnimationTarget;
import app.fireworks.Path2;
import app.fireworks.SceneNode;
import app.fireworks.Vector2;
import app.fireworks.ViewUtils;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class FlyerEntryTask implements Action
{
    public final FlyerController controller;
    public final FlyerTemplate.FlyerLayout layoutSpec;
    public final Vector2 restPoint;
    public final Path2 path;
    public final boolean fromLeft;

    public FlyerEntryTask(FlyerController controller, FlyerTemplate.FlyerLayout layoutSpec, Vector2 restPoint, Path2 path, boolean fromLeft)
    {
        this.controller = controller;
        this.layoutSpec = layoutSpec;
        this.restPoint = restPoint;
        this.path = path;
        this.fromLeft = fromLeft;
    }
    @Override
    public final void run ()
    {
        float sx = controller.spacingX;
        float roomWidth = controller.areaWidth;
        // Starts off screen, two spacings past the entry edge at y = 300. With spacingX 154, it
        // starts at x = -308 from the left, or areaWidth + 308 from the right.
        Vector2 start = new Vector2 (fromLeft ? (-sx * 2) : (roomWidth + sx * 2), 300);

        ConstraintLayout layout = controller.objectsLayout.findViewById (layoutSpec.layoutId);
        ViewUtils.setSize (layout, controller.spacingX, controller.spacingY);
        SceneNode flyer = controller.flyerGroup.copy ();
        // The init runs later through the view's queue, after the new size is set. By then the hit
        // counter from the end of this method is on the sprite.
        ViewUtils.postToView (layout, new FlyerInitTask (controller, flyer, layout, layoutSpec));

        flyer.setPosition (start.x, start.y);

        Animations.GroupAnimation flyInAnimation = new Animations.GroupAnimation (-1);
        {
            // An empty path gives anchor Vector2.ZERO and heading 0. Otherwise the flyer heads to
            // the first arc's start, facing along that arc.
            Vector2 anchor1 = path.arcs.size () == 0 ? Vector2.ZERO : path.arcs.get (0).start;
            flyInAnimation.add (Animations.createMove (flyer, anchor1, 2000, false, path.arcs.size () == 0 ? 0 : Vector2.angleBetween (path.arcs.get (0).start, path.arcs.get (0).end)));

            Animations.PathAnimation pathAnimation = new Animations.PathAnimation (path, new AnimationTarget (flyer), false, 5000);
            flyInAnimation.add (pathAnimation);

            flyInAnimation.add (Animations.createMove (flyer, restPoint, 1000, false, 90));

            // Bobs 10% of spacingY below and above the rest point, 500 each way: with spacingY 110
            // that is ±11.
            Animations.GroupAnimation idleAnimation = new Animations.GroupAnimation (4);
            {
                Vector2 restDown = new Vector2 (restPoint);
                restDown.translate (0, controller.spacingY * 0.1f);
                idleAnimation.add (Animations.createMove (flyer, restDown, 500, false, 0));

                Vector2 restUp = new Vector2 (restPoint);
                restUp.translate (0, -controller.spacingY * 0.1f);
                idleAnimation.add (Animations.createMove (flyer, restUp, 500, false, 0));
            }
            flyInAnimation.add (idleAnimation);
        }
        Animations.start (flyInAnimation);

        flyer.tag = new GameScene.HitCounter ();
    }
}

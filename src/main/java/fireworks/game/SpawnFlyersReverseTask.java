/*
 * Deferred action that sends one row along the mirrored path, entering from the right, by passing
 * false as the direction flag to scheduleFlyers. restPoints is untyped and is passed on as a list
 * of Vector2.
 */
package fireworks.game;

import app.fireworks.Action;
import app.fireworks.Path2;

import java.util.ArrayList;

public final class SpawnFlyersReverseTask implements Action
{
    public final FlyerController controller;
    public final FlyerTemplate.FlyerLayout layoutSpec;
    public final ArrayList restPoints;
    public final Path2 path;

    public SpawnFlyersReverseTask(FlyerController controller, FlyerTemplate.FlyerLayout layoutSpec, ArrayList restPoints, Path2 path)
    {
        this.controller = controller;
        this.layoutSpec = layoutSpec;
        this.restPoints = restPoints;
        this.path = path;
    }
    @Override
    public final void run ()
    {
        controller.scheduleFlyers (layoutSpec, restPoints, path, false);
    }
}

/*
 * Builds one wave of flyers. layoutFlyers reads node sizes from the activity's game root and
 * starts a background scroll if none is running. It then lays out a 4×7 grid of rest points, makes
 * a random flight path and its horizontal mirror, and schedules one spawn task per template
 * layout. Each spawn task later calls scheduleFlyers, which staggers one FlyerEntryTask per rest
 * point. The entry and init tasks read flyerGroup, objectsLayout, spacingX, spacingY and areaWidth
 * from here, so layoutFlyers must run before any of them.
 */
package fireworks.game;

import app.fireworks.Animations;
import app.fireworks.Path2;
import app.fireworks.SceneNode;
import app.fireworks.Vector2;
import app.fireworks.ViewUtils;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torletor.fireworksshooter.ActivityTestingGalaxyShooter;
import com.torletor.fireworksshooter.R;

import java.util.ArrayList;

public final class FlyerController
{
    public final ActivityTestingGalaxyShooter activity;

    public SceneNode gameRoot;
    public SceneNode flyerGroup;
    public ConstraintLayout objectsLayout;

    public int spacingX;
    public int spacingY;
    public float rootWidth, rootHeight;
    public float areaWidth, areaHeight;

    public FlyerController (ActivityTestingGalaxyShooter activity)
    {
        this.activity = activity;
    }

    public void layoutFlyers ()
    {
        gameRoot = activity.game.root;
        flyerGroup = gameRoot.findById (R.id.flyers);
        gameRoot.findById (R.id.bullets);

        objectsLayout = activity.findViewById (R.id.templateObjects);

        rootWidth = gameRoot.width;
        rootHeight = gameRoot.height;
        areaWidth = flyerGroup.width;
        areaHeight = flyerGroup.height;

        // Looks in the global animation list for the id saved by an earlier call, so calling again
        // while the scroll still runs does not stack a second one.
        boolean isAnimRunning = false;
        long id = rollingAnimId;
        for (int i = 0; i < Animations.animations.size (); i++)
        {
            if (Animations.animations.get (i).id == id)
            {
                isAnimRunning = true;
                break;
            }
        }

        if (isAnimRunning == false)
        {
            // The sprite starts one root height above the top. The group moves it to y =
            // rootHeight over 20000, then snaps it to y = 0 in 5, and its id is kept for the check
            // above.
            SceneNode bgSprite = gameRoot.findById (R.id.backgroundRollingImage);
            bgSprite.transform.position.x = 0;
            bgSprite.setY (-rootHeight);

            Vector2 from = new Vector2 (rootWidth * 0.5f, rootHeight);
            Vector2 to = new Vector2 (rootWidth * 0.5f, 0);
            Animations.GroupAnimation rollingAnimation = new Animations.GroupAnimation (-1);
            {
                rollingAnimation.add (Animations.createMove (bgSprite, from, 20000, false, 0));
                rollingAnimation.add (Animations.createMove (bgSprite, to, 5, false, 0));
            }
            Animations.start (rollingAnimation);
            rollingAnimId = rollingAnimation.id;

            ViewUtils.makeInvisible (activity.findViewById (R.id.backgroundRollingImage));
        }

        ArrayList <ArrayList <Vector2>> rows = new ArrayList <> ();
        {
            // All four layouts draw from the same random slot group, so one wave uses one family
            // of flyer layouts. Both bounds of randomIntBetween are passed as inclusive, so
            // columnCount is 7.
            int [] slotGroup = FlyerTemplate.slotGroups [ViewUtils.randomIntBetween (0, FlyerTemplate.slotGroups.length - 1)];
            int columnCount = ViewUtils.randomIntBetween (7, 7);
            FlyerTemplate template = new FlyerTemplate (columnCount,
                FlyerTemplate.createLayout (activity, slotGroup),
                FlyerTemplate.createLayout (activity, slotGroup),
                FlyerTemplate.createLayout (activity, slotGroup),
                FlyerTemplate.createLayout (activity, slotGroup));

            float rowCount = 4;
            float rowMargin = 0.2f;
            float sideMargin = 0.05f;
            // Example with area 1000×2000: startY = 400, startX = 50, cellWidth = 900 / 7 ≈ 128.6
            // and cellHeight = 128.6, so the point at row 0, column 0 is the cell centre (114.3,
            // 464.3).
            float startY = areaHeight * rowMargin;
            float startX = areaWidth * sideMargin;
            float cellWidth = (areaWidth - startX * 2) / columnCount;
            float cellHeight = Math.min (cellWidth, 300);

            for (int r = 0; r < rowCount; r++)
            {
                ArrayList <Vector2> cols = new ArrayList <> ();
                rows.add (cols);

                for (int c = 0; c < columnCount; c++)
                {
                    cols.add (new Vector2 (cellWidth * c + (cellWidth * 0.5f + startX), cellHeight * r + (cellHeight * 0.5f + startY)));
                }
            }

            // Flyer size used by the entry task. With the numbers above, spacingX =
            // (int)min(154.3, 300) = 154 and spacingY = (int)(154 / 1.4) = 110.
            spacingX = (int)Math.min ((areaWidth - startX * 2) / columnCount * 1.2f, 300);
            spacingY = (int)(spacingX / 1.4f);

            // The path stays inside a box inset 100 from each edge, and each leg is 400 to 800
            // long.
            float x0 = 100;
            float x1 = areaWidth - 100;
            float y0 = 100;
            float y1 = areaHeight - 100;
            float minLen = 400;
            float maxLen = 800;

            ArrayList <Vector2> points = new ArrayList <> ();
            points.add (new Vector2 (ViewUtils.randomFloatBetween (x0, x1), ViewUtils.randomFloatBetween (y0, y1)));
            points.add (new Vector2 (ViewUtils.randomFloatBetween (x0, x1), ViewUtils.randomFloatBetween (y0, y1)));

            // Adds six points to the first two, for eight in all. Each candidate starts from the
            // last point b and gets a random leg length measured against a. It is then turned
            // about b by 35–145 or 215–325 degrees, so the path never runs straight on. Candidates
            // outside the inset box are rejected and rolled again.
            for (int i = 0; i < 6; i++)
            {
                Vector2 a = points.get (points.size () - 2);
                Vector2 b = points.get (points.size () - 1);

                while (true)
                {
                    Vector2 c = new Vector2 (b);

                    c.setLengthAround (ViewUtils.randomIntBetween ((int)minLen, (int)maxLen), a);
                    if (ViewUtils.randomIntBetween (0, 1) == 1)
                        c.rotateAround (ViewUtils.randomIntBetween (35, 145), b);
                    else
                        c.rotateAround (ViewUtils.randomIntBetween (215, 325), b);

                    if (c.x < x0 || x1 < c.x) continue;
                    if (c.y < y0 || y1 < c.y) continue;

                    points.add (c);
                    break;
                }
            }

            Path2 directPath = new Path2 (points);

            // Mirror the points

            float centerX = flyerGroup.getCenterX ();
            // Reflects each x about the group centre: with centerX 500, x = 120 becomes 880. The
            // points are changed in place after directPath was built from them.
            for (int i = 0; i < points.size (); i++)
            {
                Vector2 point = points.get (i);
                point.x = centerX - point.x + centerX;
            }

            Path2 mirroredPath = new Path2 (points);

            // Schedule flyers.

            int delayOffset = 100;
            // The outer loop runs once, so each layout gets the row with its own index; rows must
            // therefore be at least as many as layouts. Even rows fly the direct path and odd rows
            // the mirrored one. The delay grows by 8000 after each odd row, so rows 0 and 1 start
            // at 100 and rows 2 and 3 at 8100.
            int rowIndex = 0;
            for (int i = 0; i < 1; i++)
                for (int j = 0; j < template.layouts.length; j++)
                {
                    ArrayList rowPoints = rows.get (rowIndex);
                    FlyerTemplate.FlyerLayout layout = template.layouts [j];

                    if (rowIndex % 2 == 0)
                        ViewUtils.runDelayed (delayOffset, new SpawnFlyersTask (this, layout, rowPoints, directPath));
                    else
                        ViewUtils.runDelayed (delayOffset, new SpawnFlyersReverseTask (this, layout, rowPoints, mirroredPath));

                    if (rowIndex % 2 == 1) delayOffset += 8000;
                    rowIndex++;
                }
        }
    }

    public static long rollingAnimId = -1;

    /**
     * Each rest point gets a delay animation whose end runs its entry task. Delays grow by
     * ENTRY_SPEED_TICKS, so 7 points enter at 0, 300, … 1800. isPathDirect reaches the entry task
     * as fromLeft.
     */
    public void scheduleFlyers (FlyerTemplate.FlyerLayout layoutSpec, ArrayList <Vector2> restPoints, Path2 path, boolean isPathDirect)
    {
        int delay = 0;
        for (Vector2 restPoint: restPoints)
        {
            FlyerEntryTask entryTask = new FlyerEntryTask (this, layoutSpec, restPoint, path, isPathDirect);
            Animations.DelayAnimation delayAnimation = new Animations.DelayAnimation (delay);
            delayAnimation.onEnd = entryTask;
            Animations.start (delayAnimation);
            delay += ENTRY_SPEED_TICKS;
        }
    }

    public static final int ENTRY_SPEED_TICKS = 300;
}

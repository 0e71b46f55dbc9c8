/*
 * Wraps one of several game and test chores as a single Action, chosen by an integer kind and
 * applied to an untyped target object. run() switches on the kind, casts the target to the type
 * that branch expects, and performs one step: a clock tick, a physics or registry update, an
 * outline trace of a bitmap, a fade-in animation, or texture loading. The clock tick schedules a
 * new instance of itself, so one task keeps the counter running until it sees its target inactive.
 * The other branches do their work once per call.
 */
package game.tasks;

import app.fireworks.Action;
import app.fireworks.ShapeBody;
import app.fireworks.ViewUtils;
import app.fireworks.Vector2;
import app.fireworks.CountdownLabel;
import app.fireworks.FireworksOverlay;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.torletor.fireworksshooter.ActivityGame;
import com.torletor.fireworksshooter.ActivityTesting;
import com.torletor.fireworksshooter.ActivityTestingParticleSystem;
import com.torletor.fireworksshooter.R;
import com.torletor.fireworksshooter.Share.MyDrawingTesting;
import com.torletor.fireworksshooter.Share.ShareRegistry;

import java.util.ArrayList;

import app.physics.PhysicsBody;
import app.physics.PhysicsWorld;

import fireworks.game.ShipController;

public final class TaskRunnable implements Action {

    public static final int KIND_NEXT_BURST = 4;
    public static final int KIND_START_LEVEL = 1;
    public static final int KIND_FADE_IN = 2;
    public static final int KIND_TRACE_OUTLINE = 3;
    public static final int KIND_WORLD_STEP = 5;
    public static final int KIND_SHIP_SKIN = 6;
    private static final int KIND_REGISTRY_STEP = 7;
    public static final int KIND_LOAD_TEXTURES = 8;
    public static final int KIND_COUNT_TIME = 9;
    /**
     * Selects the branch in run(); any value not matched by a case, including KIND_COUNT_TIME,
     * falls to the clock tick in the default branch.
     */
    public final int kind;
    /**
     * Target of the branch; it must have the type that branch casts to, or run() throws
     * ClassCastException before doing any work.
     */
    public final Object ref;

    public TaskRunnable(int kind, Object ref) {
        this.kind = kind;

        this.ref = ref;
    }

    @Override
    public final void run() {

        // Every case ends in break, so exactly one branch runs per call.
        switch (kind) {

            default: {
                CountdownLabel countdown = (CountdownLabel) ref;

                // pending stays true while another tick is scheduled and is cleared only when the
                // chain stops.
                countdown.pending = true;

                if (countdown.active) {
                    // Example: seconds 59 becomes 60, and the label shows formatDuration(60).
                    countdown.seconds++;

                    countdown.label.setText(ViewUtils.formatDuration(countdown.seconds));
                }

                if (!countdown.active) {
                    countdown.pending = false;

                    break;
                }

                // The chain goes on only through this new task, scheduled with a delay of 1000;
                // once active is false no tick is scheduled.
                TaskRunnable task = new TaskRunnable(KIND_COUNT_TIME, countdown);

                ViewUtils.runDelayed(1000, task);

                break;
            }

            case KIND_NEXT_BURST: {
                ActivityTestingParticleSystem.FireworkSpawner spawner =
                        (ActivityTestingParticleSystem.FireworkSpawner) ref;

                spawner.scheduleNextBurst();

                break;
            }

            case KIND_SHIP_SKIN: {
                ShipController ship = (ShipController) ref;

                ship.cycleShipSkin();

                break;
            }

            case KIND_WORLD_STEP: {
                PhysicsWorld world = (PhysicsWorld) ref;

                try {
                    // Advances the world by a fixed 1/30 per call, whatever the real time between
                    // calls.
                    world.engine.step(1f / 30, 8, 3);

                    for (PhysicsBody body : world.items.values()) {
                        // Bodies are refreshed after the engine step, so they read the state it
                        // has just produced; the onUpdate callback runs last and sees them all
                        // refreshed.
                        body.update();
                    }

                    if (world.onUpdate != null) {
                        world.onUpdate.run();
                    }
                } catch (Exception ex) {
                    // A failure is logged and not rethrown, so the caller keeps running; bodies
                    // after the failing one are skipped for this step.
                    ViewUtils.logException(ex);
                }

                break;
            }

            case KIND_TRACE_OUTLINE: {
                int color;

                MyDrawingTesting drawingView;
                Vector2 point;

                ActivityTesting testing = (ActivityTesting) ref;

                try {
                    Drawable drawable = testing.preview.getDrawable();

                    if (drawable != null) {
                        Bitmap imageBitmap = ((BitmapDrawable) drawable).getBitmap();

                        testing.width = imageBitmap.getWidth();
                        testing.height = imageBitmap.getHeight();

                        testing.pixels = new int[imageBitmap.getWidth() * imageBitmap.getHeight()];

                        // Fills pixels row by row with a stride of width, so pixel (x, y) sits at
                        // index y * width + x.
                        imageBitmap.getPixels(testing.pixels, 0, imageBitmap.getWidth(), 0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());

                        // Scale from bitmap pixels to view units; for example, a 500-wide view
                        // over a 100-wide bitmap gives 5, so pixel x = 3 is drawn at 15.
                        testing.cellWidth = (float) ViewUtils.getViewWidth(testing.drawing) / testing.width;
                        testing.cellHeight = (float) ViewUtils.getViewHeight(testing.drawing) / testing.height;

                        testing.drawing.setCellSize(testing.cellWidth, testing.cellHeight);

                        ArrayList<Vector2> points = new ArrayList<Vector2>();
                        // Indexed [x][y], matching how trace points are marked below.
                        boolean[][] visited = new boolean[testing.width][testing.height];
                        Vector2 neighbour = null;

                        // The search ends at the first edge pixel, so the outer loop stops too.
                        for (int i = 0; i < testing.height && neighbour == null; i++) {
                            for (int j = 0; j < testing.width; j++) {
                                boolean status;
                                boolean isEdge = false;

                                // Blocked pixels are never edges. With an empty openNeighbours array,
                                // a free pixel is not an edge either.
                                if (testing.isBlocked(j, i)) {
                                    status = false;
                                }
                                else {
                                    testing.markNeighbours(j, i);

                                    // An edge pixel has neighbours that are neither all blocked nor all free.
                                    status = true;

                                    for (boolean open : testing.openNeighbours) {
                                        if (!open) {
                                            status = false;

                                            break;
                                        }

                                        status = true;
                                    }

                                    if (!status) {
                                        status = true;

                                        for (boolean open : testing.openNeighbours) {
                                            if (open) {
                                                status = false;

                                                break;
                                            }

                                            status = true;
                                        }

                                        if (!status) {
                                            isEdge = true;
                                        }
                                    }
                                }

                                if (isEdge) {
                                    // The scan goes top to bottom and left to right, so the start
                                    // is the first edge pixel in that order.
                                    neighbour = new Vector2(j, i);

                                    break;
                                }
                            }
                        }

                        if (neighbour != null) {
                            // Tracing begins from the pixel findNextPoint returns for the start,
                            // called without a visited table.
                            neighbour = testing.findNextPoint(neighbour, null);
                        }

                        while (neighbour != null) {
                            // Each point is marked before the next lookup, which gets the visited
                            // table so the walk can see where it has been; it stops when
                            // findNextPoint returns null.
                            visited[(int) neighbour.x][(int) neighbour.y] = true;

                            points.add(neighbour);

                            neighbour = testing.findNextPoint(neighbour, visited);
                        }

                        // The traced list is run through simplifyLine, then removeClose, then
                        // simplifyLine again, and the result replaces it.
                        points = ActivityTesting.removeClose(ActivityTesting.simplifyLine(points));
                        points = ActivityTesting.simplifyLine(points);

                        for (Vector2 point2 : points) {
                            drawingView = testing.drawing;
                            point = new Vector2(point2.x * testing.cellWidth, point2.y * testing.cellHeight);
                            // Color comes from the source pixel of the unscaled point; for
                            // example, width 10 and point (3, 2) read index 23.
                            color = testing.pixels[(int) point2.y * testing.width + (int) point2.x];

                            // cells and cellColors are appended in step, so entry k of each
                            // describes the same point.
                            drawingView.cells.add(point);
                            drawingView.cellColors.add(color);
                        }

                        // Requests a redraw so the added cells appear.
                        testing.drawing.invalidate();
                    }
                } catch (Exception ex) {
                    // Any failure, such as a drawable that is not a BitmapDrawable, is logged and
                    // the trace is abandoned.
                    ViewUtils.logError(ex.toString());
                }

                break;
            }

            case KIND_REGISTRY_STEP: {
                ShareRegistry registry = (ShareRegistry) ref;

                try {
                    // The registry hook runs before any body is touched in this step.
                    registry.preUpdate.run();

                    for (ShapeBody item : registry.bodies.values()) {
                        // Every body's marked flag is cleared before the rest of the step.
                        item.marked = false;
                    }

                    for (ShapeBody item : registry.bodies.values()) {
                        // All transforms are updated in a full pass before any bounds or polygon
                        // is computed, so the later pass sees this step's transforms for every
                        // body.
                        item.updateTransform();
                    }

                    for (ShapeBody item : registry.bodies.values()) {
                        item.updateBounds();
                        item.updatePolygon();
                    }

                    // Collisions are handled before removals and additions, so they cover only the
                    // bodies present at the start of the step.
                    registry.processCollisions();
                    registry.processRemovals();
                    registry.processAdditions();
                    registry.publishState();
                } catch (Exception ex) {
                    ViewUtils.logException(ex);
                }

                break;
            }

            case KIND_START_LEVEL: {
                ActivityGame game = (ActivityGame) ref;

                game.startLevel();

                break;
            }

            case KIND_FADE_IN: {
                TextView label = (TextView) ref;

                // Animates the label's alpha property from fully transparent to opaque.
                ObjectAnimator animator = ObjectAnimator.ofFloat(label, "alpha", 0f, 1f);

                // ObjectAnimator durations are in milliseconds, so the fade takes one second.
                animator.setDuration(1000);
                animator.start();

                break;
            }

            case KIND_LOAD_TEXTURES: {
                Activity context = (Activity) ref;

                // generateRects takes no argument, so each call is made right after the
                // loadTexture whose rects it builds.
                FireworksOverlay.frameCount = FireworksOverlay.loadTexture(ViewUtils.drawableToBitmap(context, R.drawable.ball_02_09));

                FireworksOverlay.generatedRects = FireworksOverlay.generateRects();

                if (FireworksOverlay.generatedScales == null) {
                    // Created only while null, with one float per generated rect; an existing
                    // array is kept as it is on later runs.
                    FireworksOverlay.generatedScales = new float[FireworksOverlay.generatedRects.length];
                }

                // Tải lên texture cho sample
                FireworksOverlay.rectCount = FireworksOverlay.loadTexture(ViewUtils.drawableToBitmap(context, R.drawable.ship02_light));
                FireworksOverlay.sampleRects = FireworksOverlay.generateRects();

                if (FireworksOverlay.useFixedRects) {
                    // Only the first sample rect is shifted, by 100 on each axis, and only when
                    // useFixedRects is set.
                    FireworksOverlay.sampleRects[0].offset(100, 100);
                }

                if (FireworksOverlay.sampleScales == null) {
                    // Same rule as the generated scales: allocated once, sized to sampleRects, and
                    // reused afterwards.
                    FireworksOverlay.sampleScales = new float[FireworksOverlay.sampleRects.length];
                }

                break;
            }
        }
    }
}

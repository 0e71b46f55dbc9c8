/*
 * Robolectric tests that open each test screen, drive it by advancing the main looper and drawing
 * its views into bitmaps, then check what was drawn or how things moved. The later tests call
 * ActivityTesting's outline and line helpers directly and step a ShareRegistry by hand to check
 * ShapeBody collisions. Drawing is done off-screen through View.draw on a Canvas backed by a
 * bitmap the test owns, so the pixels can be read back. Timing mixes fake looper time with real
 * sleeps wherever work runs on a thread of its own.
 */
package com.torletor.fireworksshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torletor.fireworksshooter.Share.EndlessBallView;
import com.torletor.fireworksshooter.Share.MyDrawingPanel;
import com.torletor.fireworksshooter.Share.ShareRegistry;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.actions.DrawingPanelTask;
import app.fireworks.SceneNode;
import app.fireworks.ShapeBody;
import app.fireworks.Vector2;
import app.fireworks.ViewUtils;
import game.tasks.TaskRunnable;

/** The test screens (J18-J23), then the outline tracing, line simplification and ShapeBody collision rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TestScreensTest {

    @Before
    public void appFolder() {
        // MainActivity sets it when the app starts; logging needs it.
        ViewUtils.appDir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
    }

    private static void idle(long ms) {
        // Runs main-looper tasks due within ms of the fake clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Bitmap draw(View view) {
        // The view must already be laid out, since Bitmap.createBitmap rejects a width or height
        // of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void j18TracesTheOutlineOfImageTestingAndDrawsItsCells() {
        ActivityTesting activity = Robolectric.buildActivity(ActivityTesting.class).setup().get();
        // Lets the outline tracing posted at start-up run.
        idle(100);
        ArrayList<Vector2> cells = activity.drawing.cells;
        assertTrue("outline cells: " + cells.size(), cells.size() >= 8);
        // The layout root draws MyDrawingTesting as Android does: onDraw only if the view draws.
        Bitmap screen = draw((View) activity.drawing.getParent());
        int[] pixels = new int[screen.getWidth() * screen.getHeight()];
        screen.getPixels(pixels, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
        int blue = activity.getColor(R.color.blue_strong);
        // Only an exact blue_strong pixel counts as outline.
        assertTrue("no outline drawn", Arrays.stream(pixels).anyMatch(pixel -> pixel == blue));
    }

    @Test
    public void j19ShowsItsLayout() {
        ActivityTesting2 activity = Robolectric.buildActivity(ActivityTesting2.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Passes as soon as the layout has been inflated into the content view.
        assertNotNull(content.getChildAt(0));
    }

    @Test
    public void j20SlungBallHitsABoxThatFalls() {
        ActivityTesting3 activity = Robolectric.buildActivity(ActivityTesting3.class).setup().get();
        idle(100);
        MyDrawingPanel panel = activity.findViewById(R.id.layoutDrawing);
        Canvas canvas = new Canvas(Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888));
        // Two frames so every body is registered before the boxes are counted.
        frames(panel, canvas, 2);
        ArrayList<ShapeBody> boxes = new ArrayList<>();
        for (ShapeBody body : activity.registry.bodies.values()) {
            if ("box".equals(body.tag)) boxes.add(body);
        }
        assertEquals(15, boxes.size());
        float[] startY = new float[boxes.size()];
        // Start centres, to tell later which boxes have dropped.
        for (int i = 0; i < startY.length; i++) startY[i] = ViewUtils.getCenterY(boxes.get(i).view);

        // Press on the ball, drag up and right, and let go: the ball flies towards the lower right box.
        float x = ViewUtils.getCenterX(activity.ballImage), y = ViewUtils.getCenterY(activity.ballImage);
        long t = SystemClock.uptimeMillis();
        View board = activity.rootLayout;
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            // Four moves of (+100, -101) px, 10 ms apart, then the release at (+500, -508) at 50
            // ms.
            board.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + i * 100, y - i * 101, 0));
        }
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + 500, y - 508, 0));
        // About half a second of fake time, 30 x 16 ms.
        frames(panel, canvas, 30);

        int fallen = 0;
        for (int i = 0; i < startY.length; i++) {
            // Screen y grows downward, so a box counts as fallen once its centre is more than 50
            // px below where it started.
            if (ViewUtils.getCenterY(boxes.get(i).view) > startY[i] + 50) fallen++;
        }
        assertTrue("boxes fallen: " + fallen, fallen >= 1);
    }

    private static void frames(MyDrawingPanel panel, Canvas canvas, int count) {
        for (int i = 0; i < count; i++) {
            // Each frame advances the looper 16 ms and then draws, so both posted tasks and steps
            // taken while drawing run.
            idle(16);
            panel.draw(canvas);
        }
    }

    @Test
    public void j21FlyerFollowsItsPathWithTheJetFire() throws InterruptedException {
        ActivityTesting4 activity = Robolectric.buildActivity(ActivityTesting4.class).setup().get();
        MyDrawingPanel panel = activity.findViewById(R.id.drawingPanel);
        // The panel's draw callback is a DrawingPanelTask whose panel is the root of the scene
        // graph searched here.
        SceneNode root = ((DrawingPanelTask) panel.drawCallback).panel;
        SceneNode flyer = root.findById(R.id.flyer06Layout);
        SceneNode jetFire = root.findById(R.id.imageView1);
        assertNotNull(jetFire.frames);
        float startX = flyer.transform.position.x;
        Bitmap bitmap = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
        // BlockSpawner 2 is posted every 20 ms from its own thread; the path's first leg rises to y 50, so the
        // pixels are read once the flyer has moved on and the jet fire (90 px above it) is inside the picture.
        for (int i = 0; i < 300 && (flyer.transform.position.x <= startX + 100 || jetFire.posY < 0 || flyer.posY < 0); i++) {
            Thread.sleep(20);
            idle(20);
            panel.draw(new Canvas(bitmap));
        }
        // Cleared so only the final draw's pixels are checked.
        bitmap.eraseColor(0);
        panel.draw(new Canvas(bitmap));
        assertTrue("flyer x " + startX + " -> " + flyer.transform.position.x, flyer.transform.position.x > startX + 100);
        // The panel draws the flyer and, below it, the current jet-fire frame.
        assertNotEquals(0, Color.alpha(bitmap.getPixel((int) flyer.posX, (int) flyer.posY)));
        assertNotEquals(0, Color.alpha(bitmap.getPixel((int) jetFire.posX, (int) jetFire.posY)));
    }

    @Test
    public void j22ParticlesAreBlendedIntoTheFrameEachFrame() {
        ActivityTestingRendering activity = Robolectric.buildActivity(ActivityTestingRendering.class).setup().get();
        MyDrawingPanel panel = activity.findViewById(R.id.drawingPanel);
        // Every particle has been made by the time the screen is set up.
        assertEquals(activity.particleCount, activity.particles.size());
        ActivityTestingRendering.Particle particle = activity.particles.get(0);
        float startX = particle.x;
        Bitmap bitmap = Bitmap.createBitmap(activity.canvasWidth, activity.canvasHeight, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 3; i++) {
            // Three frames of 40 ms each, enough for the particle to move.
            idle(40);
            panel.draw(new Canvas(bitmap));
        }
        assertNotEquals(startX, particle.x, 0.0f);
        int drawn = 0;
        // An 11 x 11 px window centred on the particle's current position.
        for (int dx = -5; dx <= 5; dx++) {
            for (int dy = -5; dy <= 5; dy++) {
                if (Color.alpha(bitmap.getPixel((int) particle.x + dx, (int) particle.y + dy)) != 0) drawn++;
            }
        }
        assertTrue("particle pixels: " + drawn, drawn > 0);
    }

    @Test
    public void j23BallsBounceInOneWorldAcrossLayoutPasses() {
        ActivityEndlessBall activity = Robolectric.buildActivity(ActivityEndlessBall.class).setup().get();
        // The content view's first child is the screen's root, and its first child is the ball
        // view.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        EndlessBallView view = (EndlessBallView) root.getChildAt(0);
        idle(100);
        // Forces a second layout pass; the checks below show the balls stayed in the view's one
        // world.
        view.requestLayout();
        idle(100);
        assertEquals(5, view.balls.size());
        Vec2[] before = new Vec2[5];
        // JBox2D's getPosition returns the body's own live vector, so it is cloned to keep the
        // start.
        for (int i = 0; i < 5; i++) before[i] = view.balls.get(i).getPosition().clone();
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        // Five draws, which step the world.
        for (int i = 0; i < 5; i++) view.draw(canvas);
        for (int i = 0; i < 5; i++) {
            Body ball = view.balls.get(i);
            assertSame(view.world, ball.getWorld());
            assertNotEquals(before[i], ball.getPosition());
        }
    }

    @Test
    public void outlineTracingFollowsTheEdgeOfTheOpaquePixels() {
        ActivityTesting activity = Robolectric.buildActivity(ActivityTesting.class).setup().get();
        idle(100);
        Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // A 10 x 10 red square covering pixels 5 to 14 in a 20 x 20 transparent picture.
        for (int px = 5; px < 15; px++) for (int py = 5; py < 15; py++) picture.setPixel(px, py, Color.RED);
        activity.preview.setImageBitmap(picture);
        // Cleared so only the square's outline is checked.
        activity.drawing.cells.clear();
        activity.drawing.cellColors.clear();
        // Runs the tracing on the test thread rather than through a posted task.
        new TaskRunnable(3, activity).run();
        ArrayList<String> points = new ArrayList<>();
        for (Vector2 cell : activity.drawing.cells) {
            // Dividing by the cell size turns each cell's position back into the pixel it came
            // from.
            int px = Math.round(cell.x / activity.cellWidth), py = Math.round(cell.y / activity.cellHeight);
            // Every traced point is an opaque pixel on the square's border.
            assertTrue(px + "," + py, (px == 5 || px == 14 || py == 5 || py == 14) && px >= 5 && px <= 14 && py >= 5 && py <= 14);
            points.add(px + "," + py);
        }
        // Straight runs are cut to their ends: the outline goes round the four corners, from the first edge row.
        assertEquals(Arrays.asList("5,5", "5,14", "14,14", "14,5"), points.subList(0, 4));
        // Four corners plus at most two other points.
        assertTrue(points.toString(), points.size() <= 6);

        // Each cell is filled with its pixel's colour, and the closing line joins the last cell's centre to the first's.
        Bitmap screen = draw(activity.drawing);
        ArrayList<Vector2> cells = activity.drawing.cells;
        Vector2 first = cells.get(0), last = cells.get(cells.size() - 1);
        float w = activity.cellWidth, h = activity.cellHeight;
        // A point 3 px inside each cell's top-left corner.
        for (Vector2 cell : cells) assertEquals(Color.RED, screen.getPixel((int) (cell.x + 3), (int) (cell.y + 3)));
        // The midpoint of the two cell centres: ((first.x + w/2) + (last.x + w/2)) / 2 = (first.x
        // + last.x + w) / 2, and the same for y with h.
        assertEquals(activity.getColor(R.color.blue_strong), screen.getPixel((int) ((first.x + last.x + w) / 2), (int) ((first.y + last.y + h) / 2)));
    }

    @Test
    public void simplifyLineKeepsTurnsAndRemoveCloseCutsCloseRuns() {
        // The diagonal 0,0 to 2,2 collapses to its ends, the turn at 2,2 is kept, and the vertical
        // run ends at 2,4.
        assertEquals(strings(points(0, 0, 2, 2, 2, 4)), strings(ActivityTesting.simplifyLine(points(0, 0, 1, 1, 2, 2, 2, 3, 2, 4))));
        // Along a row the rows are compared directly.
        assertEquals(strings(points(0, 0, 2, 0, 2, 1)), strings(ActivityTesting.simplifyLine(points(0, 0, 1, 0, 2, 0, 2, 1))));
        // A run of close points keeps its start, its last point before a far jump, and points more than 6 from its start.
        assertEquals(strings(points(0, 0, 3, 0, 20, 0)), strings(ActivityTesting.removeClose(points(0, 0, 1, 0, 2, 0, 3, 0, 20, 0))));
        // 7,0 is more than 6 from the run's start at 0 and is kept; 14,0 is 7 from 7,0, so it is
        // kept too.
        assertEquals(strings(points(0, 0, 7, 0, 14, 0)), strings(ActivityTesting.removeClose(points(0, 0, 1, 0, 2, 0, 3, 0, 4, 0,
                5, 0, 6, 0, 7, 0, 8, 0, 9, 0, 10, 0, 11, 0, 12, 0, 13, 0, 14, 0))));
    }

    private static ArrayList<Vector2> points(float... xy) {
        ArrayList<Vector2> list = new ArrayList<>();
        // Reads the arguments as x, y pairs.
        for (int i = 0; i < xy.length; i += 2) list.add(new Vector2(xy[i], xy[i + 1]));
        return list;
    }

    private static ArrayList<String> strings(ArrayList<?> points) {
        ArrayList<String> out = new ArrayList<>();
        // Compared through toString, so the checks do not depend on how Vector2 defines equality.
        for (Object point : points) out.add(point.toString());
        return out;
    }

    @Test
    public void shapeBodyCollisionPushesMovingBodiesApartAndReflectsThem() {
        // A moving body overlapping a still box by 10 px is pushed back out and bounces off it.
        ShapeBody[] hit = collide(5, 0, true);
        // Centres start at 100 and 190 with a 10 px overlap: the moving body is pushed back 10 to
        // 90 and its speed of 5 is reversed to -5, while the still box stays at 190.
        assertEquals(90, ViewUtils.getCenterX(hit[0].view), 0.5f);
        assertEquals(-5, hit[0].delta.x, 0.01f);
        assertEquals(190, ViewUtils.getCenterX(hit[1].view), 0.5f);
        // Two moving bodies of the same mass share the push.
        ShapeBody[] both = collide(5, -5, true);
        // Each body moves 5: 100 to 95 and 190 to 195, and the second body's -5 is reversed to 5.
        assertEquals(95, ViewUtils.getCenterX(both[0].view), 0.5f);
        assertEquals(195, ViewUtils.getCenterX(both[1].view), 0.5f);
        assertEquals(5, both[1].delta.x, 0.01f);
        // Views made in code have no id unless one is given; their bodies collide all the same.
        ShapeBody[] plain = collide(5, 0, false);
        // The same result as the first case, with no ids set.
        assertEquals(90, ViewUtils.getCenterX(plain[0].view), 0.5f);
    }

    /** Two 100 px squares whose centres are 90 px apart (10 px overlap), moving along x at the given speeds. */
    private static ShapeBody[] collide(float speed1, float speed2, boolean ids) {
        android.content.Context context = RuntimeEnvironment.getApplication();
        FrameLayout layout = new FrameLayout(context);
        MyDrawingPanel panel = new MyDrawingPanel(context);
        // The registry steps the bodies on this panel; its callback does nothing here.
        ShareRegistry registry = new ShareRegistry(panel, () -> { });
        ShapeBody[] bodies = new ShapeBody[2];
        for (int i = 0; i < 2; i++) {
            View view = new View(context);
            if (ids) view.setId(View.generateViewId());
            layout.addView(view, new FrameLayout.LayoutParams(100, 100));
            // Centres at x 100 and x 190, both at y 100, each 100 x 100.
            ViewUtils.setCenterBounds(view, 100 + 90 * i, 100, 100, 100);
            bodies[i] = registry.add(view);
        }
        bodies[0].delta.x = speed1;
        bodies[1].delta.x = speed2;
        Canvas canvas = new Canvas();
        // The first step takes the bodies in, the second one resolves the overlap.
        registry.draw(canvas);
        // Both steps run on the test thread.
        registry.draw(canvas);
        return bodies;
    }
}

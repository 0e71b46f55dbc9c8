/*
 * Robolectric tests of the ball game. Each test builds MainActivity, then ActivityGame with a
 * stored level and star count. It drives the game with synthetic touches, clicks and looper time,
 * and checks screen text, stored preferences and the physics world. Helpers step the world, draw
 * frames, and find fired balls, shelf items and menu cells. @Before resets static preference and
 * ad state, and @After empties the world so its thread leaves the next test alone. The later tests
 * pin down the layout parser, slot counting, scoring, star costs and the aim ray.
 */
package com.torletor.fireworksshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.evvaria.GameProgress;

import app.evvaria.BallMenu;
import app.evvaria.BoardItem;
import app.evvaria.DeferredAction;
import app.evvaria.GameBoard;
import app.evvaria.LevelResult;
import app.fireworks.Preferences;
import app.fireworks.NestedListParser;
import app.fireworks.Segment;
import app.fireworks.UnityAdsManager;
import app.fireworks.Vector2;
import app.fireworks.ViewUtils;
import app.evvaria.ShelfLayout;
import app.physics.PhysicsBody;
import app.physics.PhysicsWorld;

import com.unity3d.services.banners.BannerView;

import java.time.Duration;
import java.util.ArrayList;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.World;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The ball game (J13-J16) as the app runs it: MainActivity first (it sets the files folder), then ActivityGame, its
 * posted GameStartTasks run by the main looper, the world stepped as game.tasks.TaskRunnable 5 steps it, frames drawn
 * through layoutDrawing. A phone-sized screen, since the board is scaled to a 2302 px reference height.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h768dp-xxhdpi")
public class BallGameTest {

    /**
     * Static fields survive from one test to the next in the same JVM, so they are reset before
     * each test.
     */
    @Before
    public void freshProcess() {
        // A new process starts with no settings loaded and no interstitial shown yet.
        Preferences.instance = null;
        // The interstitial's last show time goes back to -1, as it is in a fresh process.
        UnityAdsManager.lastShowTime = -1;
    }

    private static ActivityGame current;

    /**
     * MainActivity is built first because it sets the files folder that Preferences needs. Level
     * and stars are written before ActivityGame is set up, so the game reads them on start. Note
     * that putInt takes the value before the key.
     */
    private static ActivityGame start(int level, int stars) {
        Robolectric.buildActivity(MainActivity.class).setup();
        Preferences.putInt(level, "Level");
        Preferences.putInt(stars, "Stars");
        current = Robolectric.buildActivity(ActivityGame.class).setup().get();
        return current;
    }

    @After
    public void emptyWorld() {
        // The world's stepping thread outlives the test and posts to the next test's main looper: leave it nothing.
        if (current != null && current.level != null && current.level.world != null) {
            PhysicsWorld world = current.level.world;
            // The callbacks, item map and engine are all replaced, so a step that still arrives
            // finds nothing to move and no one to call.
            world.onUpdate = null;
            world.onContact = null;
            world.items.clear();
            world.engine = new World(new Vec2(0, 0));
        }
        current = null;
    }

    /**
     * Moves only the looper's clock; no wall-clock time passes. Timers that read the wall clock
     * need the Thread.sleep calls used elsewhere.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** One world step, with its board update. */
    private static void step(ActivityGame game) {
        new game.tasks.TaskRunnable(5, game.level.world).run();
    }

    /** n world steps, 33 ms apart. */
    private static void steps(ActivityGame game, int n) {
        // 33 ms is about one frame at 30 fps. The idle between steps lets tasks posted by a step
        // run before the next one.
        for (int i = 0; i < n; i++) {
            new game.tasks.TaskRunnable(5, game.level.world).run();
            idle(33);
        }
    }

    /** One frame of the board, drawn as the screen draws it (MyDrawingPanel calls SceneLoader.draw). */
    private static void drawFrame(ActivityGame game) {
        // Needs a laid-out decor view, since its width and height go straight into createBitmap.
        View root = game.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time are the same instant, and the meta state is 0. Each event is a
        // complete one-pointer gesture event.
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        // Dispatched to v itself, so v's listeners and children see it as a real touch. The event
        // is recycled only after dispatch returns.
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static String text(ActivityGame game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /** The balls the launchers fired that are in the world (the board's own green ball aside). */
    private static ArrayList<PhysicsBody> firedBalls(GameBoard board) {
        ArrayList<PhysicsBody> fired = new ArrayList<>();
        for (PhysicsBody b : board.world.items.values()) {
            // The board's own green ball has type "ball" too, so it is excluded by its view id.
            if (b.type.equals("ball") && b.view.getId() != R.id.imageBallGreen) fired.add(b);
        }
        return fired;
    }

    private static int balls(GameBoard board) {
        return firedBalls(board).size();
    }

    /** Takes every shelf item but stars and candies off the board, as balls would, and lets the board update see it. */
    private static void knockAllOff(ActivityGame game) throws InterruptedException {
        // Stars and candies are skipped because knocking them off has side effects of its own: a
        // star flies to the bar and a candy bursts into balls.
        GameBoard board = game.level;
        // Iterates a copy, so the loop is unaffected if destroying an item changes
        // board.shelfItemIds.
        for (int id : new ArrayList<>(board.shelfItemIds)) {
            PhysicsBody item = board.world.findItem(id);
            // An id whose item is already gone gives null and is skipped.
            if (item != null && !item.type.equals("star") && !item.type.equals("candy")) item.destroy(true);
        }
        for (int i = 0; i < 3; i++) {
            steps(game, 1);
            // 25 ms of real time passes each slot's 20 ms timer, so every later step sees the
            // timers that have run out. Three rounds let a slot count down, collect and be
            // checked.
            Thread.sleep(25); // the slot timers (DelayTimer, 20 ms) run on the wall clock
        }
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) return true;
        }
        return false;
    }

    /**
     * Level 4 with 7 stars checks the header, the ads, the review request, the banner, the held
     * timer and the sound toggle.
     */
    @Test
    public void j13GameScreen() {
        ActivityGame game = start(4, 7);
        assertEquals(View.GONE, game.findViewById(R.id.layoutSplash).getVisibility());
        assertEquals("LEVEL 4", text(game, R.id.textLevel));
        assertEquals("7", text(game, R.id.textStarsCount));
        // Level 4: the interstitial through the stand-in, the review request through the Play review library (no
        // Play Store here, so the library reports the request failed), and one second later the banner.
        assertTrue(logged("onUnityAdsShowComplete: Interstitial_Android"));
        assertTrue(logged("Play Store app is either not installed"));
        // 1.5 s covers the banner's one-second delay.
        idle(1500);
        ViewGroup banner = game.findViewById(R.id.layoutBannerAd);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof BannerView);
        // The first level of the mode is played with the timer held; the next start counts.
        assertEquals("00:00", text(game, R.id.textTimer));
        // After the replay the timer counts: 2.1 s of looper time shows two whole seconds.
        game.findViewById(R.id.imageReplay).performClick();
        idle(2100);
        assertEquals("00:02", text(game, R.id.textTimer));
        // Still one child, so a replay does not add a second banner.
        assertEquals(1, banner.getChildCount());

        game.findViewById(R.id.layoutSounds).performClick();
        // The default passed to getBoolean is the opposite of the value expected (true here, false
        // below), so each assertion holds only if the value was really stored.
        assertFalse(Preferences.getBoolean("Audio", true));
        assertEquals(View.GONE, game.findViewById(R.id.imageSoundOn).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.imageSoundOff).getVisibility());
        game.findViewById(R.id.layoutSounds).performClick();
        assertTrue(Preferences.getBoolean("Audio", false));
        assertEquals(View.VISIBLE, game.findViewById(R.id.imageSoundOn).getVisibility());
    }

    /** A finger put down and lifted at (x, y): a press on the board. */
    private static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void j14Board() {
        // Level 0 with no stars covers firing, aiming and knocking items off two side-by-side
        // shelves.
        ActivityGame game = start(0, 0);
        GameBoard board = game.level;
        // Two shelves side by side (level data stored for this level), every item counted in its slot.
        Preferences.getInstance().putString("RecentLevelData", "(30;2;50;matches;3;80;0)");
        // The replay rebuilds the board from the stored data, and one step makes the slots count
        // what they hold.
        game.findViewById(R.id.imageReplay).performClick();
        step(game);
        BoardItem left = board.shelfLayout.items.get(0), right = board.shelfLayout.items.get(1);
        for (BoardItem slot : board.shelfLayout.items) {
            // Just after a build, every slot holds all it was given, and its label shows that
            // count.
            assertEquals(slot.placedCount, slot.count);
            assertEquals(String.valueOf(slot.count), slot.label.getText().toString());
        }

        View layoutBoard = game.findViewById(R.id.layoutBoard);
        // The first press fires one ball immediately, without waiting for looper time.
        touch(layoutBoard, MotionEvent.ACTION_DOWN, 100, 300);
        assertEquals(1, balls(board));
        // The assertion requires a leftward, upward velocity that is more vertical than
        // horizontal.
        Vec2 v = firedBalls(board).get(0).body.getLinearVelocity();
        assertTrue("fired up and left, toward the touch", v.x < 0 && v.y < 0 && Math.abs(v.y) > Math.abs(v.x));
        touch(layoutBoard, MotionEvent.ACTION_UP, 100, 300);
        // The launcher keeps firing, one chain however often it is pressed.
        idle(700);
        // After 700 ms more than five balls are in the world without any further input, so one
        // press starts a repeating chain.
        int afterOne = balls(board);
        assertTrue(afterOne > 5);
        for (int i = 0; i < 3; i++) tap(layoutBoard, 100, 300);
        idle(700);
        // Three more taps may add at most two balls over the single chain's count, which allows
        // for timing slack but not for new chains.
        assertTrue(afterOne + " balls after one press, " + balls(board) + " after four", balls(board) <= afterOne + 2);
        // The balls knock items off the left shelf.
        for (int i = 0; i < 8 && left.count >= left.placedCount; i++) steps(game, 15);
        // Up to 8 rounds of 15 steps, stopping as soon as the left slot counts fewer items than
        // were placed.
        assertTrue("items knocked off: " + left.count, left.count < left.placedCount);
        assertEquals(String.valueOf(left.count), left.label.getText().toString());

        // A press right of the launcher fires there, whatever was fired before, and knocks the right shelf's items off.
        touch(layoutBoard, MotionEvent.ACTION_DOWN, 980, 300);
        // After 150 ms every fired ball still in the world must have a positive x velocity.
        idle(150);
        for (PhysicsBody b : firedBalls(board)) assertTrue(b.body.getLinearVelocity().x > 0);
        for (int i = 0; i < 8 && right.count >= right.placedCount; i++) steps(game, 15);
        assertTrue("items knocked off: " + right.count, right.count < right.placedCount);

        // A drag re-aims; the aim triangle appears and follows the drag frame by frame.
        touch(layoutBoard, MotionEvent.ACTION_MOVE, 900, 400);
        // Two move events make the board create its aim triangle, so highlight is no longer null.
        touch(layoutBoard, MotionEvent.ACTION_MOVE, 800, 300);
        assertNotNull(board.highlight);
        float rotation = board.highlight.getRotation();
        // Setting dragX directly and drawing one frame shows the triangle's rotation is recomputed
        // at draw time from dragX.
        board.dragX = 200;
        drawFrame(game);
        assertTrue(rotation != board.highlight.getRotation());
        touch(layoutBoard, MotionEvent.ACTION_UP, 800, 300);
    }

    @Test
    public void j15WinAndNext() throws Exception {
        // Built first so the preferences store is available before the flag is written; start
        // builds MainActivity again.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Written before the game starts. The win text checked below has a score line, which
        // scoreAndBestScore shows only when time was counted.
        Preferences.putBoolean("FirstLevelSeen0", true);
        ActivityGame game = start(1, 0);
        GameBoard board = game.level;
        idle(1000);
        View layoutBoard = game.findViewById(R.id.layoutBoard);
        // Replay while the launchers fire: nothing fires after it until a touch.
        touch(layoutBoard, MotionEvent.ACTION_DOWN, 540, 300);
        // Firing is started by a press and then interrupted by a replay. One second later no fired
        // ball is left and none has been fired again.
        idle(500);
        game.findViewById(R.id.imageReplay).performClick();
        idle(1000);
        assertEquals(0, balls(board));
        // Up to six rounds of knocking off, stopping as soon as the board reports a win.
        for (int i = 0; i < 6 && !board.levelWon; i++) knockAllOff(game);
        assertTrue("all slots full", board.levelWon);
        View winning = game.findViewById(R.id.layoutWinning);
        assertEquals(View.GONE, winning.getVisibility());
        // The win panel is still hidden right after the win and appears within 2.1 s.
        idle(2100);
        assertEquals(View.VISIBLE, winning.getVisibility());
        assertFalse(game.timer.active);
        // The stored best is formatted with the locale's NumberFormat, so the expected text has
        // the same grouping the screen uses; for example, 5000 becomes "5,000".
        String best = android.icu.text.NumberFormat.getInstance().format(Integer.parseInt(Preferences.getInstance().getString("BestScore")));
        assertEquals("LEVEL 1\n\nScore: " + best + "\nBest: " + best, text(game, R.id.textWinningLevel));
        // The first score is a new record: four rounds of three stars fly to the top bar, each +1 and saved.
        assertEquals(View.VISIBLE, game.findViewById(R.id.imageNewRecord).getVisibility());
        // The stars are read after the panel appears. Six seconds later they have grown by 12,
        // four rounds of three, each shown and saved.
        int stars = GameProgress.stars();
        idle(6000);
        assertEquals(stars + 12, GameProgress.stars());
        assertEquals(String.valueOf(stars + 12), text(game, R.id.textStarsCount));

        // Next moves to level 2 at once: the panel is hidden, the header changes and the win flag
        // is cleared.
        game.findViewById(R.id.layoutNext).performClick();
        assertEquals(View.GONE, winning.getVisibility());
        assertEquals(2, GameProgress.level());
        assertEquals("LEVEL 2", text(game, R.id.textLevel));
        assertFalse(board.levelWon);
        idle(1000);
        assertEquals(0, balls(board));
        touch(layoutBoard, MotionEvent.ACTION_DOWN, 540, 300);
        // Exactly one ball after a single press shows the new level takes input again.
        assertEquals("the next level takes input", 1, balls(board));

        // Shelf bounds are kept as rounded rects, so the comparison after the replay is not upset
        // by float noise.
        String shelves = String.valueOf(shelfBounds(board));
        int firstItem = board.shelfItemIds.get(0);
        game.findViewById(R.id.imageReplay).performClick();
        idle(100);
        assertEquals(2, GameProgress.level());
        assertEquals(shelves, String.valueOf(shelfBounds(board)));
        // The first item's id is gone but the shelves are filled again, so the replay rebuilt the
        // items with new ids on the same layout.
        assertNull(board.world.findItem(firstItem));
        assertFalse(board.shelfItemIds.isEmpty());
    }

    @Test
    public void j16BallMenu() {
        // 120 stars covers ball 1 (100) but not machine 1 (700).
        ActivityGame game = start(1, 120);
        idle(1500);
        // Opening the menu pauses the timer.
        game.findViewById(R.id.imageMenu).performClick();
        assertEquals(View.VISIBLE, game.findViewById(R.id.layoutMenuPopup).getVisibility());
        assertFalse(game.timer.active);
        idle(100);
        ViewGroup balls = game.findViewById(R.id.layoutMenuBalls);
        ViewGroup machines = game.findViewById(R.id.layoutMenuBallMachines);
        ViewGroup ball1 = item(balls, 1);
        ViewGroup machine1 = item(machines, 1);
        // Costs are read from the textStars view inside each cell.
        assertEquals("100", ((TextView) ball1.findViewById(R.id.textStars)).getText().toString());
        assertEquals("700", ((TextView) machine1.findViewById(R.id.textStars)).getText().toString());

        // Ball 1 costs 100 of the 120 stars: Yes in the dialog unlocks and picks it.
        ball1.performClick();
        // The confirm dialog's Yes view exists only while the dialog is open.
        View box = game.findViewById(R.id.textPositive);
        assertNotNull(box);
        box.performClick();
        assertNull(game.findViewById(R.id.textPositive));
        // Confirming spends 120 - 100 = 20 stars, picks the ball and updates the first launcher's
        // image.
        assertEquals(20, GameProgress.stars());
        assertEquals("1", Preferences.getInstance().getString("CurrentBall"));
        assertTrue(BallMenu.isBallEnabled(1));
        assertEquals(BallMenu.ballDrawables[1], game.level.ballVolley.launchers.get(0).ballImage);

        // Machine 1 costs 700: too few stars, the rewarded ad (stand-in) unlocks it; two launchers.
        machine1.performClick();
        // With 20 stars against a cost of 700 no dialog opens. The rewarded path unlocks the
        // machine within 100 ms.
        idle(100);
        assertTrue(BallMenu.isEvvaRiaEnabled(1));
        assertEquals("2", Preferences.getInstance().getString("EvvaRiaGunsCount"));
        assertEquals(2, game.level.ballVolley.launchers.size());
        // Launchers follow the stored count, and the stars stay at 20.
        assertEquals(20, GameProgress.stars());

        // Ball 0 is free: picked at once.
        item(balls, 0).performClick();
        // Ball 0 costs nothing, so a click picks it with no dialog.
        assertEquals("0", Preferences.getInstance().getString("CurrentBall"));

        game.findViewById(R.id.layoutMenuClose).performClick();
        assertEquals(View.INVISIBLE, game.findViewById(R.id.layoutMenuPopup).getVisibility());
        // Closing the menu hides the popup as INVISIBLE, not GONE, and restarts the timer. Two
        // seconds later the timer shows a different time.
        assertTrue(game.timer.active);
        String before = text(game, R.id.textTimer);
        idle(2000);
        assertFalse(before.equals(text(game, R.id.textTimer)));
    }

    // ---- the rules the board rests on ----

    @Test
    public void levelDataParserAndShelfLayout() {
        // Each bracketed tuple of the level data becomes one inner list of seven fields, with
        // numbers and words kept in order.
        assertEquals("[[40, 1, 60, matches, 2, 80, 0]]", new NestedListParser().parse(GameProgress.LEVEL_LAYOUTS[0]).toString());
        // distributeX: 3 items of 100 with gaps of 20 over 500; mode 1 spreads the spare room into the gaps, mode 0
        // centres the row; a row too wide for its span shrinks.
        assertEquals("[50.0, 150.0, 200.0, 300.0, 350.0, 450.0]", ShelfLayout.distributeX(500, 100, 20, 3, 1).toString());
        // distributeX returns left and right edges in pairs. In mode 1, 3 items of 100 leave 200
        // spare in a span of 500, which is spread evenly over the four spaces around and between
        // them, 50 each (50-150, 200-300, 350-450). In mode 0 the row of 300 + 2 x 20 = 340 is
        // centred, starting at (500 - 340) / 2 = 80.
        assertEquals("[80.0, 180.0, 200.0, 300.0, 320.0, 420.0]", ShelfLayout.distributeX(500, 100, 20, 3, 0).toString());
        // Two items of 80 with a gap of 10 need 170, which is more than 95. Everything is halved
        // to 40 + 5 + 40 = 85, then centred with 5 on each side.
        assertEquals("[5.0, 45.0, 50.0, 90.0]", ShelfLayout.distributeX(95, 80, 10, 2, 0).toString());

        ActivityGame game = start(0, 0);
        GameBoard board = game.level;
        // Layout data stored for this level is used: two shelves side by side, one "blocks" shelf below them, and
        // the third row, which would pass 70% of the board height, is dropped.
        Preferences.getInstance().putString("RecentLevelData", "(30;2;50;matches;3;80;0);(20;1;40;blocks;2;50;1);(60;1;50;matches;2;50;0)");
        // The first tuple yields two shelves holding 3 each, and the second yields one "blocks"
        // shelf holding 2. That makes three shelves and one slot per shelf.
        game.findViewById(R.id.imageReplay).performClick();
        ArrayList<ShelfLayout.Shelf> shelves = board.shelfLayout.shelves;
        assertEquals(3, shelves.size());
        RectF a = shelves.get(0).bounds, b = shelves.get(1).bounds, c = shelves.get(2).bounds;
        assertEquals(a.top, b.top, 0);
        assertEquals(a.bottom, b.bottom, 0);
        assertEquals(a.width(), b.width(), 0.01);
        // The two shelves in a row share top, bottom and width, sit left and right, and stay
        // inside the board.
        assertTrue(a.left > 0 && a.right < b.left && b.right < board.boardWidth);
        // Allows 1 px over 70% of the board height for rounding.
        assertTrue(c.top > a.bottom && c.bottom <= board.boardHeight * 0.7f + 1);
        assertEquals("blocks", shelves.get(2).type);
        assertEquals(3, shelves.get(0).count);
        assertEquals(2, shelves.get(2).count);
        assertEquals(3, board.shelfLayout.items.size());
        // Data stored for another level is not: level 0's built-in layout is built and stored in its place.
        Preferences.putInt(5, "RecentLevelData-LevelNumber");
        // The stored level number no longer matches the current level, so the replay ignores the
        // stored data and rebuilds level 0's built-in single shelf.
        game.findViewById(R.id.imageReplay).performClick();
        assertEquals(1, board.shelfLayout.shelves.size());
        // The built-in layout is written back with level 0, so the next replay takes it from
        // storage.
        assertEquals(GameProgress.LEVEL_LAYOUTS[0], Preferences.getInstance().getString("RecentLevelData"));
        assertEquals(0, Preferences.getInstance().getInt("RecentLevelData-LevelNumber"));
        // From level 11 on the layout is random, stored with its level, so a replay builds the same shelves.
        Preferences.putInt(11, "Level");
        // At level 11 the layout is generated and stored under that level number.
        game.findViewById(R.id.imageReplay).performClick();
        assertEquals(11, Preferences.getInstance().getInt("RecentLevelData-LevelNumber"));
        String random = Preferences.getInstance().getString("RecentLevelData");
        String bounds = String.valueOf(shelfBounds(board));
        game.findViewById(R.id.imageReplay).performClick();
        assertEquals(random, Preferences.getInstance().getString("RecentLevelData"));
        // A second replay reuses the stored string unchanged and builds shelves with the same
        // rounded bounds.
        assertEquals(bounds, String.valueOf(shelfBounds(board)));
    }

    private static ArrayList<android.graphics.Rect> shelfBounds(GameBoard board) {
        ArrayList<android.graphics.Rect> out = new ArrayList<>();
        for (ShelfLayout.Shelf s : board.shelfLayout.shelves) {
            android.graphics.Rect r = new android.graphics.Rect();
            // Rounds each float edge to the nearest integer.
            s.bounds.round(r);
            out.add(r);
        }
        return out;
    }

    /**
     * Level 1 starts with two slots.
     */
    @Test
    public void slotCountingRefillAndWinCheck() throws Exception {
        ActivityGame game = start(1, 0);
        GameBoard board = game.level;
        assertEquals(2, board.shelfLayout.items.size());
        BoardItem first = board.shelfLayout.items.get(0), second = board.shelfLayout.items.get(1);
        ArrayList<Integer> firstIds = new ArrayList<>(), secondIds = new ArrayList<>();
        // Items are split by which slot contains their view's centre. An item in neither slot goes
        // to the second list.
        for (int id : board.shelfItemIds) {
            View v = board.world.findItem(id).view;
            (first.containsPoint(ViewUtils.getCenterX(v), ViewUtils.getCenterY(v), 0) ? firstIds : secondIds).add(id);
        }
        // Items count only in the slot holding their centre; a slot down to under 5 items starts its timer.
        knock(board, firstIds.subList(0, firstIds.size() - 3));
        // All but 3 of the first slot's items are gone, so it counts 3, under 5, and starts its
        // timer. The second slot keeps its full count and gets no timer.
        step(game);
        assertEquals(3, first.count);
        assertEquals(secondIds.size(), second.count);
        assertNotNull(first.condition);
        assertNull(second.condition);
        // When it runs out the rest is collected and the shelf refills, held still for a second.
        Thread.sleep(25);
        // After the 20 ms timer runs out, the step collects what remains and clears the timer.
        step(game);
        assertEquals(2, first.collectedCount);
        assertNull(first.condition);
        for (int id : firstIds) assertNull(board.world.findItem(id));
        // Every original item of the first slot is gone. The ids beyond the second slot's
        // originals are the refill, more than five items.
        int refill = board.shelfItemIds.size() - secondIds.size();
        assertTrue(refill > 5);
        PhysicsBody fresh = board.world.findItem(board.shelfItemIds.get(board.shelfItemIds.size() - 1));
        // A refilled item is held static and becomes dynamic after 1.1 s of looper time.
        assertEquals(BodyType.STATIC, fresh.body.getType());
        idle(1100);
        assertEquals(BodyType.DYNAMIC, fresh.body.getType());
        step(game);
        // Once items may move, one step counts the whole refill in the first slot.
        assertEquals(refill, first.count);
        // Cleared a second time (count 2 of 2) the slot is full, with its check badge; the other is not: no win.
        knockAllExcept(board, secondIds);
        // Everything but the second slot's original items is knocked off. Three step-and-wait
        // rounds let the first slot's timer run out and its check complete.
        for (int i = 0; i < 3; i++) { steps(game, 1); Thread.sleep(25); }
        // The first slot is full and shows its badge; the second is not, so there is no win yet.
        assertTrue(first.isSatisfied());
        assertEquals(View.VISIBLE, first.badgeView.getVisibility());
        assertFalse(second.isSatisfied());
        assertFalse(board.levelWon);
        // Both full: the win stops input and the launchers.
        for (int i = 0; i < 3 && !board.levelWon; i++) knockAllOff(game);
        // The win also stops the first launcher.
        assertTrue(board.levelWon);
        assertTrue(board.ballVolley.launchers.get(0).stopped);
    }

    private static void knock(GameBoard board, java.util.List<Integer> ids) {
        // Assumes every id still has an item; a missing one fails with a null item.
        for (int id : ids) board.world.findItem(id).destroy(true);
    }

    private static void knockAllExcept(GameBoard board, ArrayList<Integer> keep) {
        ArrayList<Integer> ids = new ArrayList<>(board.shelfItemIds);
        // Works on a copy, so the board's own id list is left unchanged.
        ids.removeAll(keep);
        knock(board, ids);
    }

    @Test
    public void starsAndCandiesKnockedOff() {
        // Looks up the first star and the first candy on level 1's shelves.
        ActivityGame game = start(1, 0);
        GameBoard board = game.level;
        PhysicsBody star = null, candy = null;
        for (int id : board.shelfItemIds) {
            PhysicsBody item = board.world.findItem(id);
            if (item.type.equals("star") && star == null) star = item;
            if (item.type.equals("candy") && candy == null) candy = item;
        }
        assertNotNull(star);
        assertNotNull(candy);
        // Moved more than 50 px off its place, a star flies to the top bar (+1, saved), a candy bursts into 9 balls.
        star.body.setTransform(new Vec2(2, 14), 0);
        // World coordinates, not pixels. The test's own comment puts both targets more than 50 px
        // from the items' places.
        candy.body.setTransform(new Vec2(8, 14), 0);
        // A single step removes both items from the world, and the star's id from the board's
        // list.
        step(game);
        assertNull(board.world.findItem(star.getId()));
        assertNull(board.world.findItem(candy.getId()));
        assertFalse(board.shelfItemIds.contains(star.getId()));
        // (What stood on them may fall and count too.)
        assertTrue(volley(board) >= 9 && volley(board) % 9 == 0);
        // Burst balls come in nines, one volley per candy that fell. 1.1 s later the star has
        // landed in the bar, which shows the saved count, and no burst ball is left.
        idle(1100);
        assertTrue(GameProgress.stars() >= 1);
        assertEquals(String.valueOf(GameProgress.stars()), text(game, R.id.textStarsCount));
        assertEquals(0, volley(board));
    }

    private static int volley(GameBoard board) {
        int n = 0;
        // Burst balls are recognised by these two substrings in their tag.
        for (PhysicsBody b : board.world.items.values()) if (b.tag.contains("density=3.1;linearDumping=1") && b.tag.contains("circle")) n++;
        return n;
    }

    /**
     * Drives the win panel directly with a fixed item count and timer value, to check the score,
     * the best score and the new-record badge.
     */
    @Test
    public void scoreAndBestScore() {
        ActivityGame game = start(1, 0);
        ViewGroup winning = game.findViewById(R.id.layoutWinning);
        View newRecord = game.findViewById(R.id.imageNewRecord);
        // Checked against the expected values below, the score works out to items x 10000 /
        // seconds: 30 items give 5000 at 60 s, 7500 at 40 s and 3000 at 100 s.
        game.level.shelfItemCount = 30;
        // No time counted (the first level of a mode): no score.
        game.timer.seconds = 0;
        // Zero seconds means no time was counted: the panel says "Well Done!", no best is stored
        // and no badge is shown.
        result(game);
        assertEquals("LEVEL 1\n\nWell Done!", text(game, R.id.textWinningLevel));
        assertEquals("", Preferences.getInstance().getString("BestScore"));
        assertEquals(View.INVISIBLE, newRecord.getVisibility());
        // 30 items in 60 s: 5000, the first score is a record.
        game.timer.seconds = 60;
        // The first score, 5000, is stored as the best and shows the badge.
        result(game);
        assertEquals("LEVEL 1\n\nScore: 5,000\nBest: 5,000", text(game, R.id.textWinningLevel));
        assertEquals("5000", Preferences.getInstance().getString("BestScore"));
        assertEquals(View.VISIBLE, newRecord.getVisibility());
        // A tie is no record; a higher score is.
        result(game);
        // A second 5000 ties the best and is not a record.
        assertEquals(View.INVISIBLE, newRecord.getVisibility());
        // 40 s gives 7500, a new best with the badge. 100 s then gives 3000, and the best stays
        // 7500.
        game.timer.seconds = 40;
        result(game);
        assertEquals("7500", Preferences.getInstance().getString("BestScore"));
        assertEquals(View.VISIBLE, newRecord.getVisibility());
        game.timer.seconds = 100;
        result(game);
        assertEquals("LEVEL 1\n\nScore: 3,000\nBest: 7,500", text(game, R.id.textWinningLevel));
        assertEquals(View.INVISIBLE, newRecord.getVisibility());
        // From level 3 on, with nothing stored, the first score becomes the best without counting as a record.
        Preferences.getInstance().putString("BestScore", "");
        // At level 3, with the best cleared, the 3000 from the still-set 100 s is stored as the
        // best but no badge is shown.
        Preferences.putInt(3, "Level");
        result(game);
        assertEquals("3000", Preferences.getInstance().getString("BestScore"));
        assertEquals(View.INVISIBLE, newRecord.getVisibility());
    }

    private static void result(ActivityGame game) {
        LevelResult result = new LevelResult();
        result.activity = game;
        // Runs the result step at once on the test thread, with the win panel as its view.
        new DeferredAction(result, game.findViewById(R.id.layoutWinning), game, 0).run();
    }

    @Test
    public void starsCostRule() {
        // 99 stars is one short of ball 1's cost.
        ActivityGame game = start(1, 99);
        game.findViewById(R.id.imageMenu).performClick();
        idle(100);
        ViewGroup balls = game.findViewById(R.id.layoutMenuBalls);
        // Stars short of the cost (100) don't open the dialog: the rewarded ad unlocks it, no stars spent.
        item(balls, 1).performClick();
        // No dialog opens and the rewarded path unlocks the ball, so the 99 stars stay.
        idle(100);
        assertNull(game.findViewById(R.id.textPositive));
        assertTrue(BallMenu.isBallEnabled(1));
        assertEquals(99, GameProgress.stars());
        // Stars equal to the cost (150) open the dialog; No and the close icon leave stars and lock as they were.
        Preferences.putInt(150, "Stars");
        // With 150 stars, ball 2 opens the dialog.
        item(balls, 2).performClick();
        // Both No and the close icon dismiss the dialog, and neither unlocks the ball or spends
        // stars.
        game.findViewById(R.id.textNegative).performClick();
        assertNull(game.findViewById(R.id.textNegative));
        item(balls, 2).performClick();
        game.findViewById(R.id.imageNegative).performClick();
        assertNull(game.findViewById(R.id.imageNegative));
        assertFalse(BallMenu.isBallEnabled(2));
        assertEquals(150, GameProgress.stars());
        // Yes with stars equal to the cost unlocks the ball and leaves 0.
        item(balls, 2).performClick();
        game.findViewById(R.id.textPositive).performClick();
        assertTrue(BallMenu.isBallEnabled(2));
        assertEquals(0, GameProgress.stars());
    }

    @Test
    public void theAimRayMeetsNoWallParallelToIt() {
        // findAimPoint asks Segment where the ray meets a wall. Lines at 45 degrees, whose direction cosine rounds to
        // just above 1, do not meet; nor do two pieces of one line, even when the hit must lie on both.
        Segment ray = new Segment(new Vector2(0, 0), new Vector2(1, 1));
        // The ray from (0,0) to (1,1) and the piece from (0,1) to (2,3) both have slope 1, so they
        // are parallel and no hit is returned.
        assertNull(ray.intersect(new Vector2(0, 1), new Vector2(2, 3), false));
        // (2,2) to (4,4) lies on the ray's own line, and no hit is returned even with the true
        // flag.
        assertNull(ray.intersect(new Vector2(2, 2), new Vector2(4, 4), true));
    }

    /** The menu item inflated into grid cell i. */
    private static ViewGroup item(ViewGroup grid, int i) {
        // Cells are counted in depth-first order, so index i is the i-th matching cell in layout
        // order.
        ArrayList<ViewGroup> items = new ArrayList<>();
        collect(grid, items);
        return items.get(i);
    }

    private static void collect(View v, ArrayList<ViewGroup> out) {
        if (!(v instanceof ViewGroup)) return;
        ViewGroup g = (ViewGroup) v;
        // A cell is a clickable group holding a textStars view, other than the two grids. The
        // search stops descending at a match, so groups inside a cell are not counted again.
        if (g.findViewById(R.id.textStars) != null && g.getId() != R.id.layoutMenuBalls && g.getId() != R.id.layoutMenuBallMachines
                && g.hasOnClickListeners()) {
            out.add(g);
            return;
        }
        for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
    }
}

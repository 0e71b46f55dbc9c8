package app.evvaria;

import app.actions.ViewTask;
import app.blocks.BlockSpawner;
import app.fireworks.GestureRouter;
import app.fireworks.PixelGrid;
import app.fireworks.Preferences;
import app.fireworks.Segment;
import app.fireworks.Vector2;
import app.effects.EffectTask;
import app.fireworks.ViewUtils;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import app.physics.DelayedAction;
import app.physics.PhysicsBody;
import app.physics.PhysicsWorld;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torletor.fireworksshooter.ActivityGame;
import com.torletor.fireworksshooter.R;
import com.torletor.fireworksshooter.Share.MyDrawingPanel;

import java.util.ArrayList;

/**
 * Owns the board's views, wall segments and physics bodies, and drives aiming, launching, shelf
 * building and level reset.
 */
public final class GameBoard {

    public ActivityGame      activity;

    // Board height relative to a 2302px reference height.
    public float             unitScale;

    // ═══════════════════════════════════════════════════════════════
    //  Main game views
    // ═══════════════════════════════════════════════════════════════
    public ConstraintLayout  boardLayout;
    public float             boardWidth, boardHeight;

    // Wall segments of the playable area, used for ray-casting
    // when determining where a ball will reach.
    public Segment           leftWall;
    public Segment           rightWall;
    public Segment           topWall;

    // ═══════════════════════════════════════════════════════════════
    //  Game state
    // ═══════════════════════════════════════════════════════════════

    // Shelf items placed in the level so far.
    public int               shelfItemCount    = 0;
    // Physics body of the player's ball.
    public PhysicsBody       playerBall;
    public int               dragX;
    public int               dragY;
    public boolean           levelWon            = false;
    public BallRow           ballVolley;

    // ═══════════════════════════════════════════════════════════════
    //  Highlight line (drag preview)
    // ═══════════════════════════════════════════════════════════════
    // Triangular indicator shown during aiming.
    public ImageView         highlight;

    // ═══════════════════════════════════════════════════════════════
    //  Physics
    // ═══════════════════════════════════════════════════════════════
    public GestureRouter     gestureRouter;
    public PhysicsWorld      world;

    // Reusable vector for intermediate calculations.
    public Vector2           tmpVectorA          = new Vector2();
    // Reusable vector for intermediate calculations.
    public Vector2           tmpVectorB          = new Vector2();

    public ShelfLayout       shelfLayout         = new ShelfLayout();

    public ArrayList<Integer> shelfItemIds       = new ArrayList<>();

    /**
     * Counts as moved once the view is more than 50 px from its start on either axis. A shift of
     * 30 in x and 60 in y counts; 50 exactly does not.
     */
    public static boolean isMoved ( PhysicsBody item ) {

        View v = item.view;
        return Math.abs(v.getX() - item.startX)
                > 50.0F
                || Math.abs(v.getY() - item.startY)
                > 50.0F;
    }

    // ═══════════════════════════════════════════════════════════════
    //  GameBoard
    //  Constructor
    // ═══════════════════════════════════════════════════════════════
    public GameBoard ( Activity activity ){
        // The activity passed in must be an ActivityGame, or this cast throws ClassCastException.
        this.activity = (ActivityGame) activity;
        this.boardLayout = findViewById(R.id.layoutBoard);
        this.boardWidth = ViewUtils.getViewWidth ( this.boardLayout);
        this.boardHeight = ViewUtils.getViewHeight(this.boardLayout);
        // Example: a board 1151 px tall gives a unitScale of 0.5.
        this.unitScale= this.boardHeight / 2302f;

        this.leftWall = new Segment(0, 0, this.boardHeight);
        this.rightWall = new Segment(this.boardWidth, this.boardWidth, this.boardHeight);
        this.topWall = new Segment(0, this.boardWidth, 0);

        MyDrawingPanel drawingPanel = findViewById(R.id.layoutDrawing);

        drawingPanel.drawCallback = new SceneLoader ( this);
    }

    /**
     * Sets the velocity of the player's ball towards the given point.
     * A ball rotated between 30 and 150 degrees gets a stronger push.
     */
    public final void launchBall ( float x, float y ) {

        View ballView = this.playerBall.view;
        Vector2 center = new Vector2();
        ViewUtils.storeCenter ( ballView, center );

        float rotation = this.playerBall.view.getRotation();
        // The force is 400000, or 500000 when the rotation is from 30 to 150 degrees inclusive.
        // After the division by 120 that gives a speed of about 3333 or 4167.
        float force = 400000.0F
                + ( 30.0F <= rotation && rotation <= 150.0F ? 100000.0F : 0.0F );

        Vector2 dir = new Vector2 ( x, y );
        dir.subtract ( center );
        dir.normalize ( );
        dir.scale ( force );

        Vec2 velocity = new Vec2 ( dir.x / 120.0F, dir.y / 120.0F );
        this.playerBall.body.setLinearVelocity ( velocity );
        // The sleep time is reset to zero together with the new velocity.
        this.playerBall.body.m_sleepTime = 0.0F;
    }

    /**
     * Removes the shelf items and shelves from the world and clears
     * the shelf layout and the ball volley.
     */
    public final void resetBoard() {

        // Ids whose body is no longer in the world are skipped. The rest get a DelayedAction with
        // no delay.
        for ( Integer id : this.shelfItemIds ) {
            PhysicsBody item = this.world.items.get(id);
            if (item == null){
                continue;
            }
            DelayedAction a = new DelayedAction ( this.world, item
                    );
            ViewUtils.runDelayed ( 0 , a);
        }

        this.shelfItemIds.clear();

        // Copy the ids first, the map changes while actions run.
        ArrayList<Integer> ids = new ArrayList<>();
        for ( Integer id : this.world.items.keySet() ) {
            ids.add(id);
        }

        for ( int id : ids ) {
            PhysicsBody item = this.world.items.get(id);
            // This covers every body typed "shelf" in any letter case, which includes the tracks
            // made by buildShelf.
            if ( item.type.equalsIgnoreCase("shelf") ) {
                DelayedAction a = new DelayedAction ( this.world, item );
                ViewUtils.runDelayed ( 0 , a);
            }
        }

        //** CLEAR THE LAYOUT ***/////
        ShelfLayout shelfLayout = this.shelfLayout;
        ArrayList<BoardItem> items = shelfLayout.items;
        for ( BoardItem oi : items ) {

            if ( oi.label != null ) {
                oi.parentView.removeView(oi.label);
            }
            if ( oi.iconView != null ) {
                oi.parentView.removeView(oi.iconView);
            }
            if ( oi.badgeView != null ) {
                oi.parentView.removeView(oi.badgeView);
            }
            if ( oi.progressBar != null ) {
                oi.parentView.removeView(oi.progressBar);
            }
            for ( ImageView ci : oi.cellViews ) {
                oi.parentView.removeView(ci);
            }
            // Each item's views are detached from their parent and its references are nulled, so
            // cleared items hold no views.
            oi.cellViews.clear();
            oi.label = null;
            oi.iconView = null;
            oi.badgeView = null;
            oi.progressBar = null;
            oi.condition = null;
        }
        items.clear();
        shelfLayout.rects.clear();
        shelfLayout.shelves.clear();

        if ( this.ballVolley != null ){
            this.ballVolley.clearBalls();
        }

        this.ballVolley = null;
        this.shelfItemCount = 0;
    }

    /**
     * Spawns nine balls at the given point and pushes them outward
     * in a fan. Each ball gets a delayed action after one second.
     */
    public final void spawnBallVolley (float centerX, float centerY) {

        // This is a fan from (-2, 0) through (0, -2) to (2, 0), pointing up and sideways. After
        // the 1.5 scale the outer impulses are (-3, 0) and (3, 0), and the middle one is (0, -3).
        Vec2[] coord = new Vec2[] {
                new Vec2 ( -2, 0 ),
                new Vec2 ( -1.5f, -0.75f ),
                new Vec2 ( -1, -1 ),

                new Vec2 ( -0.75f, -1.5f ),
                new Vec2 ( 0, -2 ),
                new Vec2 ( 0.75f, -1.5f ),

                new Vec2 ( 1, -1 ),
                new Vec2 ( 1.5f, -0.75f ),
                new Vec2 ( 2, 0 )
        };

        for ( Vec2 c : coord ) {

            c = new Vec2 ( c.x * 1.5f, c.y * 1.5f );

            ImageView b = new ImageView ( this.activity );
            ViewUtils.addViewWithId ( this.boardLayout, b );
            ViewUtils.setBounds ( b, centerX, centerY, 50, 50 );
            ViewUtils.setImageResource(b, R.drawable.ball_01_03);

            b.setTag("bodyType=dynamic;shape=circle;restitution=0.5;friction=0.5;density=3.1;linearDumping=1");
            PhysicsBody ball = this.world.addBody(b);

            // Apply the impulse c at the point (0, 0)
            Body body = ball.body;
            Vec2 point = new Vec2 ( 0, 0 );
            // Only dynamic bodies receive the impulse. Velocity gains impulse times invMass.
            // Spin gains the cross product of (point - center) and the impulse, times invInertia,
            // with center as the body's sweep center.
            body.applyLinearImpulse ( c, point );

            ball.body.setAngularDamping ( 100 );
            ball.applyScale(2);
            DelayedAction da = new DelayedAction(this.world, ball);
            // Each ball's DelayedAction is scheduled 1000 ms after it spawns.
            ViewUtils.runDelayed ( 1000 , da);
        }
    }

    /** Creates or moves the aiming triangle between the player's
     *  ball and the wall point the given position aims at. */
    public final void updateHighlight(float x, float y) {
        Vector2 rv = findAimPoint(
                x, y, -1 );
        // When no wall is hit, the triangle stays as it was.
        if ( rv == null )   return;

        float hitX = rv.x, hitY = rv.y;

        if ( this.highlight == null ) {
            // The triangle is created once. It is 80% of the ball's width and runs from the ball's
            // center to the wall hit. Later calls only move it.
            this.highlight = ViewUtils.createTriangle(
                            this.boardLayout,
                            ViewUtils.getViewWidth( this.playerBall.view)
                            * 0.8f
                            ,
                            ViewUtils.getCenterX(this.playerBall.view),
                            ViewUtils.getCenterY(this.playerBall.view),
                            hitX, hitY);

            // A negative elevation draws it below sibling views that keep the default elevation.
            this.highlight.setElevation(-1);

            ViewUtils.setTintFromTheme ( this.highlight );
        }
        else {
            float ballX = ViewUtils.getCenterX(this.playerBall.view),
                    ballY = ViewUtils.getCenterY(this.playerBall.view);
            ViewUtils.positionLine (
                    this.highlight, ballX, ballY, hitX, hitY);
        }
    }

    /**
     * Hides the picture and rebuilds it from small physics cells,
     * one per non-transparent pixel of a downscaled copy of its image.
     * When swing is set, each cell swings along x towards the
     * picture's horizontal center.
     */
    public final void shatterPicture (
            ImageView picture, boolean swing ) {

        ViewUtils.makeInvisible( picture );

        float l0 = ViewUtils.getAbsoluteOffset(picture, true, this.boardLayout);
        float t0 = ViewUtils.getAbsoluteOffset(picture, false, this.boardLayout);

        float width = ViewUtils.getViewWidth(picture), height = ViewUtils.getViewHeight(picture);

        float pictureCenterX = ViewUtils.getCenterX(picture);

        // number of cells along the shorter side
        float shortSideCells = 20;

        // Example: a 400x200 picture gives cellSize 10, cellCols 40 cells across the width and
        // cellRows 20 down the height.
        float cellSize = Math.min(width / shortSideCells, height / shortSideCells);

        int cellCols = (int) ( width / cellSize ),
                cellRows = (int) ( height / cellSize );

        PixelGrid pixelGrid = new PixelGrid(picture);

        // sampled is sized cellCols * cellRows, which is never smaller than gridW * gridH. It is
        // indexed with gridW as the row stride.
        int[] sampled = new int[cellCols*cellRows];

        float srcW = pixelGrid.width, srcH = pixelGrid.height;
        float sourceRatio = srcW / srcH;
        float cols = cellCols, rows = cellRows;
        // Example: with a 100x100 source, sourceRatio is 1 and fit is 40 / 20 = 2. The grid
        // becomes 20x20 and is centered, so xOff = (40 - 20) * 10 / 2 + l0 = 100 + l0.
        float fit = cols / rows / sourceRatio;

        // Largest grid with the image's aspect ratio that fits
        int gridW, gridH;
        if ( fit > 1.0F ) {
            gridW = (int) ( cols / fit );
            gridH = (int) ( gridW / sourceRatio );
        } else {
            gridH = (int) ( rows * fit );
            gridW = (int) ( gridH * sourceRatio );
        }

        float pwMulX = gridW / srcW;
        float phMulY = gridH / srcH;

        for (int row = 0; row < gridH; ++row) {
            for (int col = 0; col < gridW; ++col) {
                // This is nearest-neighbour sampling. With gridH 20 and srcH 100, grid row 3 reads
                // source row 15.
                sampled[row * gridW + col] = pixelGrid.pixels[
                        (int) ( row / phMulY ) * pixelGrid.width
                                + (int) ( col / pwMulX )];
            }
        }

        pixelGrid.pixels = sampled;
        pixelGrid.width = gridW;
        pixelGrid.height = gridH;

        float xOff = (cellCols - gridW) * cellSize / 2f + l0;
        float yOff = (cellRows - gridH) * cellSize / 2f + t0;

        float gap = 0.3f * cellSize;

        for (int y = 0; y < pixelGrid.height; ++y) {
            for (int x = 0; x < pixelGrid.width; ++x) {
                boolean outside = x < 0 || x > pixelGrid.width - 1
                        || y < 0 || y > pixelGrid.height - 1;
                if ( outside
                        || Color.alpha(pixelGrid.pixels[pixelGrid.width * y + x]) == 0 ) {
                    continue;
                }

                // Each cell is drawn 30% smaller than its slot, leaving a visible gap. With
                // cellSize 10 the cell is 7 px.
                float size = cellSize - gap;
                int color = pixelGrid.pixels[pixelGrid.width * y + x];

                ConstraintLayout v = this.boardLayout;
                View ic = new View(this.activity);
                ViewUtils.addViewWithId(v, ic);
                ViewUtils.setBounds(ic, (x * cellSize ) + xOff,
                        (y * cellSize ) + yOff,
                        size, size);

                ic.setBackgroundColor(color);

                ic.setTag("bodyType=dynamic;shape=rectangle;restitution=0.5;friction=0.5;density=3.1;linearDumping=1;gravityScale=0;groupIndex=-8;massData=3;label=picture_cell");
                PhysicsBody oi = world.addBody(ic);

                if ( swing ){
                    // Moves x to the picture's center X and back, 1 s each way, forever. The
                    // animator is kept in the body's extras under "animator".
                    ObjectAnimator anim = ViewUtils.createFloatAnimator(
                            ic , 1000L,
                            "x", pictureCenterX, new AccelerateInterpolator()
                    );

                    anim.setRepeatMode( ValueAnimator.REVERSE );
                    anim.setRepeatCount( ValueAnimator.INFINITE );
                    anim.start();
                    oi.extras.put( "animator", anim );
                }
            }
        }
    }

    /**
     * Builds the track of a shelf and fills the area above it, row by
     * row from the bottom, with items of the shelf's type.
     *
     * @return ids of the created views
     */
    public final ArrayList buildShelf (
            ShelfLayout.Shelf shelf, float dotW, float dotH ) {

        ViewFactory fact = new ViewFactory (
                this.world, this.boardLayout );

        ArrayList<Integer> ids = new ArrayList<> ( );

        RectF bounds = shelf.bounds;
        // The track is a 20 px strip along the bottom of the shelf bounds. The items fill the rest
        // above it.
        RectF trackBounds = new RectF (bounds.left,
                bounds.bottom - 20.0F,
                bounds.right, bounds.bottom);

        ConstraintLayout parent = fact.layout;
        View iv = new ImageView(fact.context);
        ViewUtils.addViewWithId ( parent, iv );

        ViewUtils.setBounds ( iv, trackBounds.left,
                trackBounds.top, trackBounds.width (),
                trackBounds.height () );
        ViewUtils.setBackgroundColorRes ( iv, R.color.yellow );

        iv.setTag("bodyType=kinematic;shape=rectangle;restitution=0.5;friction=0.9;density=0.3;category=shelfs");
        // The "shelf" type is what resetBoard uses to find and remove tracks.
        fact.world.addBody ( iv ).type = "shelf";

        ids.add(iv.getId());

        ViewFactory.PlaceItemListener listener = null;

        String type = shelf.type;
        // Any type other than "blocks", in any letter case, uses ViewTask. "blocks" uses
        // BlockSpawner.
        if ( type.equalsIgnoreCase("matches") || !type.equalsIgnoreCase("blocks") ) {
           listener =
                    new ViewTask( 8, fact );
        }
        else {
            listener =
                    new BlockSpawner( 8, fact );
        }

        if ( listener != null ) {

            float areaH = bounds.height () - 20.0F;
            // Example: bounds 220 tall and dotH 40 give areaH 200 and rows 5, and y steps from top
            // - 40 down to top - 200.
            int rows = (int) ( areaH / dotH );
            float shelfW = ViewUtils.getViewWidth ( iv );
            float top = (int) iv.getY ();
            float minY = top - areaH;
            float centerX = (int) ViewUtils.getCenterX ( iv );
            int cols = (int) ( shelfW / dotW );
            float rowW = cols * dotW;

            // With only alignLeft, the row starts at the track's left edge. With only alignRight,
            // it ends at the right edge. With neither or both, it is centered, truncated to whole
            // pixels.
            float startX = !shelf.alignRight && shelf.alignLeft
                    ? iv.getX () : (int) ( centerX - rowW * 0.5F );
            float x = shelf.alignRight && !shelf.alignLeft
                    ? iv.getX () + shelfW - rowW : startX;

            int row = 0;
            for ( float y = top - dotH; y >= minY; y -= dotH ) {
                for ( int col = 0; col < cols; col++ ) {
                    float cellX = col * dotW + x;
                    boolean flagged;
                    // Only inner columns outside the last row can be flagged. A cell is flagged
                    // when randomIntBetween(1, 100) is at most shelf.goodieChance.
                    if ( col > 0 && col < cols - 1 && row < rows - 1 ) {
                        flagged = ViewUtils.randomIntBetween ( 1, 100 )
                                <= shelf.goodieChance;
                    } else {
                        flagged = false;
                    }
                    listener.onPlaceItem ( cellX, y,
                            dotW, dotH, row, flagged, ids );
                }
                // Aligned shelves shrink by one item per row
                boolean alignRight = shelf.alignRight;
                if ( alignRight && shelf.alignLeft ) {
                    // With both alignments, x moves half a cell so the shorter row stays centered.
                    // With only alignRight, it moves a whole cell so the right edge stays fixed.
                    // With only alignLeft, x stays put.
                    x = dotW * 0.5F + x;
                } else if ( alignRight ) {
                    x += dotW;
                }
                if ( alignRight || shelf.alignLeft ) {
                    // Once cols reaches zero, the remaining rows place nothing.
                    cols--;
                }
                row++;
            }
        }

        return ids;
    }

    /**
     * Cast a ray from the ball towards the given point.
     * With distance -1 it returns where the ray hits the board's
     * walls, or null; otherwise the point at the given distance.
     */
    public final Vector2 findAimPoint (
            float targetX, float targetY, float distance ) {

        // This works in the shared tmpVectorA and tmpVectorB. The returned vector for a given
        // distance is tmpVectorA itself, so the next call overwrites it.
        Vector2 ballCenter = this.tmpVectorB;

        ballCenter.x = ViewUtils
                .getCenterX( this.playerBall.view);

        ballCenter.y = ViewUtils
                .getCenterY( this.playerBall.view);

            // -1 is matched exactly as the wall-hit mode. Any other value, including negatives, is
            // used as a distance.
            if ( distance == -1 ) {
            // Compute direction from ball toward the target
            Vector2 dir = this.tmpVectorA;
            dir.x = targetX;
            dir.y = targetY;
            dir.subtract(this.tmpVectorB);
            dir.normalize();
            // The ray reaches 10000 px past the ball, so it crosses the walls of any board smaller
            // than that.
            dir.scale(10000);
            dir.add(this.tmpVectorB);

            Segment seg = new Segment(this.tmpVectorB,
                    this.tmpVectorA);

            // Test against each of the three walls
            Segment[] walls = new Segment[]{this.leftWall
                    , this.rightWall, this.topWall};
            Vector2 hit = null;
            for ( Segment ws : walls ) {
                hit = seg.intersect( ws.start, ws.end,
                        true);

                // The walls are tried in array order and the first hit is returned, not the
                // nearest.
                if ( hit != null ) {
                    break;
                }
            }

            return hit;
        }

        //otherwise
        Vector2 dir = this.tmpVectorA;
        dir.x = targetX;
        dir.y = targetY;
        dir.subtract(this.tmpVectorB);
        dir.normalize();
        dir.scale(distance);
        dir.add(this.tmpVectorB);

        return dir;
    }

    /**
     * Look-up a view by ID within the activity.
     * Convenience wrapper.
     */
    public final <T extends View> T findViewById(int id) {
        // The caller's target type decides the cast. A view of another type throws
        // ClassCastException at the assignment.
        return this.activity.findViewById(id);
    }

    public final void startLevel() {

        String shooters = Preferences.getInstance().
                getString ( "EvvaRiaGunsCount" );

        // An empty preference means one ball. A value that is not an integer makes
        // Integer.parseInt throw NumberFormatException.
        int numBalls =  shooters.length ( ) == 0 ?
                1 : Integer.parseInt( shooters );

        if (this.ballVolley != null) {
            this.ballVolley.clearBalls();
        }

        this.ballVolley = new BallRow(
                numBalls,
                this.boardLayout,
                this.world,
                boardWidth * 0.5f, boardHeight * 0.95f);

        // Hide the original board ball; out of the world, fired balls can't push it, so the aim
        // origin that findAimPoint measures from stays at the launchers
        ViewUtils.makeInvisible(this.playerBall.view);
        this.playerBall.setActive(false);

        // Set default values for each ball in the row
        float maxForce = boardHeight * 1.6488047f
                - 1795.5483f + 2700;

        // Example: at the 2302 px reference height, 2302 * 1.6488047 - 1795.5483 is about 2000, so
        // maxForce is about 4700.
        boolean first = true;
        for ( BallLauncher m : this.ballVolley.launchers ) {
            m.ballSize = 50;
            m.lifetimeMs = 1900;
            m.gravityScale = 0.04f;
            m.maxForce = maxForce;
            m.trailDuration = -1;
            // Only the first ball in the row starts with firing set.
            m.firing = first;
            first = false;
        }

        // Position the balls 300 units from the ball towards the board's center
        Vector2 target = findAimPoint(boardWidth / 2f, boardHeight / 2f, 300);
        this.ballVolley.updatePositions(target.x, target.y, true);
    }

    public final PhysicsBody placeBall (float x, float y) {

        View iv = findViewById(R.id.imageBallGreen);

        iv.setTag("bodyType=dynamic;shape=circle;density=5;velocity=0,0;restitution=0.5;gravityScale=0;category=ball;label=ball;massData=5.4;linearDumping=1");

        ViewUtils.setCenterPosition( iv, x, y);

        PhysicsBody ball = world.findItem (iv.getId());
        this.playerBall = ball;

        // An existing body for this view is removed from the world map and deactivated before a
        // new one is built from the updated tag.
        if ( ball != null
                && world.items.remove(Integer.valueOf(ball.getId())) != null ) {
            ball.setActive(false);
        }

        ball = world.addBody ( iv );
        // playerBall ends up as the new body, not the one looked up above.
        this.playerBall = ball;
        ball.body.setBullet ( true );
        return ball;
    }

    /**
     * Starts the current level: the world on first use, its per-step board update, then the
     * scenes.
     */
    public final void onRestart() {
        if (this.world == null) {
            this.world = new PhysicsWorld();
            this.world.onUpdate = new BoardUpdateTask(this, 0);
            this.world.onContact = new SceneStep(this, 0);
        }
        this.levelWon = false;
        new SceneLoader(this).run();
    }

    /** Places a ball machine at x/y, aimed straight up, that keeps firing. */
    public final void spawnEvvaRia(float x, float y) {
        this.ballVolley = new BallRow(1, this.boardLayout, this.world, x, y);
        this.ballVolley.updatePositions(x, y - 300.0F, true);
        for (BallLauncher m : this.ballVolley.launchers) {
            m.stopped = false;
            ViewUtils.runDelayed(0, new EffectTask(70, 1, m));
        }
    }
}

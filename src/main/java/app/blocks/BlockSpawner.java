/*
 * Runs one of several unrelated screen jobs from a single Action, chosen by mode, and casts target
 * to the type that mode expects, so a mismatched pair fails with a ClassCastException when run.
 * The same object also serves as a drawing callback and a shelf item placer; those two methods
 * never look at mode and cast target to a TrailEffect or a ViewFactory. Only mode 10 posts itself
 * again, so one instance keeps ticking until its grid reports finished, while every other mode
 * does its work once per run.
 */
package app.blocks;

import app.actions.OverlayTask;
import app.evvaria.BallMenu;
import app.evvaria.ShopRunnable;
import app.evvaria.ViewFactory;
import app.fireworks.Action;
import app.fireworks.Animations;
import app.fireworks.Preferences;
import app.fireworks.ShapeBody;
import app.fireworks.Vector2;
import app.fireworks.ViewUtils;
import app.physics.PhysicsBody;
import app.render.GridEntity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.evvaria.GameProgress;

import com.torletor.fireworksshooter.ActivityTesting3;
import com.torletor.fireworksshooter.ActivityTestingParticleSystem;
import com.torletor.fireworksshooter.ActivityTestingRendering;
import com.torletor.fireworksshooter.R;
import com.torletor.fireworksshooter.Share.MyDrawingPanel;
import com.torletor.fireworksshooter.Share.TrailEffect;

import java.util.ArrayList;

/**
 * The type of target depends on mode, and each case casts it. run covers modes 1 to 7 and 10,
 * draw is TrailEffect's drawing (mode 11) and onPlaceItem places the "blocks" items of a shelf
 * (mode 8, target a ViewFactory).
 */
public final class BlockSpawner implements Action, MyDrawingPanel.DrawCallback, ViewFactory.PlaceItemListener {
    /**
     * Picks the branch in run; it has no effect on draw or onPlaceItem.
     */
    public final int mode;
    /**
     * Its type must match the mode: ActivityTesting3 for 1, a View for 3, a FireworkSpawner for 4,
     * and so on for each case.
     */
    public final Object target;

    public BlockSpawner(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        // Any mode without a case here, 8 and 11 included, makes run do nothing.
        switch (mode) {
            case 1: {
                // ActivityTesting3's step, before its registry checks the collisions.
                ActivityTesting3 activity = (ActivityTesting3) target;
                ShapeBody ball = activity.ballBody;
                // A fling leaves its launch vector (endPoint); it becomes the ball's velocity once.
                if (ball != null && (ball.endPoint.x != 0 || ball.endPoint.y != 0)) {
                    ball.delta.set(ball.endPoint);
                    ball.endPoint.x = 0;
                    ball.endPoint.y = 0;
                }
                // Every body moves by its velocity (delta); gravity adds 0.5 px per frame. A box
                // that was hit in the last step (marked) falls from then on.
                for (ShapeBody body : activity.registry.bodies.values()) {
                    // Once a marked box sets usesGravity it keeps falling on later steps even if
                    // marked is cleared, because the first test then holds. Starting from rest,
                    // delta.y grows 0.5, 1.0, 1.5 px per step.
                    if (body.usesGravity || (body.marked && "box".equals(body.tag))) {
                        body.usesGravity = true;
                        body.delta.y += 0.5f;
                    }
                    // delta is added straight to the view position with no time factor, so the
                    // speed on screen follows the step rate.
                    body.view.setX(body.view.getX() + body.delta.x);
                    body.view.setY(body.view.getY() + body.delta.y);
                }
                break;
            }
            case 2:
                // ActivityTesting4 repeats this every 20 ms: it drives the flyer's animations.
                Animations.update();
                break;
            case 3: {
                // The capture button shows or hides the capture rectangle.
                View captureRect = (View) target;
                if (ViewUtils.isViewVisible(captureRect)) {
                    ViewUtils.hideView(captureRect);
                } else {
                    ViewUtils.showView(captureRect);
                }
                break;
            }
            case 4: {
                // The missile show is over: the win screen is shown, and once it is laid out,
                // OverlayTask 0 turns it into the "WinScreenAndConfetti" preset.
                ActivityTestingParticleSystem.FireworkSpawner spawner = (ActivityTestingParticleSystem.FireworkSpawner) target;
                // The win layout is looked up on the spawner's activity and made visible before
                // the overlay task is posted to it.
                ViewGroup winView = spawner.activity.findViewById(R.id.layoutWinning);
                ViewUtils.showView(winView);
                ViewUtils.postToView(winView, new OverlayTask(spawner, winView, 0));
                break;
            }
            case 5: {
                // Sets up ActivityTestingRendering: a frame the size of the screen and
                // particleCount copies of a star at random places and angles.
                ActivityTestingRendering activity = (ActivityTestingRendering) target;
                activity.canvasWidth = (int) ViewUtils.getScreenWidth();
                activity.canvasHeight = (int) ViewUtils.getScreenHeight();
                // One int per pixel of the screen, so 1080 by 1920 gives 2,073,600 entries.
                activity.pixelBuffer = new int[activity.canvasWidth * activity.canvasHeight];
                // The star is decoded once, and each particle gets its own copy of its pixels
                // below.
                Bitmap image = ViewUtils.drawableToBitmap(activity, R.drawable.star02);
                for (int i = 0; i < activity.particleCount; i++) {
                    ActivityTestingRendering.Particle particle = activity.new Particle();
                    particle.cols = image.getWidth();
                    particle.rows = image.getHeight();
                    particle.pixels = new int[particle.cols * particle.rows];
                    image.getPixels(particle.pixels, 0, particle.cols, 0, 0, particle.cols, particle.rows);
                    // Keeps a star at least 100 px from each edge: with a width of 1080 and a 64
                    // px wide star, x is drawn from 100 to 916.
                    particle.x = ViewUtils.randomIntBetween(100, activity.canvasWidth - particle.cols - 100);
                    particle.y = ViewUtils.randomIntBetween(100, activity.canvasHeight - particle.rows - 100);
                    // Angle in degrees.
                    particle.angle = ViewUtils.randomIntBetween(0, 359);
                    particle.scaleX = 1.0f;
                    particle.scaleY = 1.0f;
                    activity.particles.add(particle);
                }
                // Set last: drawFrame draws only once frameBitmap exists.
                activity.frameBitmap = Bitmap.createBitmap(activity.canvasWidth, activity.canvasHeight, Bitmap.Config.ARGB_8888);
                break;
            }
            case 6: {
                // Fills the ball grid, as MenuRunnable 0 and MenuItemRunnable do for the machines.
                BallMenu menu = (BallMenu) target;
                String currentBallStr = Preferences.getInstance().getString("CurrentBall");
                // An unset CurrentBall reads as "" and counts as ball 0.
                int currentBall = currentBallStr.length() == 0 ? 0 : Integer.parseInt(currentBallStr);
                // ballViews is indexed together with ballDrawables and ballCosts, so cell i shows
                // ball i and its price.
                for (int i = 0; i < menu.ballViews.size(); i++) {
                    ViewGroup layout = menu.ballViews.get(i);
                    ViewUtils.setBackgroundColorRes(layout, R.color.white_transparent);
                    ViewGroup itemView = (ViewGroup) ViewUtils.inflateAndAdd(layout, R.layout.layout_menu_item);
                    ViewUtils.setSize(itemView, -1, -1);
                    ViewUtils.setImageResource((ImageView) itemView.findViewById(R.id.imageMenuItem), BallMenu.ballDrawables[i]);
                    int cost = BallMenu.ballCosts[i];
                    ((TextView) itemView.findViewById(R.id.textStars)).setText("" + cost);
                    // The stored ball is taken modulo the drawable count to find the selected
                    // cell: with 6 balls, a stored 7 selects cell 1.
                    menu.updateBallFrame(i, currentBall % BallMenu.ballDrawables.length == i, true);
                    boolean enabled = BallMenu.isBallEnabled(i);
                    // The info layer shows only on a locked ball. The ad layer shows only when the
                    // cost exceeds the stars held, for example a cost of 50 with 30 stars.
                    ViewUtils.setVisible(itemView.findViewById(R.id.layoutMenuItemInfo), !enabled);
                    menu.updateLockIcon(i, enabled, false);
                    ViewUtils.setVisible(itemView.findViewById(R.id.layoutMenuItemAd), cost > GameProgress.stars());
                    // Each cell's click carries its own index, cost and view.
                    ViewUtils.setClickAction(itemView, new ShopRunnable(menu, i, cost, itemView, 1));
                }
                break;
            }
            case 7: {
                // A picture cell that was hit is let go: gravity pulls it down.
                PhysicsBody item = (PhysicsBody) target;
                item.setGravityScale(1.0f);
                break;
            }
            case 10: {
                // A new row of blocks comes in at the top every 5 s while the grid lives.
                GridEntity grid = (GridEntity) target;
                if (!grid.isFinished()) {
                    // The cap is the static rows field, and the block list is static too, so every
                    // grid shares one list and one limit.
                    GridEntity.spawnRow(GridEntity.rows);
                    // The same instance is posted again to keep the 5 s cycle; once isFinished is
                    // true nothing is posted and the chain stops.
                    ViewUtils.runDelayed(5000, this);
                }
                break;
            }
        }
    }

    /** TrailEffect's drawing: the view's recent centres as circles that shrink and fade. */
    @Override
    public final void draw(Canvas canvas) {
        TrailEffect trail = (TrailEffect) target;
        long now = System.currentTimeMillis();
        // One point is added per draw call, so how dense the trail is follows the frame rate.
        trail.points.add(new Vector2(ViewUtils.getCenterX(trail.view), ViewUtils.getCenterY(trail.view)));
        trail.times.add(now);
        // Old points are dropped from the front. With a non-negative durationMs, the point just
        // added (age 0) always stays, so get(0) has an element.
        while (now - trail.times.get(0) > trail.durationMs) {
            trail.points.remove(0);
            trail.times.remove(0);
        }
        int alpha = trail.paint.getAlpha();
        float radius = ViewUtils.getViewWidth(trail.view) * 0.25f;
        for (int i = 0; i < trail.points.size(); i++) {
            // life falls from 1 for the newest point to 0 at durationMs. With durationMs 500, a
            // point 125 ms old has life 0.75, so an alpha of 200 becomes 150 and a 20 px radius
            // (an 80 px wide view) becomes 15 px.
            float life = 1.0f - (now - trail.times.get(i)) / (float) trail.durationMs;
            Vector2 point = trail.points.get(i);
            trail.paint.setAlpha((int) (alpha * life));
            canvas.drawCircle(point.x, point.y, radius * life, trail.paint);
        }
        // The paint may be shared, so its alpha is put back.
        trail.paint.setAlpha(alpha);
    }

    /**
     * A "blocks" shelf cell: a coloured block, or a star or candy in a flagged cell, as ViewTask 8
     * does for matches. Blocks carry the "block" label.
     */
    @Override
    public final void onPlaceItem(float x, float y, float w, float h, int row, boolean flagged, ArrayList<Integer> ids) {
        ViewFactory factory = (ViewFactory) target;
        if (flagged) {
            // The 2 px inset on every side leaves a 4 px gap between neighbouring cells.
            ids.add(factory.createStarOrCandy(x + 2.0f, y + 2.0f, w - 4.0f, h - 4.0f).getId());
            return;
        }
        ImageView block = new ImageView(factory.context);
        // addBody keys the item and its fixture by the view's id, so the block is added with its
        // id before the body is made.
        ViewUtils.addViewWithId(factory.layout, block);
        // Bounds must be set before addBody, which reads the view's centre and size for the body's
        // position and box.
        ViewUtils.setBounds(block, x + 2.0f, y + 2.0f, w - 4.0f, h - 4.0f);
        ViewUtils.setBackgroundColorRes(block, ViewUtils.randomChoice(R.color.orange, R.color.blue, R.color.green, R.color.magenta));
        // PhysicsWorld.addBody parses this into a dynamic box of density 2 and mass 0.01 in the
        // matches collision category; the label becomes the item's type.
        block.setTag("bodyType=dynamic;shape=rectangle;restitution=0.5;friction=0.4;density=2;linearDumping=1;massData=0.01;label=block;category=matches");
        factory.world.addBody(block);
        ids.add(block.getId());
    }
}

/*
 * Bundles many one-shot setup and worker actions in one class, picked by kind, with target cast to
 * whatever type that kind expects. run covers review requests, fades, physics tweaks, trail
 * panels, test scenes, the galaxy shooter start-up, a frame-encoding loop, and file logging as the
 * default. The same class also serves as a drawing-panel callback and as a place-item listener;
 * those paths cast target to a rendering activity or a ViewFactory. A target of the wrong type
 * fails with a ClassCastException at the cast.
 */
package app.actions;

import app.fireworks.Action;
import app.fireworks.Animations;
import app.fireworks.GestureRouter;
import app.fireworks.SceneNode;
import app.fireworks.SpriteHolder;
import app.fireworks.TimerList;
import app.fireworks.Vector2;
import app.fireworks.ViewUtils;
import app.evvaria.DeferredAction;
import app.evvaria.ViewFactory;
import org.jbox2d.dynamics.Body;
import app.render.GridWaveEffect;

import recorder.Mp4Recorder;
import fireworks.game.DragListener;
import fireworks.game.FlyerController;
import fireworks.game.GameScene;
import fireworks.game.GlowSpawner;
import fireworks.game.ShipController;
import fireworks.game.ShooterActions;
import fireworks.game.ShooterTask;
import fireworks.game.WeaponActionTask;
import game.tasks.TaskRunnable;
import app.blocks.BlockSpawner;
import app.physics.PhysicsBody;
import app.physics.PhysicsWorld;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torletor.fireworksshooter.ActivityTesting3;
import com.torletor.fireworksshooter.ActivityTesting4;
import com.torletor.fireworksshooter.ActivityTestingGalaxyShooter;
import com.torletor.fireworksshooter.ActivityTestingRendering;
import com.torletor.fireworksshooter.MainActivity;
import com.torletor.fireworksshooter.R;
import com.torletor.fireworksshooter.Share.MyDrawingPanel;
import com.torletor.fireworksshooter.Share.ShareRegistry;
import com.torletor.fireworksshooter.Share.TrailEffect;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class ViewTask implements Action, MyDrawingPanel.DrawCallback, ViewFactory.PlaceItemListener {
  public final int kind;
  public final Object target;

  public ViewTask(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
public final void onPlaceItem(float x, float y, float tileSize,
                              float gapSize, int totalItems, boolean isLastPair,
                              ArrayList targetIds) {
    // Example: x 0, y 0, tileSize 20, gapSize 100 gives stem 80, centerX 10 and inner 16. A
    // vertical match is centered at (10, 40) with a 90 degree rotation. Then comes either a star
    // at (10, 90) or two flat matches at x 5 and 15, y 90. Each created view's id is appended to
    // the caller's list.
    ViewFactory factory = (ViewFactory) this.target;
    float stemLength = gapSize - tileSize;
    float centerX = x + 0.5f * tileSize;
    float innerSize = tileSize - 4.0f;
    targetIds.add(factory.createMatch(centerX, stemLength / 2.0f + y, stemLength, innerSize, 90.0f).getId());
    if (isLastPair) {
        targetIds.add(factory.createStarOrCandy(centerX, tileSize / 2.0f + (y + stemLength), innerSize, tileSize).getId());
    } else {
        float offset = 0.25f * tileSize;
        float topY = y + stemLength + tileSize / 2.0f;
        targetIds.add(factory.createMatch(centerX - offset, topY, stemLength, tileSize, 0.0f).getId());
        targetIds.add(factory.createMatch(centerX + offset, topY, stemLength, tileSize, 0.0f).getId());
    }
}

  @Override
public final void draw(Canvas canvas) {
    ActivityTestingRendering rendering = (ActivityTestingRendering) this.target;
    // Exceptions from drawFrame are logged rather than thrown, so a failing frame does not break
    // the panel's drawing.
    try {
        rendering.drawFrame(canvas, true);
    } catch (Exception e) {
        ViewUtils.logException(e);
    }
}

  @Override
public final void run() {
    switch (this.kind) {
        case 11: {
            Activity activity = (Activity) this.target;
            Context applicationContext = activity.getApplicationContext();
            // Prefers the application context and falls back to the activity itself when none is
            // available.
            Context context = applicationContext == null ? activity : applicationContext;
            ReviewManager manager = ReviewManagerFactory.create(context);
            // Without the official Play Store app the request fails; DeferredAction receives the
            // failure or the review info either way.
            Task<ReviewInfo> task = manager.requestReviewFlow();
            task.addOnCompleteListener(new DeferredAction(task, manager, activity, 2));
            return;
        }
        case 3: {
            TextView label = (TextView) this.target;
            // Fades the label from fully transparent to opaque over one second.
            ObjectAnimator animator = ObjectAnimator.ofFloat(label, "alpha", 0.0f, 1.0f);
            animator.setDuration(1000);
            animator.start();
            return;
        }
        case 7: {
            PhysicsBody item = (PhysicsBody) this.target;
            Body body = item.body;
            // Only views that already have a physics body are changed: gravity is halved and the
            // view is lifted to a higher elevation.
            if (body != null) {
                body.setGravityScale(0.5f);
                item.view.setElevation(10.0f);
            }

            return;
        }
        case 12: {
            TrailEffect trail = (TrailEffect) this.target;
            ViewGroup parent = (ViewGroup) trail.view.getParent();
            // Adding the panel at the trail view's own index places it just before that view among
            // the parent's children, so the panel draws underneath it.
            int index = parent.indexOfChild(trail.view);
            MyDrawingPanel panel = new MyDrawingPanel(trail.view.getContext());
            trail.panel = panel;
            parent.addView(panel, index);
            ViewUtils.setSize(trail.panel, -1.0f, -1.0f);
            trail.panel.drawCallback = new BlockSpawner(11, trail);
            return;
        }
        case 5: {
            PhysicsWorld world = (PhysicsWorld) this.target;
            // Schedules the next world step after PhysicsWorld.stepDelay through a TaskRunnable of
            // kind 5.
            ViewUtils.runDelayed(PhysicsWorld.stepDelay, new TaskRunnable(5, world));
            return;
        }
        case 1: {
            ActivityTesting4 activity = (ActivityTesting4) this.target;
            SceneNode root = new SceneNode(activity.findViewById(R.id.root));
            SceneNode sceneNode = root.findById(R.id.flyer06Layout);
            // Shifts the flyer's first child 90 units up within its node before the move
            // animations start.
            sceneNode.getChildAt(0).transform.position.y = -90.0f;
            Animations.GroupAnimation group = new Animations.GroupAnimation(-1);
            // Three one-second moves carry the flyer layout between (700, 50), (700, 700) and (50,
            // 700), each with its own angle argument.
            group.add(Animations.createMove(sceneNode, new Vector2(700.0f, 50.0f), 1000L, true, 0.0f));
            group.add(Animations.createMove(sceneNode, new Vector2(700.0f, 700.0f), 1000L, true, 90.0f));
            group.add(Animations.createMove(sceneNode, new Vector2(50.0f, 700.0f), 1000L, true, -45.0f));
            Animations.start(group);
            SceneNode jetFire = root.findById(R.id.imageView1);
            jetFire.frames = new SpriteHolder(activity, R.drawable.sprite_sheet_jetfire02, 6);
            // Clearing drawable and resetting frameIndex and startTime makes the node show the
            // 6-frame jet-fire sheet at 50 ms per frame, playing once.
            jetFire.drawable = null;
            jetFire.frameIndex = 0;
            jetFire.startTime = System.currentTimeMillis();
            jetFire.frameDuration = 50;
            jetFire.looping = false;
            ((MyDrawingPanel) activity.findViewById(R.id.drawingPanel)).drawCallback = new DrawingPanelTask(0, root);
            return;
        }
        case 0: {
            ActivityTesting3 activity = (ActivityTesting3) this.target;
            Paint paint = new Paint();
            activity.paint = paint;
            paint.setAntiAlias(true);
            activity.paint.setColor(activity.getColor(R.color.red));
            activity.paint.setAlpha(255);
            activity.rootLayout = (ConstraintLayout) activity.findViewById(R.id.layoutBoard);
            activity.handleImage = (ImageView) activity.findViewById(R.id.imageHandle);
            ImageView ballImage = activity.ballImage = (ImageView) activity.findViewById(R.id.imageBall);
            new TrailEffect(ballImage, 2000L, activity.paint);
            ViewUtils.makeInvisible(activity.handleImage);
            ViewUtils.centerHorizontally(activity.ballImage, ViewUtils.getCenterX(activity.rootLayout));
            MyDrawingPanel panel = (MyDrawingPanel) activity.findViewById(R.id.layoutDrawing);
            // The second ball starts with a delta of (0, 4), so it moves straight down from its
            // first step.
            Vector2 velocity = (activity.registry = new ShareRegistry(panel, new BlockSpawner(1, activity)))
                    .add(activity.findViewById(R.id.imageBall2)).delta;
            velocity.x = 0.0f;
            velocity.y = 4.0f;
            activity.registry.add(activity.findViewById(R.id.imageSemiRing)).mass = 2.0f;
            (activity.ballBody = activity.registry.add(activity.ballImage)).tag = "ball";
            ShareRegistry registry = activity.registry;
            ViewGroup bounds = (ViewGroup) activity.findViewById(R.id.layoutBounds);
            // Registers every child of the bounds layout so that each one takes part in the shared
            // registry.
            for (int i = 0; i < bounds.getChildCount(); ++i) {
                registry.add(bounds.getChildAt(i));
            }

            // The grid spans 400 units on each side of the board center: step is 800 / 5 = 160.
            // Column 1 is centered at center - 320 and column 5 at center + 320. Rows 1 to 3 sit
            // at y 660, 820 and 980.
            float left = ViewUtils.getCenterX(activity.rootLayout) - 400.0f;
            float step = (ViewUtils.getCenterX(activity.rootLayout) + 400.0f - left) / 5;
            // Lay out a 5 x 3 grid of green boxes
            for (int column = 1; column <= 5; column++) {
                for (int row = 1; row <= 3; row++) {
                    float centerX = (column - 0.5f) * step + left;
                    View boxView = new View(activity);
                    boxView.setId(View.generateViewId());
                    activity.rootLayout.addView(boxView);
                    ViewUtils.setCenterBounds(boxView, centerX, row * 160 + 500, 100.0f, 100.0f);
                    ViewUtils.setBackgroundColorRes(boxView, R.color.green);
                    activity.registry.add(boxView).tag = "box";
                }
            }

            new GestureRouter(activity.rootLayout, new GestureHandler(activity));
            return;
        }
        case 2: {
            GameScene scene = ((ActivityTestingGalaxyShooter) this.target).game;
            // scene.root must be created before the child lookups below, since each one searches
            // from it.
            scene.flyers = (scene.root = new SceneNode(scene.findView(R.id.board))).findById(R.id.flyers);
            scene.bullets = scene.root.findById(R.id.bullets);
            scene.bombs = scene.root.findById(R.id.bombs);
            scene.hazards = scene.root.findById(R.id.goodies);
            SceneNode root = scene.root;
            // Screen size comes from the root node, and ShipController sizing below depends on it.
            // For a 1080 x 1920 root, the position is (540, 1440) and the ship is 702 by 491.4.
            scene.screenWidth = root.width;
            scene.screenHeight = root.height;
            ViewUtils.makeInvisible(scene.findView(R.id.templateObjects));
            ViewUtils.makeInvisible(scene.findView(R.id.testLayout));
            Vector2 position = scene.position;
            float centerX = scene.screenWidth * 0.5f;
            float centerY = scene.screenHeight * 0.75f;
            position.x = centerX;
            position.y = centerY;

            ShipController ship = new ShipController(scene);
            scene.ship = ship;
            ship.shipRoot = ship.root.findById(R.id.userShipLayout01);
            ship.shipRoot.setPosition(ship.position.x, ship.position.y);
            float size = ship.game.screenWidth * 0.65f;
            ship.scale = size;
            ship.shipRoot.setSize(size, 0.7f * size);
            SceneNode jetFire1 = ship.shipRoot.findById(R.id.jetFire1);
            jetFire1.scaleType = ImageView.ScaleType.FIT_XY;
            jetFire1.frames = ship.game.createSpriteSheet(6, "sprite_sheet_jetfire02");
            jetFire1.drawable = null;
            jetFire1.frameIndex = 0;
            jetFire1.startTime = System.currentTimeMillis();
            jetFire1.frameDuration = 50;
            jetFire1.looping = false;
            SceneNode jetFire2 = ship.shipRoot.findById(R.id.jetFire2);
            jetFire2.scaleType = ImageView.ScaleType.FIT_XY;
            jetFire2.frames = ship.game.createSpriteSheet(6, "sprite_sheet_jetfire02");
            jetFire2.drawable = null;
            jetFire2.frameIndex = 0;
            jetFire2.startTime = System.currentTimeMillis();
            jetFire2.frameDuration = 50;
            jetFire2.looping = false;
            // The original ship view is hidden after its scene node is set up.
            ViewUtils.makeInvisible(ship.activity.findViewById(R.id.userShipLayout01));
            ship.shipRoot.name = "UserShip";
            ship.cycleShipSkin();
            // After 1.5 seconds a TaskRunnable of kind 6 runs on the ship.
            ViewUtils.runDelayed(1500, new TaskRunnable(6, ship));

            // Any animations left over are cleared before the flyers are laid out.
            Animations.animations.clear();
            new FlyerController(scene.activity).layoutFlyers();
            new GestureRouter(scene.findView(R.id.touchPad), new DragListener(scene));
            TimerList timers = scene.timers;
            WeaponActionTask weaponTask = new WeaponActionTask(scene, 0);
            TimerList.TimedEvent weaponEntry = new TimerList.TimedEvent(1000L, 300L, 2000L, -1, weaponTask);
            timers.timers.add(weaponEntry);
            ShooterTask shooterTask = new ShooterTask(scene, 0);
            TimerList.TimedEvent shooterEntry = new TimerList.TimedEvent(2000L, 2000L, 3000L, -1, shooterTask);
            timers.timers.add(shooterEntry);
            // The ShooterActions kind 0 task is added with an 80 ms timer, alongside the two
            // TimedEvent entries added directly above.
            timers.addTimer(80, new ShooterActions(scene, 0));
            // These alarms repeat 5, 3 and 1 times (type is the repeat count, -1 forever).
            scene.timers.addTimer(2000L, new WeaponActionTask(scene, 1)).repeatsLeft = 5;
            scene.timers.addTimer(3000L, new ShooterTask(scene, 1)).repeatsLeft = 3;
            scene.timers.addTimer(2000L, new ShooterActions(scene, 1)).repeatsLeft = 1;

            GlowSpawner glowEffect = new GlowSpawner(scene.root.findById(R.id.backgroundRain));
            scene.glowEffect = glowEffect;
            // The glow spawner is marked running before its first spawnGlow call.
            glowEffect.stopped = false;
            glowEffect.spawnGlow();
            ViewUtils.hideView(scene.findView(R.id.testLayout));
            ViewUtils.runDelayed(3000, new WeaponActionTask(scene, 2));
            ((MyDrawingPanel) scene.findView(R.id.drawingPanel)).drawCallback = new ShooterTask(scene, 2);
            ViewUtils.makeInvisible(scene.findView(R.id.board));
            return;
        }
        case 6:
            ((GlowSpawner) this.target).spawnGlow();
            return;
        case 9: {
            Mp4Recorder recorder = (Mp4Recorder) this.target;
            try {
                // Drain queued frames until the recorder stops, idling briefly when empty
                while (recorder.running) {
                    Mp4Recorder.Frame frame;
                    // Only the queue access is locked: the oldest frame is taken first, and
                    // encoding happens outside the lock so producers are not held up during it.
                    synchronized (recorder.frameLock) {
                        if (recorder.frames.size() == 0) {
                            frame = null;
                        } else {
                            frame = recorder.frames.remove(0);
                        }
                    }

                    if (frame != null) {
                        Bitmap bitmap = frame.bitmap;
                        recorder.encodeFrame(frame.durationMs, bitmap);
                        // Each bitmap is recycled right after encoding, so a frame must not be
                        // used once it has been queued here.
                        frame.bitmap.recycle();
                        continue;
                    }

                    try {
                        // When the queue is empty the loop sleeps 20 ms. An interruption is
                        // ignored and the loop keeps going until running is false. Any other
                        // exception ends the loop and is logged.
                        Thread.sleep(20L);
                    } catch (InterruptedException e) {
                    }
                }
            } catch (Exception e) {
                ViewUtils.logException(e);
            }
            return;
        }
        case 10:
            ((GridWaveEffect) this.target).drawGridWave();
            return;
        default: {
            String message = (String) this.target;
            try {
                // Logging happens only while MainActivity.logEnabled is set. An empty message
                // appends a bare newline; any other message is written after a timestamp line.
                if (MainActivity.logEnabled) {
                    if (message.length() == 0) {
                        ViewUtils.appendToFile("log.txt", "\n");
                    } else {
                        Date date = new Date();
                        ViewUtils.appendToFile("log.txt",
                                new SimpleDateFormat("[yyyy.MM.dd HH:mm:ss]").format(date) + "\n" + message + "\n");
                    }
                    String path = ViewUtils.resolvePath("log.txt");
                    // Keep only the newer part of an oversized log file
                    if (new File(path).length() >= 2000000) {
                        String tail = ViewUtils.readFile("log.txt").substring(1000000);
                        new File(ViewUtils.resolvePath("log.txt")).delete();
                        ViewUtils.appendToFile("log.txt", tail);
                    }
                }
            } catch (Exception e) {
            }
            return;
        }
    }
}
}

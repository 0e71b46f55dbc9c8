/*
 * Launches physics-driven balls from a fixed start point toward an aim point and keeps each live
 * ball in activeBalls, keyed by body id, until it is removed. fire builds a ball view, registers
 * it with the PhysicsWorld and gives it a velocity along the start-to-aim direction. It then
 * optionally attaches a trail and schedules removeBall through an ActionRunnable of kind 0 after
 * lifetimeMs. While the player pulls, outside code sets the aim point currentX/currentY and the
 * aimView/bodyView previews, and removeBallViews drops those previews.
 */
package app.evvaria;

import app.effects.EffectTask;
import app.fireworks.Vector2;
import app.fireworks.ViewUtils;
import app.fireworks.Preferences;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torletor.fireworksshooter.ActivityGame;
import com.torletor.fireworksshooter.R;
import com.torletor.fireworksshooter.Share.MyDrawingPanel;
import com.torletor.fireworksshooter.Share.TrailEffect;

import java.util.HashMap;

import org.jbox2d.common.Vec2;
import app.physics.PhysicsBody;
import app.physics.PhysicsWorld;

public final class BallLauncher {
  public ViewGroup container;
  public PhysicsWorld physicsWorld;
  public ImageView aimView;
  public ImageView bodyView;
  public float startX;
  public float startY;
  public float currentX;
  public float currentY;
  public float ballSize;
  public int lifetimeMs;
  /**
   * Applied to a fired body only when positive, so the default -1 leaves the body as addBody
   * created it.
   */
  public float gravityScale = -1.0f;
  /**
   * This is the speed before fire divides by 120, so the launch speed is 700000 / 120, about 5833.
   */
  public float maxForce = 700000f;
  public ActivityGame game;
  public int ballImage = R.drawable.ball_02_04;
  public HashMap<Integer, PhysicsBody> activeBalls = new HashMap<>();
  public boolean stopped = true;
  /** The EffectTask chain that fires this launcher, while one does. */
  public EffectTask firingTask;
  /**
   * Trail length in milliseconds; zero or less fires without a trail, and removeBall then has no
   * panel to take down.
   */
  public long trailDuration = 1000;
  /**
   * When true, fire counts shots and plays the shooting sound on every third one.
   */
  public boolean firing = false;
  public int shotCount = 0;

  public BallLauncher(ConstraintLayout container, PhysicsWorld physicsWorld, float startX, float startY) {
    this.container = container;
    this.physicsWorld = physicsWorld;
    this.startX = startX;
    this.startY = startY;
    this.ballSize = 100;
    this.lifetimeMs = 3000;
    this.game = (ActivityGame) container.getContext();
    // The starting aim is 100 below startY in y, so a fire before any pull uses the direction (0,
    // -100).
    this.currentX = startX;
    this.currentY = startY - 100;
    String ball = Preferences.getInstance().getString("CurrentBall");
    // An empty preference selects ball 0, and the modulo wraps larger ids, so 13 picks image 1.
    // Non-numeric text throws NumberFormatException.
    int id = ball.length() == 0 ? 0 : Integer.parseInt(ball);
    ballImage = BallMenu.ballDrawables[id % BallMenu.ballDrawables.length];
  }

  public final void removeBallViews() {
    // Guarded on aimView alone; bodyView is removed only when aimView is set.
    if (aimView == null) {
      return;
    }
    container.removeView(aimView);
    aimView = null;
    container.removeView(bodyView);
    bodyView = null;
  }

  public final ImageView createBodyView() {
    ImageView view = new ImageView(this.container.getContext());
    ViewUtils.addViewWithId(container, view);
    ViewUtils.setCenterBounds(view, startX, startY, ballSize, ballSize);
    ViewUtils.setImageResource(view, ballImage);
    return view;
  }

  /**
   * Looks the ball up by body id and returns when it is absent, so a delayed removal for a ball
   * that clearBalls already removed does nothing. Otherwise the trail's drawing panel is taken off
   * the parent of the trail's view before the body is destroyed and unmapped.
   */
  public final void removeBall(int ballNumber) {
    PhysicsBody item = activeBalls.get(ballNumber);
    if (item == null) {
      return;
    }
    TrailEffect trail = (TrailEffect) item.extras.get("trail");
    if (trail != null) {
      ViewGroup parent = (ViewGroup) trail.view.getParent();
      parent.removeView(trail.panel);
    }
    item.destroy(true);
    activeBalls.remove(ballNumber);
  }

  public final void fire() {
    if (firing) {
      // The sound plays at shotCount 0, 3, 6 and so on, so with firing set the first shot is heard
      // and then every third.
      if (shotCount % 3 == 0) {
        game.playSound(game.tagBallShooting, 0.05f);
      }
      shotCount++;
    }
    ImageView v = createBodyView();
    String elementTag = "bodyType=dynamic;shape=circle;density=5;velocity=0,0;restitution=0.5;gravityScale=0;category=ball;label=ball;massData=5.4;linearDumping=1";
    v.setTag(elementTag);

    PhysicsBody item = physicsWorld.addBody(v);
    item.body.setBullet(true);
    item.body.setAngularDamping(1);
    if (gravityScale > 0) {
      item.setGravityScale(gravityScale);
    }
    item.setLabel("ball");
    // Direction is aim minus start, normalized and scaled; e.g. start (500, 1500) and aim (500,
    // 1400) give (0, -1), then (0, -700000), and the velocity set is (0, -5833.3).
    Vector2 vel = new Vector2(currentX, currentY);
    vel.x -= startX;
    vel.y -= startY;
    vel.normalize();
    vel.scale(maxForce);
    Vec2 force = new Vec2(vel.x / 120.0f, vel.y / 120.0f);
    item.body.setLinearVelocity(force);
    if (trailDuration > 0) {
      TrailEffect trailPath = new TrailEffect(item.view, trailDuration, MyDrawingPanel.greenFill);
      item.extras.put("trail", trailPath);
    }
    // The ball is stored before scheduling so that the delayed ActionRunnable finds it under the
    // same id.
    activeBalls.put(item.getId(), item);
    if (lifetimeMs > 0) {
      // Scheduled only when lifetimeMs is positive; otherwise the ball stays until clearBalls or
      // another removeBall call.
      ViewUtils.runDelayed(lifetimeMs, new ActionRunnable(item.getId(), 0, this));
    }
  }
}

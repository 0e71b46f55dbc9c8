package fireworks.game;

import app.fireworks.AnimationTarget;
import app.fireworks.SceneNode;
import app.fireworks.ViewUtils;
import app.fireworks.Animations;
import app.fireworks.Action;
import app.fireworks.Vector2;

import android.graphics.Canvas;

import com.torletor.fireworksshooter.R;
import com.torletor.fireworksshooter.Share.MyDrawingPanel;

/* Actions for Galaxy Shooter-specific UI elements */

public final class ShooterTask implements Action, MyDrawingPanel.DrawCallback {

	// game scene manager
	public final GameScene game;

	// mode of operation
	public final int mode;


	// constructor
	public ShooterTask(GameScene scene, int mode) {
		this.mode = mode;
		this.game = scene;
	}


	@Override
	public void run() {

		// Mode 0 drops a spinning hazard from a random on-screen target. Any other mode fires
		// three bullet pairs at one.
		switch (mode) {


		/* Spinning hazards that fall to the bottom of the screen */

		case 0: {
			// find any visible target
			GameScene scene = game;
			SceneNode target = scene.pickVisibleSprite();
			// With no target on screen, nothing is spawned this time.
			if (target == null) break;

			// clone a new hazard sprite
			SceneNode meteor = scene.hazards.copy();

			// set target size and starting position
			meteor.setSize(120, 120);
			// The hazard starts at the centre of the chosen target.
			final Vector2 pos = target.getCenter();
			meteor.setPosition(pos.x, pos.y);
			meteor.setDrawableResource(R.drawable.circle_spinning);
			meteor.name = "CircleSpinning";

			// keep it spinning endlessly
			Animations.RotationAnimation spin = new Animations.RotationAnimation(
					new AnimationTarget(meteor), 3000L, 359.9f, true, true);
			Animations.GroupAnimation spinLoop = new Animations.GroupAnimation(-1);
			spinLoop.add(spin);
			Animations.start(spinLoop);

			// move it down to the bottom of the screen
			Vector2 destination = new Vector2(meteor.getCenterX(), scene.screenHeight + 50);
			// The move time is five times the vertical distance. From y 300 with screenHeight
			// 1000, the distance is 1050 - 300 = 750, so the time is 3750.
			float distance = destination.y - meteor.transform.position.y;
			Animations.Animation mover = Animations.createMove(
					meteor, destination, (long)(5.0f * distance), false, 0);
			// The hazard is detached only when the move ends, 50 below the screen height.
			mover.onEnd = new SpriteHideTask(0, meteor);
			Animations.start(mover);

			break;
		}


		/* Firing events for the user ship */

		default: {
			// fire three pairs of bullets at a visible target

			// find any visible target
			GameScene scene = game;
			ShipController ship = scene.ship;
			SceneNode target = scene.pickVisibleSprite();
			if (target == null) break;

			SceneNode shipRoot = ship.shipRoot;

			// Example: height 200 and y 400 give topY 500, bottomY 420, yStep 40 and angleStep 30.
			float height = shipRoot.height;
			float topY = shipRoot.transform.position.y + 0.5f * height;
			float bottomY = shipRoot.transform.position.y + height * 0.1f;
			float delta = topY - bottomY;
			float yVariation = 2;
			float angleVariation = 60.0f;
			float yStep = delta / yVariation;
			float angleStep = angleVariation / yVariation;
			float startAngle = 30;

			// The pairs fire at y 500, 460 and 420, with angles 30, 0 and -30.
			for (int i = 0; i < 3; i++) {
				float y = topY - (float)i * yStep;
				float angle = startAngle - (float)i * angleStep;

				// Each pair is mirrored, because fireBullet turns the right-hand shot to 180 -
				// angle.
				ship.fireBullet(target, true, y, angle);
				ship.fireBullet(target, false, y, angle);
			}

			ship.spawnTarget(target);

			break;
		}

		}
	}


	@Override
	public void draw(Canvas canvas) {

		GameScene scene = game;

		try {
			// update sprite properties and draw the sprites
			SceneNode root = scene.root;
			// Bounds, layout and transforms are refreshed in this order before drawing, so the
			// frame draws this frame's positions.
			root.updateBounds();
			root.updateLayout();
			root.computeTransform();
			root.draw(canvas);

			// do any game frame calculations and collision detection (collision detection needs to be at the end of the loop)
			scene.update();
		}
		catch (Exception e) {
			// Any exception in a frame is logged and not rethrown, so the draw callback always
			// returns.
			ViewUtils.logException(e);
		}
	}

}

package fireworks.game;

import app.fireworks.AnimationTarget;
import app.fireworks.SceneNode;
import app.fireworks.ViewUtils;
import app.fireworks.Animations;
import app.fireworks.Action;
import app.fireworks.Path2;
import app.fireworks.SetFlagTask;
import app.fireworks.SpriteHolder;
import app.fireworks.Vector2;
import app.actions.DrawingPanelTask;

import android.widget.ImageView;

import com.torletor.fireworksshooter.R;

import java.util.ArrayList;

/* Actions for Galaxy Shooter-specific UI elements */

public final class ShooterActions implements Action {

	// game scene manager
	public final GameScene game;

	// mode of operation
	public final int mode;


	// constructor
	public ShooterActions(GameScene scene, int mode) {
		this.mode = mode;
		this.game = scene;
	}


	@Override
	public void run() {

		// Mode 0 fires the bullet fan and mode 1 the beam. Every other mode runs the round-end
		// check.
		switch (mode) {

		/* Bullets fired by the user spaceship */

		case 0: {
			ShipController ship = game.ship;
			// firingLevel 1 gives bulletCount 0, so startX equals endX equals 0 and one bullet
			// fires. Level 3 gives x offsets -35, 0 and 35.
			int bulletCount = ship.firingLevel - 1;
			float bulletWidth = 50;
			float bulletMargin = 0.7f * bulletWidth;

			// spread the bullets evenly around the ship's centre line
			float startX = -bulletCount / 2.0f * bulletMargin;
			float endX = -startX;

			for (float i = startX; i <= endX; i += bulletMargin) {
				float height = 210;
				// Each bullet starts 10.5 (0.05 * 210) below the ship position and flies straight
				// up to y 0.
				Vector2 start = new Vector2(ship.position.x + i, 0.05f * height + ship.position.y);
				Vector2 end = new Vector2(start.x, 0.0f);
				ArrayList<Vector2> vertices = new ArrayList<>();
				vertices.add(start);
				vertices.add(end);
				Path2 path = new Path2(vertices);

				// load the bullet shape from the clone source
				SceneNode bullet = ship.game.bullets.copy();
				bullet.setSize(bulletWidth, height);
				// orient the bullet according to the orientation of travel along the path
				path.applyTo(bullet, 1.0f, false);
				bullet.scaleType = ImageView.ScaleType.FIT_XY;
				bullet.setDrawableResource(R.drawable.bullet02);

				// The duration is half the path length. A start at y 510.5 gives about 255.
				long duration = (long)(path.totalLength() / 2.0f);

				Animations.Animation anim = new Animations.PathAnimation(
						path, new AnimationTarget(bullet), false, duration);
				// Kind 0 with no target can hit any target, and it is detached on impact.
				bullet.tag = new GameScene.SpriteTag(0);
				anim.onEnd = new SpriteHideTask(1, bullet);
				Animations.start(anim);
			}

			// make sure sprite sheet and sprite object exist
			if (ship.firingSheet == null) {
				ship.firingSheet = new SpriteHolder(
						ship.activity, R.drawable.sprite_sheet_firing02, 4);
			}
			if (ship.firingSprite == null) {
				ship.firingSprite = ship.shipRoot.findById(R.id.firing);
			}

			// play the firing animation from the middle of the ship
			if (ship.firingSprite != null) {
				// The flash widens with the level. Level 3 gives 17.5 + 150 = 167.5.
				ship.firingSprite.setWidth(bulletMargin * 0.5f + ship.firingLevel * 50);
				SceneNode firing = ship.firingSprite;
				firing.scaleType = ImageView.ScaleType.FIT_XY;
				firing.frames = ship.firingSheet;
				firing.drawable = null;
				firing.frameIndex = 0;
				// Frames restart from 0 at the current time and advance every 20, looping.
				firing.startTime = System.currentTimeMillis();
				firing.frameDuration = 20;
				firing.looping = true;
			}

			break;
		}


		/* Beam fired from the user ship at a random upward angle */

		case 1: {

			ShipController ship = game.ship;

			// The beam points within 20 degrees either side of -90.
			float angle = ViewUtils.randomIntBetween(-110, -70);

			// place the beam at the centre of the ship
			SceneNode beam = ship.game.bullets.copy();
			beam.setDrawableResource(R.drawable.beam02);
			beam.setSize(300, 150);
			float x = ship.shipRoot.getCenterX();
			float y = ship.shipRoot.getCenter().y;
			beam.transform.position.x = x;
			beam.setY(y);
			beam.scaleType = ImageView.ScaleType.FIT_XY;
			// The pivot is the middle of the left edge, so rotating and scaling in x grow the beam
			// out from the ship centre.
			beam.setPivot(0.0f, beam.height * 0.5f);
			beam.transform.rotation = angle;
			// Kind 2 destroys a target in one hit and is not removed on impact.
			beam.tag = new GameScene.SpriteTag(2);

			// stretch the beam to the height of the screen
			float delta = 1.0f * (ship.activity.game.screenHeight / beam.width);

			Animations.Animation anim = new Animations.PropertyAnimation(
					new AnimationTarget(beam), "ScaleX", delta, 150L);
			Animations.start(anim);

			Action resetTask = new DrawingPanelTask(3, beam);
			ViewUtils.runDelayed(200, resetTask);

			Action hideTask = new SetFlagTask(beam);
			ViewUtils.runDelayed(2150, hideTask);

			break;
		}


		/* Check periodically whether the round is over */

		default: {
			// checkRoundEnd reschedules this mode, so the check repeats every second.
			GameScene.checkRoundEnd(game);
			break;
		}

		}
	}

}

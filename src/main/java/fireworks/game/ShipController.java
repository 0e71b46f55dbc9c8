package fireworks.game;

import app.fireworks.AnimationTarget;
import app.fireworks.SceneNode;
import app.fireworks.ViewUtils;
import app.fireworks.Animations;
import app.fireworks.Polyline;
import app.fireworks.SpriteHolder;
import app.fireworks.Vector2;
import app.actions.DrawingPanelTask;
import app.actions.UiActionTask;

import android.graphics.PorterDuff;

import com.torletor.fireworksshooter.ActivityTestingGalaxyShooter;
import com.torletor.fireworksshooter.R;
import com.torletor.fireworksshooter.Share.MyDrawingView;

import java.util.Locale;

// An object that represents a space ship model in the android shooter game
public final class ShipController {

	// interface data sources for rendering routines
	public ActivityTestingGalaxyShooter activity;
	// game scene manager
	public GameScene game;
	// reference to the topmost layer of the view
	public SceneNode root;
	// position of the user spaceship relative to parent container
	public Vector2 position;
	// overall layout for the spaceship, including shape of hull,
	// exhaust, engines, shield
	public SceneNode shipRoot;


	// ship skins with the position of their jets
	public Object[][] skinFrames =
			{
					{ R.drawable.usership00, 108f },
					{ R.drawable.usership01, 123f },
					{ R.drawable.usership02, 150f },
					{ R.drawable.usership03, 124.5f },
					{ R.drawable.usership04, 120f },
					{ R.drawable.usership05, 108f },
					{ R.drawable.usership06, 132f },
					{ R.drawable.usership07, 118f },
					{ R.drawable.usership08, 150f },
					{ R.drawable.usership09, 150f },
					{ R.drawable.usership10, 114f },
					{ R.drawable.usership11, 121.5f },
					{ R.drawable.usership12, 114.2f },
					{ R.drawable.usership13, 116.5f },
					{ R.drawable.usership14, 111f },
					{ R.drawable.usership15, 120f },
					{ R.drawable.usership16, 120f },
					{ R.drawable.usership17, 124f }
			};
	public int skinIndex;
	public float scale;


	// frame in which firing beam animations are shown from the spaceship
	public SceneNode firingSprite;

	// number of bullets the player is firing every time this event is fired
	public int firingLevel;

	// sprite sheet for the firing animation
	public SpriteHolder firingSheet;


	// Constructor (obtain reference to game scene object)
	public ShipController(GameScene game) {

		firingSprite = null;

        // Level 1 fires one fan bullet per volley. Hazard hits raise it up to 8.
        this.firingLevel = 1;
		this.firingSheet = null;

		this.position = null;
		this.skinIndex = 0;

		this.game = game;
		this.activity = game.activity;
		// The ship shares game.position, which the drag handler writes.
		this.position = game.position;
		this.root = game.root;
	}


	// replace ship image with the next skin
	public void cycleShipSkin() {

		// change to the given index
		SceneNode shipRoot = this.shipRoot;
		int index = this.skinIndex;
		// The index is zero-padded to two digits, so 7 gives "usership07". It must match the
		// skinFrames order.
		String indexString = String.format(Locale.ENGLISH, "%02d", index);
		int resId = ViewUtils.getResourceId(activity, "drawable", "usership" + indexString);

		// select the given ship drawable
		shipRoot.findById(R.id.userShip01).setDrawableResource(resId);

		// jet positions are given relative to a 300 wide ship image
		float shipImageWidth = 300;

        // position the 2 jets according to this ratio
		shipRoot.findById(R.id.jetFire1).setX(
				(float)skinFrames[index][1] / shipImageWidth * this.scale);
		shipRoot.findById(R.id.jetFire2).setX(
				this.scale -
						(float)skinFrames[index][1] / shipImageWidth * this.scale);

		// calculate next skin index to show next time, or wrap skin index
		// to zero when it exceeds current list size
		this.skinIndex = ++this.skinIndex % skinFrames.length;
	}


	// Fire a bullet from the user ship that homes in on the given target
	public void fireBullet(SceneNode dropTarget, boolean left, float y, float angle) {

		// create bullet aimed at the drop target
		SceneNode bullet = this.game.bullets.copy();
		// Kind 1 with a target means the bullet only counts when it hits that target.
		bullet.tag = new GameScene.SpriteTag(1, dropTarget);
		bullet.setSize(100, 33);
		bullet.setDrawableResource(R.drawable.bullet01_zero_degree);

		// attach trail
		bullet.trail = new Polyline(10, MyDrawingView.yellowFill);

		// start beside the ship and point it at the given angle
		int sideFactor = !left ? -1 : 1;
		float shipRootWidth = this.shipRoot.width;
		float width = 0.5f * shipRootWidth;
		// The bullet starts 10% of the ship width to either side. A width of 300 gives ±30.
		float x = this.position.x + 0.2f * sideFactor * width;
		bullet.setPosition(x, y);
		// The right-hand bullet is mirrored. Angle 30 becomes 150.
		bullet.transform.rotation = !left ? 180 - angle : angle;

		Animations.HeadingAnimation anim = new Animations.HeadingAnimation(
				new AnimationTarget(bullet), new AnimationTarget(dropTarget), 2000L);
		anim.speed = 30;
		anim.threshold = 13;
		anim.onEnd = new DrawingPanelTask(2, bullet);
		Animations.start(anim);
	}

    // spawn a white target marker around the given object
	public void spawnTarget(SceneNode sprite) {

		SceneNode marker = this.game.root.findById(R.id.targets).copy();
		marker.hidden = 1;

		marker.setDrawableResource(R.drawable.target_circle);
		marker.drawable.setColorFilter(this.activity.
				getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

		// The marker is 30% larger than the target.
		marker.setSize(sprite.width * 1.3f,
				sprite.height * 1.3f);
		marker.alpha = 0.8f;

		// spawn the target asynchronously so that it appears only in next frame
		ViewUtils.runDelayed(1, new UiActionTask(marker, 2, sprite));
	}

}

package fireworks.game;

import app.fireworks.SceneNode;
import app.fireworks.ViewUtils;
import app.fireworks.Animations;
import app.fireworks.Vector2;
import app.actions.ViewTask;

import com.torletor.fireworksshooter.R;

// animation task for adding depth to the scene by showing glow sprites
// that drift down the screen

public final class GlowSpawner {

	// while set, spawnGlow does not schedule the next glow sprite
	public boolean stopped;

	// hold on to associated sprite object for this spawner
	public SceneNode sprite;

	// within which position to spawn glow effects (right margin)
	// and (bottom margin)
	public float maxX, maxY;


	// constructor
	public GlowSpawner(SceneNode sprite) {

		this.stopped = true;

		this.sprite = sprite;

		// define boundaries within which to show glowing effect
		maxX = sprite.width - 100;
		maxY = sprite.height + 100;
	}


	// spawn a glow sprite above the screen and let it drift down

	public void spawnGlow() {

		// Each glow is a copy of the held sprite.
		SceneNode layer = sprite.copy();

		int id = R.drawable.circle_white_glow;
		layer.setDrawableResource(id);

		// random horizontal position and size
		float x = ViewUtils.randomFloatBetween(100, maxX);
		int size = ViewUtils.randomIntBetween(20, 90);
		layer.setSize(size, size);

		layer.transform.position.x = x;
		// It starts at -100, which is above the top for any size up to 90.
		layer.setY(-100);

		// squeeze it horizontally and make it partly transparent
		float scale = ViewUtils.randomFloatBetween(0.1f, 0.17f);
		// The x scale is 0.1..0.17, so a glow of size 90 is 9 to 15.3 wide.
		layer.setScale(scale, 1);
		layer.alpha = ViewUtils.randomFloatBetween(0.4f, 0.7f);

		// slide the glow down to the bottom limit and remove it there
		long duration = ViewUtils.randomIntBetween(8000, 16000);
		Vector2 destination = new Vector2(x, maxY);
		Animations.Animation anim = Animations.createMove(
				layer, destination, duration, false, 0);
		// SpriteResetTask mode 1 detaches the glow when it arrives.
		anim.onEnd = new SpriteResetTask(1, layer);
		Animations.start(anim);

		// otherwise show a new one after 600 milliseconds
		if (this.stopped) return;
		ViewUtils.runDelayed(600, new ViewTask(6, this));
	}

}

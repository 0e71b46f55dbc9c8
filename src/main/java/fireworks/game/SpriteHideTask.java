package fireworks.game;

import app.fireworks.SceneNode;
import app.fireworks.Action;

// Removes a sprite once its motion is completed

public final class SpriteHideTask implements Action {

	// mode of operation
	public final int mode;

	// sprite object instance
	public final SceneNode sprite;


	// constructor
	public SpriteHideTask(int mode, SceneNode sprite) {
		this.mode = mode;
		this.sprite = sprite;
	}


	@Override
	public void run() {

		// Both modes detach the sprite the same way. Mode 0 is used for hazards and mode 1 for fan
		// bullets.
		switch (mode) {

		// delete a hazard after it has reached the bottom of the screen
		case 0: {
			this.sprite.detach(true);

			break;
		}

		// delete the sprite after motion is completed
		default: {
			this.sprite.detach(true);

			break;
		}

		}
	}

}

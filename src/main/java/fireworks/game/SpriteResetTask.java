package fireworks.game;

import app.fireworks.SceneNode;
import app.fireworks.Action;

// Maintenance tasks relating to various types of sprites in a game

public final class SpriteResetTask implements Action {

	// mode of operation
	public final int mode;

	// sprite object instance
	public final SceneNode sprite;


	// constructor
	public SpriteResetTask(int mode, SceneNode sprite) {
		this.mode = mode;
		this.sprite = sprite;
	}


	@Override
	public void run() {

		// Modes 0 to 3 all detach the sprite. Only other modes keep it and set hidden to
		// 1.
		switch (mode) {

		case 0: {
			this.sprite.detach(true);
			break;
		}


		case 1: {
			this.sprite.detach(true);
			break;
		}


		case 2: {
			this.sprite.detach(true);
			break;
		}


		case 3: {
			this.sprite.detach(true);
			break;
		}


		// switch the sprite's draw mode
		default: {
			this.sprite.hidden = 1;
			break;
		}

		}
	}

}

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
	public SpriteResetTask(int mode, SceneNode inst) {
		this.mode = mode;
		this.sprite = inst;
	}


	@Override
	public void run() {

		// Modes 0 to 3 all detach the sprite. Only other modes keep it and set hidden to
		// 1.
		switch (mode) {

		case 0: {
			SceneNode sprite = this.sprite;
			sprite.detach(true);
			break;
		}


		case 1: {
			SceneNode sprite = this.sprite;
			sprite.detach(true);
			break;
		}


		case 2: {
			SceneNode sprite = this.sprite;
			sprite.detach(true);
			break;
		}


		case 3: {
			SceneNode sprite = this.sprite;
			sprite.detach(true);
			break;
		}


		// switch the sprite's draw mode
		default: {
			SceneNode sprite = this.sprite;
			sprite.hidden = 1;
			break;
		}

		}
	}

}

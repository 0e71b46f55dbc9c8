package fireworks.game;

import app.fireworks.AnimTarget;
import app.fireworks.Callback;

// Maintenance tasks relating to various types of sprites in a game

public final class SpriteResetTask implements Callback {

	// mode of operation
	public final int mode;

	// sprite object instance
	public final AnimTarget sprite;


	// constructor
	public SpriteResetTask(int mode, AnimTarget inst) {
		this.mode = mode;
		this.sprite = inst;
	}


	@Override
	public void run() {

		// Modes 0 to 3 all detach the sprite. Only other modes keep it and switch it to drawMode
		// 1.
		switch (mode) {

		case 0: {
			AnimTarget sprite = this.sprite;
			sprite.detach(true);
			break;
		}


		case 1: {
			AnimTarget sprite = this.sprite;
			sprite.detach(true);
			break;
		}


		case 2: {
			AnimTarget sprite = this.sprite;
			sprite.detach(true);
			break;
		}


		case 3: {
			AnimTarget sprite = this.sprite;
			sprite.detach(true);
			break;
		}


		// switch the sprite's draw mode
		default: {
			AnimTarget sprite = this.sprite;
			sprite.drawMode = 1;
			break;
		}

		}
	}

}

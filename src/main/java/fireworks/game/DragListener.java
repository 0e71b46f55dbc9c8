package fireworks.game;

import app.fireworks.ViewUtils;
import app.fireworks.GestureRouter;
import app.fireworks.Vector2;

// Drag handler for moving the user spaceship by touch

public final class DragListener implements GestureRouter.GestureCallback {

	// game scene manager
	public final GameScene game;


	// constructor
	public DragListener(GameScene scene) { game = scene; }


	// drag listener methods start here

	@Override
	public void onPressed(int x, int y) {

		// note offset of finger position from the ship position
		game.dragOffsetX = x - game.position.x;
		// The finger offset is kept so the ship does not jump to the finger on the first drag.
		game.dragOffsetY = y - game.position.y;

	}


	@Override
	public void onTapped() { }


	@Override
	public void onDoubleTapped() { }


	@Override
	public void onSingleTapped() { }


	@Override
	public void onDragged(int x, int y) {

		GameScene scene = game;

		// change position of the user spaceship
		final Vector2 pos = scene.position;
		// game.position is the same Vector2 as ship.position, so this moves the ship before it is
		// clamped.
		pos.x = x - scene.dragOffsetX;
		pos.y = y - scene.dragOffsetY;

		ShipController ship = scene.ship;

		// constrain the position of the ship so that it will not go off-screen
		float shipTop = 1.0f;
		// The ship stays 5% of the width from each side. With width 1000, x is clamped to 50..950.
		float shipBottom = ship.game.screenHeight - 0.7f * ship.shipRoot.height;
		float shipLeft = 0.05f * ship.game.screenWidth;
		float shipRight = ship.game.screenWidth - shipLeft;

		float shipX = ViewUtils.clamp(ship.position.x, shipLeft, shipRight);
		float shipY = ViewUtils.clamp(ship.position.y, shipTop, shipBottom);
		ship.shipRoot.setX(shipX);
		ship.shipRoot.setY(shipY);
		ship.position.x = shipX;
		ship.position.y = shipY;

		// recompute the finger offset from the constrained position
		scene.dragOffsetX = x - scene.position.x;
		scene.dragOffsetY = y - scene.position.y;
	}


	@Override
	public void onFlung(float startX, int endX, int endY) { }

}

/*
 * Runs one start-up step of the game activity, chosen by kind: 0 builds the ads manager, sprite
 * sheet, star HUD and gesture routing, 1 starts a level, and any other kind opens a feedback
 * email.
 */
package app.actions;

import app.fireworks.Action;
import app.fireworks.GestureRouter;
import app.fireworks.SpriteSheet;
import app.fireworks.StarsHud;
import app.fireworks.UnityAdsManager;
import app.fireworks.ViewUtils;

import com.torletor.fireworksshooter.ActivityGame;
import com.torletor.fireworksshooter.NoOpListener;
import com.torletor.fireworksshooter.R;

public final class GameStartTask implements Action {
  public final int kind;
  public final ActivityGame game;

  public GameStartTask(ActivityGame game, int kind) {
    this.kind = kind;
    this.game = game;
  }

  @Override
public final void run() {
    switch (this.kind) {
        case 0:
            game.ads = new UnityAdsManager(game, "YOUR_GAME_ID");
            new SpriteSheet(game, R.drawable.balls_set_01, 12);
            // The star HUD is anchored at the center point of the top bar star icon, and the level
            // text is refreshed only after the HUD exists.
            game.starsHud = new StarsHud(game, ViewUtils.getCenterPoint(game.findViewById(R.id.imageTopBarStar)));
            game.updateLevelText();
            new GestureRouter(game.gameLayout, new NoOpListener());
            break;
        case 1:
            this.game.startLevel();
            break;
        default:
            ViewUtils.sendFeedbackEmail(this.game);
            break;
    }
}
}

/*
 * Runs one of four game-screen actions, chosen by the kind fixed at construction: opening the
 * pause menu, toggling sound, awarding a star, or sharing the app. Each run changes state on the
 * ActivityGame it was given, and one instance can be run again.
 */
package app.actions;

import app.fireworks.Action;
import app.fireworks.Preferences;
import app.fireworks.StarsHud;
import app.fireworks.ViewUtils;
import app.evvaria.BallMenu;
import app.evvaria.GameProgress;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torletor.fireworksshooter.ActivityGame;
import com.torletor.fireworksshooter.R;

public final class GameMenuTask implements Action {
  public final int kind;
  public final ActivityGame game;

  public GameMenuTask(ActivityGame game, int kind) {
    this.kind = kind;
    this.game = game;
  }

  @Override
public final void run() {
    switch (this.kind) {
        case 0:
            BallMenu menu = new BallMenu();
            menu.activity = game;
            // The game timer is switched off before the popup is shown, so play stays paused while
            // the menu is open.
            game.timer.active = false;
            menu.layout = (ConstraintLayout) game.findViewById(R.id.layoutMenuPopup);
            ViewUtils.showView(menu.layout);
            ViewUtils.postToDecorView(game, new UiActionTask(menu, 3, game));
            break;
        case 1:
            game.soundOn = !game.soundOn;
            Preferences.putBoolean("Audio", game.soundOn);
            game.updateSoundIcons();
            break;
        case 2:
            StarsHud stars = this.game.starsHud;
            // Stores the current star count plus one under "Stars" (value first, key second); the
            // label then rereads the stored count, so 4 becomes 5.
            Preferences.putInt(GameProgress.stars() + 1, "Stars");
            stars.starsLabel.setText("" + GameProgress.stars());
            break;
        default:
            ViewUtils.shareApp(this.game);
            break;
    }
}
}

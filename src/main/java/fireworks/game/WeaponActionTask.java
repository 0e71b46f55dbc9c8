/*
 * Both attack kinds first ask the owner for a visible sprite and do nothing when none is found. A
 * smart bullet copies the bullet template, launches near the ship and steers toward the chosen
 * sprite. A bomb appears on the sprite's centre and, on a coin flip, either chases the ship or
 * falls straight down. Each projectile has an end action to clean it up.
 */
package fireworks.game;

import app.actions.DrawingPanelTask;
import app.fireworks.Action;
import app.fireworks.Animations;
import app.fireworks.AnimationTarget;
import app.fireworks.Polyline;
import app.fireworks.SceneNode;
import app.fireworks.Vector2;
import app.fireworks.ViewUtils;

import com.torletor.fireworksshooter.R;
import com.torletor.fireworksshooter.Share.MyDrawingView;

/**
 * Applies one effect by kind: 0 drops a bomb, 1 fires a smart bullet, 2 checks the round end, and
 * any other value lowers the firing level.
 */
public final class WeaponActionTask implements Action
{
    public final int kind;
    public final GameScene owner;

    public WeaponActionTask(GameScene owner, int kind)
    {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run ()
    {
        switch (kind)
        {
            default:
                // Lowers the firing level by one per call, never below 1.
                if (--owner.ship.firingLevel < 1) owner.ship.firingLevel = 1;
            break;

            case 2:
                GameScene.checkRoundEnd (owner);
            break;

            case 1: // smart bullet
            {
                SceneNode target = owner.pickVisibleSprite ();

                if (target != null)
                {
                    SceneNode bullet = owner.ship.game.bullets.copy ();
                    bullet.tag = new GameScene.SpriteTag (3, target);
                    bullet.setSize (100, 33);
                    bullet.setDrawableResource (R.drawable.bullet01_zero_degree);
                    bullet.name = "SmartTrailedBullet";
                    SceneNode shipRoot = owner.ship.shipRoot;
                    // Launches just left of the ship's position, by a tenth of its width: a width
                    // of 200 and position.x 500 give x = 480, at the ship's centre height.
                    bullet.setPosition (shipRoot.width * 0.5f * -1 * 0.2f + owner.ship.position.x, shipRoot.getCenter ().y);
                    bullet.trail = new Polyline (50, MyDrawingView.greenYellowGradient);
                    bullet.transform.rotation = 150;
                    bullet.name = "SmartTrail";

                    // Steers toward the live target rather than a fixed point, so it follows a
                    // moving flyer. When the heading ends, a SpriteResetTask of kind 2 takes the
                    // bullet.
                    Animations.HeadingAnimation bulletHeading = new Animations.HeadingAnimation (new AnimationTarget (bullet), new AnimationTarget (target), 4000);
                    bulletHeading.speed = 25;
                    bulletHeading.threshold = 10;
                    bulletHeading.onEnd = new SpriteResetTask (2, bullet);

                    Animations.start (bulletHeading);
                    owner.ship.spawnTarget (target);
                }
            }
            break;

            case 0: // bomb
            {
                SceneNode target = owner.pickVisibleSprite ();

                if (target != null)
                {
                    Vector2 targetPoint = target.getCenter ();

                    SceneNode bomb = owner.bombs.copy ();
                    bomb.setSize (75, 45);
                    bomb.setPosition (targetPoint.x, targetPoint.y);
                    bomb.setDrawableResource (R.drawable.bomb02);
                    bomb.trail = new Polyline (20, MyDrawingView.redFill);
                    bomb.transform.rotation = 90;
                    bomb.name = "FlyerBomb";

                    // Half of the bombs home on the ship at speed 7, much slower than the bullet's
                    // 25. The rest fall straight down.
                    if (ViewUtils.randomIntBetween (0, 1) == 1)
                    {
                        SceneNode ship = owner.ship.shipRoot;

                        Animations.HeadingAnimation bombHeading = new Animations.HeadingAnimation (new AnimationTarget (bomb), new AnimationTarget (ship), 4000);
                        bombHeading.speed = 7;
                        bombHeading.threshold = 7;
                        bombHeading.onEnd = new SpriteResetTask (0, bomb);
                        bomb.name = "FlyerBombChase";

                        Animations.start (bombHeading);
                    }
                    else
                    {
                        // Falls at the same x to 50 past the bottom of the screen over 5000. A
                        // DrawingPanelTask of kind 1 handles the bomb at the end.
                        Animations.MoveAnimation bombMove = Animations.createMove (bomb, new Vector2 (bomb.getCenterX (), owner.screenHeight + 50), 5000, false, 0);
                        bombMove.onEnd = new DrawingPanelTask (1, bomb);

                        Animations.start (bombMove);
                    }
                }
            }
            break;
        }
    }
}

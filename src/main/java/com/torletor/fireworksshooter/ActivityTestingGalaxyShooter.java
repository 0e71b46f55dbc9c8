/*
 * Activity that builds a GameScene, then posts a ViewTask with mode 2 to run after layout. onPause
 * and onResume stop and restart the scene's glow effect and set the static Animations.paused flag.
 * Both do nothing when game is null.
 */
package com.torletor.fireworksshooter;

import app.actions.ViewTask;
import androidx.appcompat.app.AppCompatActivity;
import app.fireworks.Animations;
import app.fireworks.ViewUtils;

import android.os.Bundle;

import fireworks.game.GameScene;

public class ActivityTestingGalaxyShooter extends AppCompatActivity
{
    public GameScene game;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // Any exception here is logged and swallowed. If the GameScene constructor threw, game
        // stays null and the pause and resume handlers skip their work.
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_testing_galaxy_shooter);

            game = new GameScene(this);

            // The set-up reads the views' sizes, so it runs once they are laid out.
            ViewUtils.postToDecorView(this,new ViewTask(2,this));
        }
        catch (Exception e)
        {
            ViewUtils.logException(e);
        }
    }

    @Override
    public final void onPause()
    {
        super.onPause();

        if ( game!=null )
        {
            game.glowEffect.stopped = true;
            // paused is static, so it pauses every user of Animations, not only this activity.
            Animations.paused = true;
        }

    }

    @Override
    public final void onResume()
    {
        super.onResume();

        if ( game!=null )
        {
            Animations.paused = false;

            if ( game.glowEffect!=null )
            {
                game.glowEffect.stopped = false;
                // stopped is cleared before the glow restarts, reversing what onPause set.
                game.glowEffect.spawnGlow();
            }

        }
    }
}

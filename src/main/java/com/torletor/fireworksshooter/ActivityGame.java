/*
 * Runs the game screen. onCreate locks portrait outside debug mode, builds the countdown label and
 * sound player, and loads six sounds under the tag strings. It then reads the audio preference
 * into soundOn, wires the click actions, shows the splash and posts GameStartTask 0 and 1 to the
 * decor view. startLevel shows an interstitial and may request a banner. It then resets the timer,
 * hides the splash, and creates or restarts the GameBoard. On the first level of each playing mode
 * it holds the timer. playSound is gated by soundOn, which updateSoundIcons mirrors in the UI,
 * while onPause and onResume toggle Notifier.enabled.
 */
package com.torletor.fireworksshooter;

import app.fireworks.ViewUtils;
import app.fireworks.CountdownLabel;
import app.fireworks.Preferences;
import app.fireworks.SoundPlayer;
import app.fireworks.StarsHud;
import app.fireworks.UnityAdsManager;
import app.fireworks.Vector2;

import app.actions.GameMenuTask;
import app.actions.GameStartTask;
import app.actions.RenderTask;
import app.actions.ViewTask;

import app.evvaria.DeferredAction;
import app.evvaria.GameBoard;
import app.evvaria.GameProgress;

import game.tasks.TaskRunnable;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torletor.fireworksshooter.Share.Notifier;

public class ActivityGame extends AppCompatActivity {
    public CountdownLabel timer = null;

    /**
     * startLevel calls methods on this without a null check, so it must be assigned before any
     * level starts.
     */
    public UnityAdsManager ads = null;
    public StarsHud starsHud;
    public ConstraintLayout gameLayout;
    public GameBoard level;
    public SoundPlayer sounds = null;

    /**
     * Starts from the "Audio" preference; when false, playSound returns before touching the
     * player.
     */
    public boolean soundOn = true;
    /**
     * Keys passed to loadSoundDefault in onCreate; a tag given to playSound must be one of these
     * to find a sound.
     */
    public String tagLevelWon = "LevelWon", tagLevelStart = "LevelStart", tagBallFired = "BallFired", tagStarAdding = "StarAdding", tagWordWiped = "WordWiped", tagBallShooting="BallShooting";
    public static final int FLAG_INITIAL = 0;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Portrait is locked only outside debug mode. This is set before super.onCreate.
        if (!MainActivity.debugMode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
        ViewUtils.hideSystemUi(this);

        setContentView(R.layout.activity_game);

        timer = new CountdownLabel((TextView) findViewById(R.id.textTimer));


        // The player must exist before the loadSoundDefault calls below register sounds in it.
        sounds = new SoundPlayer(this);

        // Sounds are registered under the tags that playSound looks up.
        sounds.loadSoundDefault(R.raw.level_won01, tagLevelWon);
        sounds.loadSoundDefault(R.raw.level_start, tagLevelStart);
        sounds.loadSoundDefault(R.raw.ball_placed, tagBallFired);
        sounds.loadSoundDefault(R.raw.star_adding, tagStarAdding);
        sounds.loadSoundDefault(R.raw.word_wiped, tagWordWiped);
        sounds.loadSoundDefault(R.raw.ball_shooting, tagBallShooting);


        soundOn = Preferences.getBoolean("Audio", true);
        updateSoundIcons();
        ViewUtils.setClickAction(findViewById(R.id.layoutSounds), new GameMenuTask(this, 1));

        ViewUtils.showView(findViewById(R.id.layoutSplash));


        TextView theText = (TextView) findViewById(R.id.textSplash);
        // The splash text starts fully transparent; the posted TaskRunnable receives the text view
        // itself.
        theText.setAlpha(0.0f);

        ViewUtils.postToView(theText, new TaskRunnable(2, theText));

        gameLayout = findViewById(R.id.layoutGame);
        ViewUtils.postToDecorView(this, new GameStartTask(this, 0));
        ViewUtils.setClickAction(findViewById(R.id.imageMenu), new GameMenuTask(this, 0));
        ViewUtils.setClickAction(findViewById(R.id.imageReplay), new TaskRunnable(1, this));
        ViewUtils.postToDecorView(this, new GameStartTask(this, 1));
    }

    @Override
    public final void onBackPressed() {
        // Do nothing, effectively disabling the back button
    }

    @Override
    public final void onPause() {
        super.onPause();
        // enabled is true only between onResume and onPause.
        Notifier.enabled = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        Notifier.enabled = true;
    }



    /**
     * starsHud must already be set. GameMenuTask mode 2 runs one second after the star is spawned.
     */
    public final void spawnStar(Vector2 vector2) {
        this.starsHud.spawn(vector2);
        ViewUtils.runDelayed(1000, new GameMenuTask(this, 2));
    }

    public final void startLevel() {
        // Runs when GameProgress.level() % 5 is 4, for example at 4, 9 and 14.
        if (GameProgress.level()%5==4) {
            ViewUtils.postToDecorView(this, new ViewTask(11, this));
        }
        // The interstitial is requested on every level start, with all three arguments null.
        ads.showInterstitial(null, null, null);
        final ViewGroup adLayout = findViewById(R.id.layoutBannerAd);
        // The banner is requested from level 4 on, when the marker file is absent and the slot is empty
        boolean showBanner = false;
        if (!ViewUtils.fileExists("KH-65kjh.txt")) {
            boolean hasChild = false;
            for (int i = 0; i < adLayout.getChildCount(); i++) {
                // Every child passes instanceof View, so hasChild just reports whether the layout
                // has any children.
                if (adLayout.getChildAt(i) instanceof View) {
                    hasChild = true;
                    break;
                }
            }
            showBanner = !hasChild && GameProgress.level() >= 4;
        }
        if (showBanner) {
            ads.runWhenReady(new DeferredAction(ads, adLayout));
        }

            // The count goes back to zero before refresh, so the label shows the reset value at
            // once.
            this.timer.seconds = 0;
            this.timer.refresh();
            ViewUtils.hideView(findViewById(R.id.layoutSplash));
            // The board is built on the first start only and reused after that; onRestart runs on
            // every start.
            if (this.level == null) {
                this.level = new GameBoard(this);
            }
            this.level.onRestart();
            // One flag per playing mode; for example, mode 2 gives the key "FirstLevelSeen2".
            String key = "FirstLevelSeen" +
                    Preferences.getInstance().getInt("PlayingMode");



            if (!Preferences.getBoolean(key, false)) {
                // While this flag is unset, the timer is held and RenderTask 0 runs after one
                // second; the flag is set here, so only the first level of a mode is held.
                timer.active = false;
                Preferences.putBoolean(key, true);
                ViewUtils.runDelayed(1000, new RenderTask(0));
            }

    }

    public final void playSound(final String tag, final float volume) {
        if (!this.soundOn) {
            return;
        }

        // The volume is passed to the player unchanged.
        sounds.playSoundByKey(tag, volume);
    }


    /**
     * For level 7 the label reads "LEVEL 7".
     */
    public final void updateLevelText() {
        ((TextView)findViewById(R.id.textLevel))
                .setText("LEVEL " + GameProgress.level());
    }

    public final void updateSoundIcons() {
        // Exactly one of the two icons is visible; GONE also frees its layout space.
        findViewById(R.id.imageSoundOn).setVisibility(this.soundOn ? View.VISIBLE : View.GONE);
        findViewById(R.id.imageSoundOff).setVisibility(this.soundOn ? View.GONE : View.VISIBLE);
    }

}

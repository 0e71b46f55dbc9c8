/*
 * Mode 0 opens the sound menu. It pauses the activity, shows the view and sets both sound icons
 * and the label from SoundOn, which defaults to true. It also wires the icon and the label to jobs
 * that call refreshSoundState. Any other mode hides the view and resumes.
 */
package app.actions;

import app.fireworks.Action;
import app.fireworks.Preferences;
import app.fireworks.ViewUtils;

import android.view.View;
import android.widget.TextView;

import com.torletor.fireworksshooter.ActivityTestingParticleSystem;
import com.torletor.fireworksshooter.R;

public final class SoundMenuTask implements Action {

    public final View view;
    public final int mode;
    public final ActivityTestingParticleSystem activity;
    public SoundMenuTask(ActivityTestingParticleSystem activity, View view, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // While paused, the frame step in GameActionTask mode 3 renders without advancing
                // or counting down.
                activity.paused = true;
                ViewUtils.showView(view);
                activity.setSoundIcon(R.id.imageMenuSound, Preferences.getBoolean("SoundOn", true),false);
                activity.setSoundIcon(R.id.imageSound, Preferences.getBoolean("SoundOn", true),false);
                boolean soundOn = Preferences.getBoolean("SoundOn", true);
                ((TextView) activity.findViewById(R.id.textSound)).setText("Sound is " + (soundOn ? "On" : "Off"));
                ViewUtils.setClickAction(activity.findViewById(R.id.imageMenuSound), new ScreenshotTask(activity,0));
                ViewUtils.setClickAction(activity.findViewById(R.id.textSound), new GameActionTask(activity,0));
                break;
            default:
                activity.getClass();
                ViewUtils.hideView(view);
                activity.paused = false;
                break;
        }
    }
}

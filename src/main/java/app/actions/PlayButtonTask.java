/*
 * Mode 0 posts an ImageTask that removes the button, and any other mode starts continuous play.
 */
package app.actions;

import app.fireworks.Action;
import app.fireworks.ViewUtils;

import android.widget.ImageView;

import com.torletor.fireworksshooter.ActivityTestingParticleSystem;

public final class PlayButtonTask implements Action {
    public final int mode;
    public final ActivityTestingParticleSystem activity;
    public final ImageView button;
    public PlayButtonTask(ActivityTestingParticleSystem activity, ImageView button, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.button = button;
    }

    @Override
    public final void run() {
        switch (mode) {
            default:
                // framesToPlay -1 plays with no countdown, and the icon switches to pause.
                // Restoring lastPresetIndex makes the next frame step in GameActionTask mode 3
                // apply that preset again.
                activity.framesToPlay = -1;
                ViewUtils.setImageResource(this.button, android.R.drawable.ic_media_pause);
                activity.needsRefresh = true;
                activity.presetIndex = activity.lastPresetIndex;
                break;
            case 0:
                activity.getClass();
                ViewUtils.postToDecorView(activity, new ImageTask(this.button));
                break;
        }
    }
}

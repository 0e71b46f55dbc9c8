/*
 * Runs one particle-test activity job chosen by mode. Mode 2, and any mode not otherwise listed,
 * reads the frame, emitter and particle counts from the current system. It hands the text to
 * UiActionTask mode 0, which writes it into the info view. The other modes queue setup on the UI
 * thread, set the sound icon, close out a saved video, share the app or centre the rectangle view.
 */
package app.actions;

import app.fireworks.Action;
import app.fireworks.Preferences;
import app.fireworks.ViewUtils;
import app.render.ParticleSystem;

import com.torletor.fireworksshooter.ActivityTestingParticleSystem;
import com.torletor.fireworksshooter.R;

public final class ParticleSystemTask implements Action {
    public final int mode;
    public final ActivityTestingParticleSystem activity;
    public ParticleSystemTask(ActivityTestingParticleSystem activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                activity.getClass();
                ViewUtils.runOnUiThread(activity, new GameActionTask(activity,1));
                break;
            case 1:
                activity.getClass();
                // The icon is set from the opposite of the stored SoundOn value, which defaults to
                // true.
                activity.setSoundIcon(R.id.imageSound, !Preferences.getBoolean("SoundOn", true), true);
                break;
            case 2:
            default:
                ParticleSystem system = ActivityTestingParticleSystem.currentSystem;
                activity.getClass();
                String info;
                if (system != null) {
                    String frame = "" + system.tick;
                    int emitters = system.pending.size;
                    int particles = system.count();
                    // nothing emitting and no particles left: show the stopped marker instead of the frame
                    String frameText = particles == 0 && emitters == 0 ? "<Stopped> " : frame;
                    // Example: tick 120, 3 emitters and 50 particles give "Fm: 120, E: 3, P: 50".
                    // With no emitters or particles it reads "Fm: <Stopped> , E: 0, P: 0".
                    info = "Fm: " + frameText + ", E: " + emitters + ", P: " + particles;
                } else {
                    info = "(null)";
                }
                ViewUtils.postToDecorView(activity, new UiActionTask(activity,0, info));
                break;
            case 3:
                // recorderSession must already exist; GameActionTask mode 4 creates it.
                activity.recorderSession.ready = false;
                ViewUtils.hideView(activity.videoEndView);
                ViewUtils.showSnackbar(activity, "A new Video was saved in the device's Gallery");
                break;
            case 4:
                ViewUtils.shareApp(this.activity.activity);
                break;
            case 5:
                float centerX = ViewUtils.getScreenWidth() / 2.0f;
                ViewUtils.setCenterPosition(this.activity.rectView,centerX, 800.0f);
                break;
        }
    }
}

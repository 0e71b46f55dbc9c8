package app.actions;

import app.fireworks.Action;
import app.fireworks.Preferences;
import app.fireworks.ViewUtils;
import app.render.ParticleSystem;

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
                ActivityTestingParticleSystem host = activity;
                View content = view;
                // Pause first, then show the menu. Both sound icons reflect SoundOn, which
                // defaults to true.
                host.paused = true;
                ViewUtils.showView(content);
                host.setSoundIcon(R.id.imageMenuSound, Preferences.getBoolean("SoundOn", true),false);
                host.setSoundIcon(R.id.imageSound, Preferences.getBoolean("SoundOn", true),false);
                boolean soundOn = Preferences.getBoolean("SoundOn", true);
                ((TextView) host.findViewById(R.id.textSound)).setText(new StringBuilder("Sound is ").append(soundOn ? "On" : "Off").toString());
                // The icon and the label both run refreshSoundState through different task
                // classes.
                ViewUtils.setClickAction(host.findViewById(R.id.imageMenuSound), new ScreenshotTask(host,0));
                ViewUtils.setClickAction(host.findViewById(R.id.textSound), new GameActionTask(host,0));
                break;
            default:
                ActivityTestingParticleSystem system = activity;
                View menuView = view;
                ParticleSystem system2 = ActivityTestingParticleSystem.currentSystem;
                system.getClass();
                // Any other mode closes the menu and clears paused, so the activity resumes.
                ViewUtils.hideView(menuView);
                system.paused = false;
                break;
        }
    }
}

package app.actions;

import app.fireworks.Action;
import app.fireworks.FireworksOverlay;
import app.fireworks.ViewUtils;
import app.render.ParticleSystem;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.torletor.fireworksshooter.ActivityTestingParticleSystem;
import com.torletor.fireworksshooter.R;

/**
 * framesToPlay controls the frame loop in mode 3. -1 plays with no countdown, 0 halts, and a
 * positive value counts down the remaining frames.
 */
public final class GameActionTask implements Action {
    public final int mode;
    public final ActivityTestingParticleSystem activity;
    public GameActionTask(ActivityTestingParticleSystem activity1, int mode1) {
        mode = mode1;
        activity = activity1;
    }

    @Override
    public final void run() {
        final int executionMode = this.mode;
        switch (executionMode) {
            case 0:
                ActivityTestingParticleSystem uiHost = this.activity;
                ParticleSystem particleSystem = ActivityTestingParticleSystem.currentSystem;
                uiHost.refreshSoundState();
                break;
            case 2:
                // Requests exactly one more frame.
                this.activity.framesToPlay = 1;
                break;
            case 3:
                ActivityTestingParticleSystem activityHost = this.activity;
                ParticleSystem system = ActivityTestingParticleSystem.currentSystem;
                activityHost.getClass();
                try {
                    int framesLeft;
                    // clearRequested is a one-shot request to clear the current system before the
                    // next frame. It is reset right after the clear.
                    if (activityHost.clearRequested) {
                        ParticleSystem current = ActivityTestingParticleSystem.currentSystem;
                        if (current != null) {
                            current.clear();
                        }
                        activityHost.clearRequested = false;
                    }
                    // When halted or paused, the frame is rendered with false and the break leaves
                    // the switch.
                    if (activityHost.framesToPlay == 0 || activityHost.paused) {
                        activityHost.renderFrame(null, false);
                        break;
                    }
                    int targetPresetId = activityHost.presetIndex;
                    // -1 means no preset is selected, so nothing is applied.
                    if (targetPresetId != -1) {
                        activityHost.applySelectedPreset();
                    }
                    // The count drops only when renderFrame reports true. -1 is never decremented,
                    // so continuous play lasts until framesToPlay is changed elsewhere.
                    if (activityHost.renderFrame(null, true)) {
                        framesLeft = activityHost.framesToPlay;
                        if (framesLeft > 0) {
                            activityHost.framesToPlay = framesLeft - 1;
                        }
                    }
                } catch (Exception e) {
                    // Exceptions are logged so a failing frame does not escape run.
                    ViewUtils.logException(e);
                }
                break;
            case 1:
                ActivityTestingParticleSystem.runSetup(this.activity);
                break;
            case 5:
                ActivityTestingParticleSystem activityHost2 = this.activity;
                ViewUtils.sendFeedbackEmail(activityHost2.activity);
                break;
            case 4:
                activityHost2 = this.activity;
                // The recorder session is created once and reused on later runs.
                if (activityHost2.recorderSession == null) {
                    activityHost2.recorderSession = new FireworksOverlay.VideoFrameBuffer(activityHost2.activity);
                }
                activityHost2.recorderSession.ready = true;
                ViewUtils.showView(activityHost2.videoEndView);
                break;
            case 6:
                ActivityTestingParticleSystem host2 = this.activity;
                ParticleSystem poolHost = ActivityTestingParticleSystem.currentSystem;
                ViewUtils.hideView(host2.findViewById(R.id.layoutPrivacyPolicyContent));
                break;
            default:
                ActivityTestingParticleSystem testHost = this.activity;
                ParticleSystem instanceHost = ActivityTestingParticleSystem.currentSystem;
                testHost.getClass();
                try {
                    // A layout manager that is not a LinearLayoutManager throws here; the catch
                    // logs it.
                    LinearLayoutManager layoutManager = ((LinearLayoutManager) testHost.carousel.recyclerView.getLayoutManager());
                    if (layoutManager != null) {
                        // refresh the covers of the items currently shown
                        int start = layoutManager.findFirstVisibleItemPosition();
                        int end = layoutManager.findLastVisibleItemPosition();
                        // Both ends are inclusive. If start exceeds end, no cover is updated.
                        while (start <= end) {
                            testHost.updateCoverForPreset(testHost.carousel.recyclerView.getLayoutManager().findViewByPosition(start), start);
                            start++;
                        }
                    }
                } catch (Exception e) {
                    ViewUtils.logException(e);
                }
                break;
        }
    }
}

/*
 * Runs one activity job chosen by mode, and mode 3 is the per-frame step of the particle player.
 * That step first carries out a pending clear. If framesToPlay is 0 or the activity is paused, it
 * renders without advancing. Otherwise it applies any selected preset, renders an advancing frame
 * and counts framesToPlay down. The other modes refresh sound state, run setup, request a single
 * frame, prepare video recording, send feedback, hide the privacy policy, or refresh the covers of
 * the visible carousel items.
 */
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
    public GameActionTask(ActivityTestingParticleSystem activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.activity.refreshSoundState();
                break;
            case 2:
                // Requests exactly one more frame. Mode 3 renders it and, once renderFrame reports
                // true, drops the count to 0, which halts play.
                this.activity.framesToPlay = 1;
                break;
            case 3:
                // getClass() throws NullPointerException here if activity is null, before the try
                // block can catch it.
                activity.getClass();
                try {
                    int framesLeft;
                    // clearRequested is a one-shot request to clear the current system before the
                    // next frame. It is reset right after the clear.
                    if (activity.clearRequested) {
                        ParticleSystem current = ActivityTestingParticleSystem.currentSystem;
                        if (current != null) {
                            current.clear();
                        }
                        activity.clearRequested = false;
                    }
                    if (activity.framesToPlay == 0 || activity.paused) {
                        // A stopped or paused player still calls renderFrame, with false, and
                        // skips both the preset and the countdown.
                        activity.renderFrame(null, false);
                        break;
                    }
                    int targetPresetId = activity.presetIndex;
                    if (targetPresetId != -1) {
                        activity.applySelectedPreset();
                    }
                    // The count drops only when renderFrame reports true. -1 is never decremented,
                    // so continuous play lasts until framesToPlay is changed elsewhere.
                    if (activity.renderFrame(null, true)) {
                        framesLeft = activity.framesToPlay;
                        if (framesLeft > 0) {
                            activity.framesToPlay = framesLeft - 1;
                        }
                    }
                } catch (Exception e) {
                    // A failure anywhere in the step is logged, and the exception does not
                    // propagate to the caller.
                    ViewUtils.logException(e);
                }
                break;
            case 1:
                ActivityTestingParticleSystem.runSetup(this.activity);
                break;
            case 5:
                ViewUtils.sendFeedbackEmail(activity.activity);
                break;
            case 4:
                // The recorder session is created on first use and reused afterwards. Either way
                // it is marked ready and the video end view is shown.
                if (activity.recorderSession == null) {
                    activity.recorderSession = new FireworksOverlay.VideoFrameBuffer(activity.activity);
                }
                activity.recorderSession.ready = true;
                ViewUtils.showView(activity.videoEndView);
                break;
            case 6:
                ViewUtils.hideView(activity.findViewById(R.id.layoutPrivacyPolicyContent));
                break;
            // Any mode not listed refreshes covers for the inclusive visible range. For example,
            // first 2 and last 4 refresh positions 2, 3 and 4. Failures are logged.
            default:
                activity.getClass();
                try {
                    LinearLayoutManager layoutManager = ((LinearLayoutManager) activity.carousel.recyclerView.getLayoutManager());
                    if (layoutManager != null) {
                        // refresh the covers of the items currently shown
                        int start = layoutManager.findFirstVisibleItemPosition();
                        int end = layoutManager.findLastVisibleItemPosition();
                        while (start <= end) {
                            activity.updateCoverForPreset(activity.carousel.recyclerView.getLayoutManager().findViewByPosition(start), start);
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

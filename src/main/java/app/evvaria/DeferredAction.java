/*
 * Runs one of two deferred jobs and also serves as the listener for an in-app review request. With
 * type 0, run scores a finished level from elapsed seconds and shelf items. It then stores a new
 * best score, queues the star animations, writes the result text and wires the next button. The
 * two-argument constructor fixes type 1, so run loads a banner and adds it to the given parent.
 * The fields are final and untyped, so each job casts them back when it runs.
 */
package app.evvaria;

import app.actions.TaskRunnable;
import app.fireworks.Action;
import app.fireworks.Preferences;
import app.fireworks.FileNames;
import app.fireworks.UnityAdsManager;
import app.fireworks.ViewUtils;

import android.app.Activity;
import android.icu.text.NumberFormat;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.torletor.fireworksshooter.ActivityGame;
import com.torletor.fireworksshooter.R;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

/**
 * A single deferred job whose field roles depend on the constructor used. In run, type 0 shows the
 * level result and any other type loads a banner. onComplete reads target as the review request
 * task, argument as the ReviewManager and payload as the activity.
 */
public final class DeferredAction implements Action, OnCompleteListener<ReviewInfo> {
    /**
     * 0 selects the level result job; every other value selects the banner job.
     */
    public final int type;
    public final Object target;
    public final Object argument;
    public final Object payload;

    public DeferredAction(Object target, Object argument, Activity activity, int type) {
        this.type = type;
        this.target = target;
        this.argument = argument;
        this.payload = activity;
    }

    @Override
    public final void onComplete(Task<ReviewInfo> task) {
        Task<ReviewInfo> requestTask = (Task<ReviewInfo>) this.target;
        ReviewManager defaultReviewManager = (ReviewManager) this.argument;
        Activity activity = (Activity) this.payload;
        // The review flow is launched only when the request for it succeeded; the flow's own
        // result is not used.
        if (requestTask.isSuccessful()) {
            ReviewInfo reviewInfo = requestTask.getResult();
            defaultReviewManager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(flow -> {});
        }
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                {
                    LevelResult levelResult = (LevelResult) this.target;
                    ViewGroup parent = (ViewGroup) this.argument;
                    ActivityGame activity = (ActivityGame) this.payload;
                    ActivityGame game = levelResult.activity;
                    int elapsedSeconds = game.timer.seconds;
                    int i = 0;
                    boolean isRecordBroken;
                    // With no elapsed time no score can be divided out, so score and best are set
                    // to -1. That value later picks the Well Done text, and only one star round
                    // plays.
                    if (elapsedSeconds == 0) {
                        levelResult.newRecord = false;
                        levelResult.bestScore = -1;
                        levelResult.score = -1;
                        isRecordBroken = false;
                    } else {
                        // Integer score: 30 shelf items in 60 seconds gives 30 * 10000 / 60 = 5000.
                        levelResult.score = (game.level.shelfItemCount * 10000) / elapsedSeconds;
                        // An empty stored value means no best score yet, held as -1.
                        String currentBestScore = Preferences.getInstance().getString("BestScore");
                        int savedBestScore;
                        if (currentBestScore.length() == 0) {
                            savedBestScore = -1;
                        } else {
                            savedBestScore = Integer.parseInt(currentBestScore);
                        }
                        levelResult.bestScore = savedBestScore;
                        // From level 3 on, the first score becomes the stored best score
                        if (savedBestScore == -1 && GameProgress.level() > 2) {
                            Preferences.putInt(levelResult.bestScore = levelResult.score, "BestScore");
                        }
                        int bestScore = levelResult.bestScore;
                        int score = levelResult.score;
                        boolean newRecord;
                        // Only a strictly higher score is a record. At level 1 or 2 with no stored
                        // best, bestScore stays -1, so any score of 0 or more is a record and is
                        // stored. From level 3 the score was just stored as best, so the equal
                        // values give no record.
                        if (bestScore < score) {
                            newRecord = true;
                        } else {
                            newRecord = false;
                        }
                        levelResult.newRecord = newRecord;
                        if (newRecord) {
                            levelResult.bestScore = score;
                            Preferences.putInt(score, "BestScore");
                        }
                        isRecordBroken = levelResult.newRecord;
                    }
                    // Each round queues the three stars 400 ms apart, in the order 3, 1, 2. One
                    // round ends at 1200 ms; the four rounds of a record end at 4800 ms.
                    int numStars = isRecordBroken ? 4 : 1;
                    int delay = 0;
                    for (; i < numStars; i++) {
                        delay += 400;
                        ViewUtils.runDelayed(delay, new ActionRunnable(R.id.imageStar3, 1, levelResult));
                        delay += 400;
                        ViewUtils.runDelayed(delay, new ActionRunnable(R.id.imageStar1, 1, levelResult));
                        delay += 400;
                        ViewUtils.runDelayed(delay, new ActionRunnable(R.id.imageStar2, 1, levelResult));
                    }
                    // The text is LEVEL n, then the score and, when one is stored, the best, each
                    // formatted for the locale. Without a score it ends in Well Done instead.
                    TextView textView = (TextView) parent.findViewById(R.id.textWinningLevel);
                    String levelText = new StringBuilder("LEVEL ").append(GameProgress.level()).toString();
                    String resultText;
                    if (levelResult.score != -1) {
                        StringBuilder scoreText = FileNames.concatStrings(levelText, "\n\nScore: ");
                        resultText = scoreText.append(NumberFormat.getInstance().format(levelResult.score)).toString();
                        if (levelResult.bestScore != -1) {
                            StringBuilder bestText = FileNames.concatStrings(resultText, "\nBest: ");
                            resultText = bestText.append(NumberFormat.getInstance().format(levelResult.bestScore)).toString();
                        }
                    } else {
                        resultText = levelText + "\n\nWell Done!";
                    }
                    textView.setText(resultText);
                    ViewUtils.setVisible(levelResult.activity.findViewById(R.id.imageNewRecord), isRecordBroken);
                    // The next button runs a TaskRunnable built from the result layout and the
                    // activity.
                    ViewUtils.setClickAction(parent.findViewById(R.id.layoutNext), new TaskRunnable(parent, 2, activity));
                    return;
                }
            default:
                {
                    UnityAdsManager unityAdsManager = (UnityAdsManager) this.target;
                    String placementId = (String) this.payload;
                    ViewGroup parent = (ViewGroup) this.argument;
                    // The banner is 320 by 50. It gets the manager's listener before load so its
                    // load callbacks go there, and it is added to parent right after load starts.
                    BannerView bannerView = new BannerView(unityAdsManager.activity, placementId, new UnityBannerSize(320, 50));
                    bannerView.setListener(unityAdsManager.bannerListener);
                    bannerView.load();
                    parent.addView(bannerView);
                    return;
                }
        }
    }

    /**
     * Builds the banner job for the fixed placement id Banner_Android. run then reads target as
     * the manager, argument as the parent and payload as the placement id.
     */
    public DeferredAction(UnityAdsManager unityAdsManager, ViewGroup parent) {
        this.type = 1;
        this.target = unityAdsManager;
        this.payload = "Banner_Android";
        this.argument = parent;
    }
}

package app.evvaria;

import app.actions.TaskRunnable;
import app.fireworks.Action;
import app.fireworks.Preferences;
import fireworks.StringHelper;
import app.fireworks.UnityAdsManager;
import app.fireworks.ViewUtils;
import review.ReviewClient;
import review.ReviewRequest;
import review.ReviewResultReceiver;
import tasks.CompletionHandler;
import tasks.TaskImpl;
import tasks.TaskSource;

import android.app.Activity;
import android.content.Intent;
import android.icu.text.NumberFormat;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.v_2;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.torletor.fireworksshooter.ActivityGame;
import com.torletor.fireworksshooter.R;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

/**
 * A single deferred job whose field roles depend on the constructor used. In run, type 0 shows the
 * level result and any other type loads a banner. launchReview reads target as the request task,
 * argument as the client and payload as the activity.
 */
public final class DeferredAction implements Action, CompletionHandler {
    public final int type;
    public final Object target;
    public final Object argument;
    public final Object payload;

    public DeferredAction(Object obj, Object obj2, Activity activity, int i) {
        this.type = i;
        this.target = obj;
        this.argument = obj2;
        this.payload = activity;
    }

    @Override
    public final void launchReview() {
        TaskImpl requestTask = (TaskImpl) this.target;
        ReviewClient defaultReviewManager = (ReviewClient) this.argument;
        Activity activity = (Activity) this.payload;
        boolean successful;
        synchronized (requestTask.lock) {
            if (requestTask.complete && requestTask.exception == null) {
                successful = true;
            } else {
                successful = false;
            }
        }
        if (successful) {
            ReviewRequest reviewInfo = (ReviewRequest) requestTask.getResult();
            TaskImpl defaultTaskCompletionSource;
            // When the flow is skipped, an already completed task with a null result is built, so
            // the same listener is attached either way.
            if (reviewInfo.skipFlow()) {
                defaultTaskCompletionSource = new TaskImpl<>();
                synchronized (defaultTaskCompletionSource.lock) {
                    defaultTaskCompletionSource.checkNotComplete();
                    defaultTaskCompletionSource.complete = true;
                    defaultTaskCompletionSource.result = null;
                }
                // Listeners are flushed after the lock is released.
                defaultTaskCompletionSource.listeners.flush(defaultTaskCompletionSource);
            } else {
                Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", reviewInfo.pendingIntent());
                intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
                TaskSource completionSource = new TaskSource<>();
                // The receiver completes completionSource on the client's handler once the wrapper
                // activity reports back.
                intent.putExtra("result_receiver", new ReviewResultReceiver(defaultReviewManager.handler, completionSource));
                activity.startActivity(intent);
                defaultTaskCompletionSource = completionSource.task;
            }
            defaultTaskCompletionSource.addListener(new android.support.v4.media.a_2());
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
                    int elapsedRealtime = game.timer.totalMs;
                    int i = 0;
                    boolean isRecordBroken;
                    // Zero elapsed time stores -1 in score and bestScore and shows "Well Done!".
                    // It also avoids dividing by zero below.
                    if (elapsedRealtime == 0) {
                        levelResult.newRecord = false;
                        levelResult.bestScore = -1;
                        levelResult.score = -1;
                        isRecordBroken = false;
                    } else {
                        // Integer score: 30 shelf items in 60000 ms gives 30 * 10000 / 60000 = 5.
                        levelResult.score = (game.level.activeShelfIndex * 10000) / elapsedRealtime;
                        String currentBestScore = Preferences.getInstance().getString("BestScore");
                        int savedBestScore;
                        if (currentBestScore.length() == 0) {
                            savedBestScore = -1;
                        } else {
                            savedBestScore = Integer.parseInt(currentBestScore);
                        }
                        levelResult.bestScore = savedBestScore;
                        // From level 3 on, the first score becomes the stored best score
                        if (savedBestScore == -1 && v_2.r() > 2) {
                            // A score seeded here equals bestScore, so this run is not a new
                            // record.
                            Preferences.putInt(levelResult.bestScore = levelResult.score, "BestScore");
                        }
                        int bestScore = levelResult.bestScore;
                        int score = levelResult.score;
                        boolean newRecord;
                        // Strictly greater, so a tie is no record. If nothing was stored and no
                        // seeding happened, -1 is below any non-negative score, so the run counts
                        // as a record and is saved.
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
                    // Each round fires three stars 400 ms apart: one round ends at 1200 ms, four
                    // rounds at 4800 ms.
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
                    TextView textView = (TextView) parent.findViewById(R.id.textWinningLevel);
                    String str = android.support.v4.media.a_2.i("LEVEL ").append(v_2.r()).toString();
                    String stringBuilder;
                    if (levelResult.score != -1) {
                        StringBuilder append = StringHelper.concatStrings(str, "\n\nScore: ");
                        stringBuilder = append.append(NumberFormat.getInstance().format(levelResult.score)).toString();
                        if (levelResult.bestScore != -1) {
                            StringBuilder bestAppend = StringHelper.concatStrings(stringBuilder, "\nBest: ");
                            stringBuilder = bestAppend.append(NumberFormat.getInstance().format(levelResult.bestScore)).toString();
                        }
                    } else {
                        stringBuilder = android.support.v4.media.a_2.g(str, "\n\nWell Done!");
                    }
                    textView.setText(stringBuilder);
                    ViewUtils.setVisible(levelResult.activity.findViewById(R.id.imageNewRecord), isRecordBroken);
                    ViewUtils.setClickAction(parent.findViewById(R.id.layoutNext), new TaskRunnable((android.view.View) parent, 2, activity));
                    return;
                }
            default:
                {
                    UnityAdsManager unityAdsManager = (UnityAdsManager) this.target;
                    String placementId = (String) this.payload;
                    ViewGroup parent2 = (ViewGroup) this.argument;
                    // Fixed 320x50 banner. The listener is set before load so load callbacks reach
                    // it.
                    BannerView bannerView = new BannerView(unityAdsManager.activity, placementId, new UnityBannerSize(320, 50));
                    bannerView.setListener(unityAdsManager.bannerListener);
                    bannerView.load();
                    parent2.addView(bannerView);
                    return;
                }
        }
    }

    /**
     * Banner job; any non-zero type takes the banner branch of run.
     */
    public DeferredAction(UnityAdsManager unityAdsManager, ViewGroup parent) {
        this.type = 1;
        this.target = unityAdsManager;
        this.payload = "Banner_Android";
        this.argument = parent;
    }
}

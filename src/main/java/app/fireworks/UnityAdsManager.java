/*
 * Starts the Unity Ads SDK once per manager and holds actions and interstitial ads until it is
 * ready. state moves from 0 to 1 when initialize starts a call, then to 2 on success. On failure
 * it goes back to 0, and a new attempt starts at once. runWithRetry polls state about once a
 * second and runs its action only when state reaches 2, dropping the action when its tries run
 * out. showInterstitial decides whether an ad is due and hands the three callbacks to an
 * AdLoadTask once the SDK is ready.
 */
package app.fireworks;

import android.app.Activity;
import android.util.Log;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;

import app.actions.GameStartTask2;
import app.evvaria.GameProgress;
import androidx.appcompat.app.AppCompatActivity;

public final class UnityAdsManager
{
    public String gameId;
    public String tag = "UnityAdsExample"; // the log tag
    /**
     * Written from the SDK callbacks and read by runWithRetry. Only initialize changes it under
     * lock.
     */
    public int state = 0;  // 0 = not initialized, 1 = initializing, 2 = ready
    public Activity activity;
    public final Object lock = new Object();
    public BannerListener bannerListener = new BannerListener();
    public static Boolean testMode = false;
    /**
     * Static, so the 3-minute gap is shared by every manager. The value -1 lets the first check
     * pass.
     */
    public static long lastShowTime = -1;

    public UnityAdsManager(AppCompatActivity activity, String gameId)
    {
        this.activity = activity;
        this.gameId = gameId;
        initialize(activity);
    }

    /**
     * With maxTimes 10 and the SDK never ready, state is checked 11 times about a second apart,
     * and then the action is dropped without notice.
     */
    public final void runWithRetry(final int maxTimes, final Action action)
    {
        try
        {
            if (state == 2)
            {
                action.run();
            }
            else
            {
                if (maxTimes <= 0) return;
                ViewUtils.runDelayed(1000, () -> runWithRetry(maxTimes - 1, action));
            }
        }
        catch (Exception ex) { ViewUtils.logException(ex); }
    }

    public final void runWhenReady(Action action)
    {
        runWithRetry(10, action);
    }

    public final void showInterstitial(GameStartTask2 beforeLoading, GameStartTask2 beforeShowing, GameStartTask2 afterShowing)
    {
        // Ads are skipped when a marker file exists, when the player is below level 3, or when an
        // ad started less than 3 minutes ago.
        Boolean skipAds = ViewUtils.fileExists("KH-65kjh.txt") ||
            GameProgress.level() < 3 ||
            (System.currentTimeMillis() - lastShowTime < 3 * 60 * 1000);  // With 3 minute wait

        if (skipAds) {
            // When ads are skipped, only beforeLoading runs, so the caller's flow can still
            // continue. beforeShowing and afterShowing are not called.
            if (beforeLoading != null) {
                try { beforeLoading.run(); }
                catch (Exception ex) { ex.printStackTrace(); }
            }
            return;
        }

        // Stamped before the SDK is ready, so the 3-minute wait starts even if the ad never shows.
        lastShowTime = System.currentTimeMillis();

        runWhenReady(new AdLoadTask(this, beforeLoading, beforeShowing, afterShowing));
    }

    public final void initialize(Activity activity)
    {
        synchronized (lock)
        {
            // Only a call made at state 0 starts initialization, so repeat calls during or after
            // it do nothing.
            if (state == 0)
            {
                state = 1;
                UnityAds.initialize(activity, gameId, testMode, new IUnityAdsInitializationListener()
                {
                    public void onInitializationComplete()
                    {
                        ViewUtils.logError("UnityAds Initialize completed");
                        state = 2;
                    }

                    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message)
                    {
                        ViewUtils.logError("UnityAds Initialize failed");
                        // Resetting to 0 first lets the recursive initialize pass its state check
                        // and try again.
                        state = 0;
                        initialize(activity);
                    }
                });
            }
        }
    }

    /**
     * Only logs banner events with the placement id. A failure logs the SDK's error code and
     * message at error level.
     */
    public static final class BannerListener implements BannerView.IListener
    {
        public void onBannerLoaded(BannerView bannerView)
        {
            Log.v("UnityAdsExample", "onBannerLoaded: " + bannerView.getPlacementId());
        }

        public void onBannerClick(BannerView bannerView)
        {
            Log.v("UnityAdsExample", "onBannerClick: " + bannerView.getPlacementId());
        }

        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo)
        {
            Log.e("UnityAdsExample", "Unity Ads failed to load banner for " + bannerView.getPlacementId() + " with error: [" + errorInfo.errorCode + "] " + errorInfo.errorMessage);
        }

        public void onBannerLeftApplication(BannerView bannerView) { Log.v("UnityAdsExample", "onBannerLeftApplication: " + bannerView.getPlacementId()); }
    }
}

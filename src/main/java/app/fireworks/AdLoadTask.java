/*
 * Asks Unity Ads to load the fixed interstitial unit. It hands the result to an AdLoadListener
 * built from the owning manager and the three callbacks given here.
 */
package app.fireworks;

import app.actions.GameStartTask2;

import com.unity3d.ads.UnityAds;

public final class AdLoadTask implements Action {
    public final String adUnitId;
    public final Action onLoaded;
    public final Action onFailed;
    public final Action onShown;
    public final UnityAdsManager owner;

    public AdLoadTask(UnityAdsManager uAdsManager, GameStartTask2 onLoaded, GameStartTask2 onFailed, GameStartTask2 onShown) {
        owner = uAdsManager;
        adUnitId = "Interstitial_Android";
        this.onLoaded = onLoaded;
        this.onFailed = onFailed;
        this.onShown = onShown;
    }

    @Override
    public final void run() {
        // A snackbar appears only when a load callback was given; the load request is made either
        // way.
        if (onLoaded != null) {
            ViewUtils.showSnackbar(owner.activity, "Loading an Ad...");
        }
        // AdLoadListener takes its callbacks in complete, click, failure order.
        UnityAds.load(adUnitId, new AdLoadListener(owner, adUnitId, onLoaded, onShown, onFailed));
    }
}

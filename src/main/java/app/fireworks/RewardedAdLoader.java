/*
 * Action that starts loading the fixed rewarded placement "Rewarded_Android" through
 * UnityAds.load. It hands the owning manager, placement id and callback to an AdLoadListener that
 * receives the load result.
 */
package app.fireworks;

import android.util.Log;

import app.evvaria.ViewRunnable;
import com.unity3d.ads.UnityAds;

public final class RewardedAdLoader implements Action {
    //<editor-fold defaultstate="collapsed" desc="Initialization">
    public final UnityAdsManager owner;
    public final String placementId;
    public final Action callback;
    public RewardedAdLoader(UnityAdsManager unityAdsManager, ViewRunnable runnable) {
        owner = unityAdsManager;
        placementId = "Rewarded_Android";
        callback = runnable;
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="Methods">
    @Override
    public final void run() {
        // The log line is written only when a callback was supplied; the load itself runs either
        // way.
        if (callback != null) {
            Log.v(owner.tag, "Loading an Ad...");
        }
        UnityAds.load(placementId, new AdLoadListener(owner, placementId, callback, null, null));
    }
    //</editor-fold>
}

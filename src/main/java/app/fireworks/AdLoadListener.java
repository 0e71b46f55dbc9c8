/*
 * Shows a Unity Ads placement as soon as it loads, on the owner's activity, with an AdShowListener
 * that carries the same three callbacks; a load failure is reported instead.
 */
package app.fireworks;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

public final class AdLoadListener implements IUnityAdsLoadListener {
	public final UnityAdsManager owner;

	public final String placementId;

	public final Action completeCallback;

	public final Action clickCallback;

	public final Action failureCallback;

	public AdLoadListener(UnityAdsManager owner, String placementId, Action completeCallback, Action clickCallback,
						  Action failureCallback) {
		this.owner = owner;
		this.placementId = placementId;
		this.completeCallback = completeCallback;
		this.clickCallback = clickCallback;
		this.failureCallback = failureCallback;
	}

	@Override
	public void onUnityAdsAdLoaded(String placementId) {
		// Uses the stored placementId rather than the callback's argument, and passes the
		// callbacks in the failure, click, complete order that AdShowListener's constructor takes.
		UnityAds.show(owner.activity, this.placementId, new UnityAdsShowOptions(),
				new AdShowListener(failureCallback, clickCallback, completeCallback));
	}

	@Override
	public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
		try {
			// The user is told of the failure only when a completion callback was supplied;
			// otherwise only the log line below runs.
			if (completeCallback != null) {
				if (failureCallback != null) {
					failureCallback.run();
				} else {
					ViewUtils.showSnackbar(owner.activity, "Ad is not ready yet.");
				}
			}
			ViewUtils.logError("Unity Ads failed to load ad for " + placementId + " with error: [" + error + "] "
					+ message);
		} catch (Exception err) {
			err.printStackTrace();
		}
	}
}

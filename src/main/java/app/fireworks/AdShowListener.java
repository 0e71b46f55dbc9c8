/*
 * Relays each Unity Ads show event to the matching optional callback and writes a log line for
 * every event, including start, click and completion. Each handler catches any exception, so a
 * throwing callback is printed and does not reach the ads SDK.
 */
package app.fireworks;

import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

public final class AdShowListener implements IUnityAdsShowListener {
	public final Action failureCallback;
	public final Action clickCallback;
	public final Action completeCallback;

	public AdShowListener(Action failureCallback, Action clickCallback, Action completeCallback) {
		this.failureCallback = failureCallback;
		this.clickCallback = clickCallback;
		this.completeCallback = completeCallback;
	}

	@Override public void onUnityAdsShowStart(String placementId) {
		ViewUtils.logError("onUnityAdsShowStart: " + placementId);
	}

	@Override public void onUnityAdsShowClick(String placementId) {
		try {
			// If the callback throws, the catch below skips the log line, so only the stack trace
			// appears.
			if (clickCallback != null) {
				clickCallback.run();
			}
			ViewUtils.logError("onUnityAdsShowClick: " + placementId);
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	@Override public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
		try {
			// The completion state is not read, so a skipped ad runs the same callback as a
			// finished one.
			if (completeCallback != null) {
				completeCallback.run();
			}
			ViewUtils.logError("onUnityAdsShowComplete: " + placementId);
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	@Override public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
		try {
			if (failureCallback != null) {
				failureCallback.run();
			}
			ViewUtils.logError("Unity Ads failed to show ad for " + placementId + " with error: [" + error + "] "
					+ message);
		} catch (Exception err) {
			err.printStackTrace();
		}
	}
}

// Stand-in for the Unity Ads SDK's banner size (see BannerView).
package com.unity3d.services.banners;

public class UnityBannerSize {
    /**
     * Width and height are discarded here; the real class keeps them.
     */
    public UnityBannerSize(int width, int height) {
    }
}

// Stand-in for the Unity Ads SDK's banner error (see BannerView).
package com.unity3d.services.banners;

public class BannerErrorInfo {
    public String errorCode;
    public String errorMessage;
}

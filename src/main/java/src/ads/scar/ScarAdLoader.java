package ads.scar;

import ad.ScarInterstitialAd;
import ad.ScarRewardedAd;

import adapter.AdHandler;
import adapter.AdLoaderBase;

import android.content.Context;

import androidx.activity.v_2;

import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarRewardedAdHandler;

import app.fireworks.PropertyMap;

import metadata.AdMetadata;

import signals.QueryCollector;

public final class ScarAdLoader extends AdLoaderBase {

    public PropertyMap queryProvider = new PropertyMap();

    public ScarAdLoader(AdHandler args) {
        super(args);
        // The collector is given the same map the load methods read from, so query info it
        // collects is found there by placement id.
        this.queryCollector = new QueryCollector(0, queryProvider);
    }

    @Override
    public final void loadInterstitialAd(Context context, AdMetadata adData, ScarInterstitialAdHandler handler) {
        // Every value stored under a placement id is assumed to be a QueryInfo. Any other type
        // throws ClassCastException.
        QueryInfo queryInfo = (QueryInfo) queryProvider.getRaw(adData.placementId);
        ScarInterstitialAd adLoaderCallback = new ScarInterstitialAd(context, queryInfo, adData, adHandler);
        v_2.D(new InterstitialLoadRunnable(adLoaderCallback));
    }

    @Override
    public final void loadRewardedAd(Context context, AdMetadata adData, ScarRewardedAdHandler handler) {
        QueryInfo queryInfo = (QueryInfo) queryProvider.getRaw(adData.placementId);
        ScarRewardedAd adLoaderCallback = new ScarRewardedAd(context, queryInfo, adData, adHandler);
        v_2.D(new RewardedLoadRunnable(adLoaderCallback));
    }
}

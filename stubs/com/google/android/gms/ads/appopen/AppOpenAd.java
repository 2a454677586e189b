// Stand-in for Google Mobile Ads' AppOpenAd: a load answers on the main looper, filled or no-fill.
package com.google.android.gms.ads.appopen;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class AppOpenAd extends FullScreenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    AppOpenAd(String adUnitId) {
        super(adUnitId);
    }

    /**
     * The context, request and orientation are ignored, and unlike the real SDK no ad is requested
     * over the network.
     */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation, AppOpenAdLoadCallback callback) {
        boolean fills = MobileAds.fills(adUnitId);
        MobileAds.post(() -> {
            if (fills) callback.onAdLoaded(new AppOpenAd(adUnitId));
            else callback.onAdFailedToLoad(LoadAdError.noFill());
        });
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}

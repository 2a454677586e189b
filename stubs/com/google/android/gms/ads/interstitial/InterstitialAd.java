// Stand-in for Google Mobile Ads' InterstitialAd: a load answers on the main looper, filled or no-fill.
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAd extends FullScreenAd {
    InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    /**
     * Context and request are ignored and, unlike the real SDK, nothing is fetched.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        boolean fills = MobileAds.fills(adUnitId);
        MobileAds.post(() -> {
            if (fills) callback.onAdLoaded(new InterstitialAd(adUnitId));
            else callback.onAdFailedToLoad(LoadAdError.noFill());
        });
    }
}

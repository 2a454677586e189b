// Part of the Google Mobile Ads stand-in: what an app-open or interstitial ad does when shown.
// Showing reports shown, the paid impression, then the dismissal, each on the main looper.
package com.google.android.gms.ads;

import android.app.Activity;

public abstract class FullScreenAd {
    /** Micros reported for each impression. */
    public static long impressionMicros = 1000;
    public final String adUnitId;
    private OnPaidEventListener paidListener;
    private FullScreenContentCallback callback;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        // The activity is ignored in this stub, and the dismissal follows on its own, not when the
        // user closes the ad.
        MobileAds.post(() -> {
            MobileAds.shown.add(adUnitId);
            if (callback != null) callback.onAdShowedFullScreenContent();
            if (paidListener != null) paidListener.onPaidEvent(new AdValue(impressionMicros, "USD"));
            MobileAds.post(() -> {
                if (callback != null) callback.onAdDismissedFullScreenContent();
            });
        });
    }
}

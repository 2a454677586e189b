// Stand-in for Google Mobile Ads' AdLoader: a native ad load answers on the main looper with a
// stand-in native ad, or no-fill.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final AdListener listener;

    AdLoader(String adUnitId, NativeAd.OnNativeAdLoadedListener nativeListener, AdListener listener) {
        this.adUnitId = adUnitId;
        this.nativeListener = nativeListener;
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Fill depends only on MobileAds.noFillUnits in this stub, unlike Google Mobile Ads, which
        // asks its servers.
        boolean fills = MobileAds.fills(adUnitId);
        MobileAds.post(() -> {
            if (fills) {
                if (nativeListener != null) nativeListener.onNativeAdLoaded(new NativeAd(adUnitId));
                if (listener != null) listener.onAdLoaded();
            } else if (listener != null) {
                listener.onAdFailedToLoad(LoadAdError.noFill());
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener listener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adUnitId, nativeListener, listener);
        }
    }
}

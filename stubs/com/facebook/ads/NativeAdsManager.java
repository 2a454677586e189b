// Stand-in for Facebook Audience Network's NativeAdsManager: a load answers on the main looper,
// filled or no-fill; once loaded it hands out a stand-in native ad on each call.
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager {
    private final String placementId;
    private Listener listener;
    private boolean loaded;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
        // numAdsRequested is ignored in this stub, while Audience Network requests up to that many
        // ads.
        this.placementId = placementId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds(NativeAdBase.MediaCacheFlag flag) {
        boolean fills = AudienceNetworkAds.fills(placementId);
        AudienceNetworkAds.post(() -> {
            loaded = fills;
            if (listener == null) return;
            if (fills) listener.onAdsLoaded();
            else listener.onAdError(AdError.NO_FILL);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public NativeAd nextNativeAd() {
        return loaded ? new NativeAd(placementId) : null;
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }
}

// Stand-in for Google Mobile Ads' NativeAd: plain texts that say it is a stand-in, no icon.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.OnPaidEventListener;

public class NativeAd {
    public final String adUnitId;
    public boolean destroyed;
    private OnPaidEventListener paidListener;

    public NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getHeadline() {
        return "Stand-in AdMob native ad";
    }

    public String getBody() {
        return "Google Mobile Ads is not available in this build.";
    }

    public String getCallToAction() {
        return "Learn more";
    }

    public Image getIcon() {
        return null;
    }

    /**
     * The listener is stored but never called here, whereas the real SDK calls it when the ad
     * earns revenue.
     */
    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public void destroy() {
        destroyed = true;
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}

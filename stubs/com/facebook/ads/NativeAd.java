// Stand-in for Facebook Audience Network's NativeAd.
package com.facebook.ads;

public class NativeAd extends NativeAdBase {
    NativeAd(String placementId) {
        super(placementId);
    }
}

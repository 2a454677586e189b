// Stand-in for Google Mobile Ads' NativeAd (only the type NativeAdWrapper holds so far).
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
}

// Stand-in for Google Mobile Ads' LoadAdError; code 3 is "no fill", as in the SDK.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    public static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.");
    }
}

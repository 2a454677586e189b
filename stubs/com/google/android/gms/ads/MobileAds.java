// Stand-in for Google Mobile Ads (play-services-ads), which is not served here. Not an ad network:
// ads "fill" at once on the main looper unless a test put their unit id in noFillUnits.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MobileAds {
    /** Unit ids that answer no-fill; only a test's own call adds to it. */
    public static final Set<String> noFillUnits = new HashSet<>();
    /** Every unit id a load was asked for, in order. */
    public static final List<String> requests = new ArrayList<>();
    /** Every unit id whose full-screen ad was shown, in order. */
    public static final List<String> shown = new ArrayList<>();
    public static RequestConfiguration requestConfiguration;

    /**
     * Does nothing in this stub, unlike Google Mobile Ads, which starts the SDK.
     */
    public static void initialize(Context context) {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    /** Records the request and tells whether the unit fills. */
    public static boolean fills(String adUnitId) {
        requests.add(adUnitId);
        return !noFillUnits.contains(adUnitId);
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

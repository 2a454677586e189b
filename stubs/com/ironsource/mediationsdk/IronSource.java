// Stand-in for IronSource's mediation SDK, which is not served here. Not an ad network: a load is
// ready at once on the main looper unless a test set noFill; showing reports opened, show
// succeeded, then closed.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {
    /** Only a test's own call sets it. */
    public static boolean noFill;
    public static String appKey;
    /** How many interstitials were shown. */
    public static int shown;
    public static InterstitialListener listener;
    public static boolean ready;

    public enum AD_UNIT {
        INTERSTITIAL
    }

    /**
     * Only the key is kept; the activity and ad units are ignored and no SDK is started.
     */
    public static void init(Activity activity, String key, AD_UNIT... adUnits) {
        appKey = key;
    }

    public static void setInterstitialListener(InterstitialListener interstitialListener) {
        listener = interstitialListener;
    }

    /**
     * No network load happens; the result depends only on noFill.
     */
    public static void loadInterstitial() {
        post(() -> {
            ready = !noFill;
            if (listener == null) return;
            if (ready) listener.onInterstitialAdReady();
            else listener.onInterstitialAdLoadFailed(new IronSourceError(509, "No ads to show"));
        });
    }

    public static boolean isInterstitialReady() {
        return ready;
    }

    public static void showInterstitial() {
        if (!ready) {
            post(() -> listener.onInterstitialAdShowFailed(new IronSourceError(509, "No ads to show")));
            return;
        }
        ready = false;
        post(() -> {
            shown++;
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdShowSucceeded();
            post(() -> listener.onInterstitialAdClosed());
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

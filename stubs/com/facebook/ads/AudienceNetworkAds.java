// Stand-in for Facebook Audience Network (audience-network-sdk), which is not served here. Not an
// ad network: ads "fill" at once on the main looper unless a test put their placement in
// noFillPlacements.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AudienceNetworkAds {
    /** Placement ids that answer no-fill; only a test's own call adds to it. */
    public static final Set<String> noFillPlacements = new HashSet<>();
    /** Every placement id a load was asked for, in order. */
    public static final List<String> requests = new ArrayList<>();
    /** Every placement id whose interstitial was shown, in order. */
    public static final List<String> shown = new ArrayList<>();
    private static boolean initialized;

    public static void initialize(Context context) {
        // Marks the SDK initialized at once in this stub, unlike Audience Network, which
        // initializes in the background.
        initialized = true;
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    /** Records the request and tells whether the placement fills. */
    public static boolean fills(String placementId) {
        requests.add(placementId);
        return !noFillPlacements.contains(placementId);
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

// Stand-in for the Adjust SDK (adjust-android 4.x), an attribution service not rebuilt here: it
// keeps the config it was started with, the session state and the ad revenue it was handed.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    public static AdjustConfig config;
    public static boolean resumed;
    public static final List<AdjustAdRevenue> adRevenues = new ArrayList<>();

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        // Only records the revenue in this stub, unlike Adjust, which sends it to its servers.
        adRevenues.add(adRevenue);
    }
}

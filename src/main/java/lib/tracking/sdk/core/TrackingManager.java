package lib.tracking.sdk.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts and stops tracking for the given tracker ids.
 */
public class TrackingManager {
    public static final List<String> ids = new ArrayList<>();

    public static void start(Context context, List<String> trackerIds) {
        ids.clear();
        ids.addAll(trackerIds);
    }

    public static void stop() {
        ids.clear();
    }
}

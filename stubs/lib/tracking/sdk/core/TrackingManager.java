// Stand-in for the outside tracking SDK that MainApp.initTrackingSdks starts with the "tyro" id,
// not to be had here: it keeps the tracker ids it was started with until it is stopped.
package lib.tracking.sdk.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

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

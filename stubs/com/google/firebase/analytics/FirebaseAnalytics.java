// Stand-in for Firebase Analytics, which is not served here: it keeps the names of the events the
// app logs, nothing more.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();
    public static final List<String> events = new ArrayList<>();

    public static FirebaseAnalytics getInstance(Context context) {
        // As in Firebase, an instance needs a context.
        java.util.Objects.requireNonNull(context);
        return instance;
    }

    /**
     * The params bundle is ignored, unlike Firebase, which logs its values with the event.
     */
    public void logEvent(String name, Bundle params) {
        events.add(name);
    }

    public static class Event {
        public static final String AD_IMPRESSION = "ad_impression";
    }

    public static class Param {
        public static final String AD_PLATFORM = "ad_platform";
        public static final String AD_SOURCE = "ad_source";
        public static final String AD_FORMAT = "ad_format";
        public static final String CURRENCY = "currency";
        public static final String VALUE = "value";
    }
}

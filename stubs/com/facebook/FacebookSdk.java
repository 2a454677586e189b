// Stand-in for the Facebook core SDK's FacebookSdk (facebook-core), the sign-in and ad network's
// host SDK, which is not rebuilt (the real one needs a Facebook app id and its servers): it only
// keeps the settings the app gives it.
package com.facebook;

import java.util.HashSet;
import java.util.Set;

public class FacebookSdk {
    public static boolean debugEnabled;
    public static boolean autoInitEnabled;
    public static boolean fullyInitialized;
    public static final Set<LoggingBehavior> loggingBehaviors = new HashSet<>();

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }

    public static void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public static void fullyInitialize() {
        fullyInitialized = true;
    }
}

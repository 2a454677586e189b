/*
 * Keeps the application context in a static field for code that has no context of its own.
 */
package lib.startup;

import android.content.Context;

/**
 * Start-up hook run by the Application before the remote config fetch: keeps the application
 * context for code that has none of its own.
 */
public class Bootstrap {
    public static Context appContext;

    public static void init(Context context) {
        // Stores the application context rather than the one passed in, so a static reference does
        // not keep an activity alive; appContext is null until init runs.
        appContext = context.getApplicationContext();
    }
}

/*
 * Dispatches process lifecycle events to OpenApplication for the androidx lifecycle runtime, and
 * only ON_START reaches it, as a call to onMoveToForeground. When a logger is present, approveCall
 * lets it block a repeat call of that method within the same dispatch. ON_ANY passes return at
 * once because no method handles that event.
 */
package com.core.lib_networking.basesdk.app;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class OpenApplication_LifecycleAdapter implements GeneratedAdapter {
    public final OpenApplication application;

    public OpenApplication_LifecycleAdapter(OpenApplication application) {
        this.application = application;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        final boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                application.onMoveToForeground();
            }
        }
    }
}

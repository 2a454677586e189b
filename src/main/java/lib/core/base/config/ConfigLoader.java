/*
 * Constructing an instance only runs RemoteConfig.init with the given context; the object keeps no
 * state.
 */
package lib.core.base.config;

import android.content.Context;

import ads.RemoteConfig;

/**
 * Loads the local ad settings when constructed, so that they can be read before the remote fetch
 * completes.
 */
public class ConfigLoader {
    public ConfigLoader(Context context) {
        RemoteConfig.init(context);
    }
}

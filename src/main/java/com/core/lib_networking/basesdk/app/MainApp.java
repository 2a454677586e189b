/*
 * Application entry point. At process start it sets up remote config, preferences and startup
 * helpers, then requests remote config. When the config arrives it starts the tracking SDKs, may
 * override the ad network priority for listed countries, and may end the process when a remote
 * flag is set. The static accessors read remote config and fall back to hardcoded values. The
 * parent's onCreate is deferred to a finally block, so the parent's ad and lifecycle setup runs
 * after this class's own setup, even if a step here throws.
 */
package com.core.lib_networking.basesdk.app;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import ads.RemoteConfig;
import app.remoteconfig.RemoteConfigManager;
import lib.core.base.config.ConfigLoader;
import app.config.IpLocator;
import app.config.PrefsHelper;
import app.config.AdConfigKeys;
import lib.startup.Bootstrap;
import lib.tracking.sdk.core.TrackingManager;
import adbase.AdDefaults;

import java.util.ArrayList;
import java.util.List;

public class MainApp extends OpenApplication {

    /**
     * Set as the first step of onCreate and null before that; read by getInstance and passed to
     * AdjustConfig.
     */
    public static MainApp instance;

    public static String getServerUrl() {
        try {
            String domain = RemoteConfig.getInstance().get(AdConfigKeys.domainNameKey, AdConfigKeys.baseUrlHttps);
            return TextUtils.isEmpty(domain) || !domain.startsWith("http") ? AdConfigKeys.baseUrlHttps : domain;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return AdConfigKeys.baseUrlHttps;
    }

    public static MainApp getInstance() {
        return instance;
    }

    public static String getMaxCodeText() {
        try {
            int code = RemoteConfig.getInstance().get(AdConfigKeys.storeIdKey, 4);
            // Any non-negative config value is returned as text; a negative value such as -1 drops
            // through to the default "4".
            if (code >= 0) return String.valueOf(code);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return String.valueOf(4);
    }

    public final void fetchRemoteConfig() {
        try {
            // The public IP is looked up only when no country code is stored yet; it has its own
            // try block so a failure here still lets the config fetch proceed.
            if (TextUtils.isEmpty(PrefsHelper.getCountryCode())) {
                IpLocator.fetchPublicIp(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            RemoteConfigManager.init(this);

            RemoteConfigManager.getInstance().fetchConfig(new RemoteConfigManager.FetchCallback() {
                @Override
                public void onConfigLoaded(FirebaseRemoteConfig config) {
                    // Tracking starts only inside this callback because its IDs are read from the
                    // loaded config.
                    initTrackingSdks();
                    String codeMax = RemoteConfig.getInstance().get(AdConfigKeys.countryMaxKey, "");
                    String code = PrefsHelper.getCountryCode();

                    if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(codeMax)) {
                        // This is a substring test on the raw config string: with codeMax "US,GB"
                        // and code "US" it matches, and the country priority is written over the
                        // flag priority that createWelcomeDialog later reads.
                        if (codeMax.contains(code)) {
                            int codePrioty = RemoteConfig.getInstance().get(AdConfigKeys.countryPriorityKey, AdDefaults.NetPriority.APPLOVIN_NET.ordinal());

                            RemoteConfig.getInstance().put(AdConfigKeys.flagPriorityKey, codePrioty);
                        }
                        // The exit flag is checked only when both country values are non-empty;
                        // when it is true the whole process ends.
                        boolean openAppCrash = RemoteConfig.getInstance().get(AdConfigKeys.openAppCrashKey, AdConfigKeys.defaultOpenAppCrash);
                        if (openAppCrash) {
                            System.exit(0);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initTrackingSdks() {
        // Each SDK starts only when its ID, taken from config or the default, is non-empty.
        String tyroid = RemoteConfig.getInstance().get(AdConfigKeys.tyroIdKey, AdDefaults.tyroIdDefault);
        if (!TextUtils.isEmpty(tyroid)) {
            List<String> ids = new ArrayList<>();
            ids.add(tyroid);
            TrackingManager.start(this, ids);
        }

        String adjustid = RemoteConfig.getInstance().get(AdConfigKeys.adjustIdKey, AdDefaults.adjustIdDefault);
        if (!TextUtils.isEmpty(adjustid)) {
            String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
            AdjustConfig config = new AdjustConfig(instance, adjustid, environment);
            Adjust.onCreate(config);
            // Adjust needs resume and pause notifications from activities, which ActivityTracker
            // supplies.
            registerActivityLifecycleCallbacks(new ActivityTracker());
        }
    }

    /**
     * Forwards only resume and pause to Adjust; every other callback is empty.
     */
    public static final class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    @Override
    public void onCreate() {
        try {
            // Set first so that instance is non-null when initTrackingSdks later hands it to
            // AdjustConfig.
            instance = this;
            // RemoteConfig and PrefsHelper must be initialised before fetchRemoteConfig reads from
            // them.
            RemoteConfig.init(this);
            PrefsHelper.init(this);
            Bootstrap.init(this);
            new ConfigLoader(this);
            fetchRemoteConfig();

            AudienceNetworkAds.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally so the parent's setup always happens, and always after every step
            // above.
            super.onCreate();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Stops the tracking SDK that initTrackingSdks started.
        TrackingManager.stop();
    }
}

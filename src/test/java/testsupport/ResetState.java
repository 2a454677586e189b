/*
 * Runs before each test's Application is created and puts process-wide state back to a fresh
 * start. It registers external storage, sets the default locale to US and clears the singletons,
 * listeners, flags and counters of the app's ad, config, favorite and tracking classes. It also
 * empties the request, no-fill and shown records that the ad and analytics classes keep. It makes
 * AsyncTask work run on the main looper, drops the default event bus and resets
 * ProcessLifecycleOwner to a process with no started activity. Fields that cannot be assigned
 * directly go through set.
 */
package testsupport;

import com.adjust.sdk.Adjust;
import com.core.lib_networking.basesdk.app.OpenApplication;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ironsource.mediationsdk.IronSource;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.Locale;

import ads.AdCacheManager;
import ads.AdManager;
import ads.RemoteConfig;
import app.config.IpLocator;
import app.remoteconfig.RemoteConfigManager;
import app.sort.FavoriteManager;
import houseads.core.AdPool;
import lib.tracking.sdk.core.TrackingManager;

/**
 * Robolectric keeps one class loader for many tests, so the app's static state would leak from
 * one test into the next. This plugin (META-INF/services) clears it before each test's
 * Application is created, as a fresh process would have it, and gives the device its external
 * storage and Android's VM name (Retrofit reads it to deliver its callbacks on the main thread).
 */
public class ResetState implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ShadowEnvironment.addExternalDir("sdcard");
        // Setting the locale keeps locale-dependent text and formatting the same on every machine
        // that runs the tests.
        Locale.setDefault(Locale.US);
        System.setProperty("java.vm.name", "Dalvik");
        // Singletons are nulled rather than emptied, so no object built during the previous test
        // survives into the next.
        RemoteConfig.instance = null;
        RemoteConfigManager.instance = null;
        FavoriteManager.instance = null;
        AdPool.items.clear();
        AdCacheManager.instance = null;
        app.core.lib.ads.manager.AdManager.instance = null;
        IpLocator.ipUrl = "http://localhost:1/";
        IpLocator.locationApiUrl = "http://localhost:1/";
        // Stops any tracking a previous test left running.
        TrackingManager.stop();
        MediaScannerStandIn.scanned.clear();

        // No activity is current or resumed yet, as in a process that has shown nothing.
        OpenApplication.currentActivity = null;
        OpenApplication.resumed = false;
        AdManager.instance = null;
        AdManager.adListener = null;
        // Chained assignments clear several related flags in one statement; the counters and last
        // show time go back to zero.
        AdManager.fbShowing = AdManager.admobShowing = AdManager.ironShowing = false;
        AdManager.fbInterstitial = null;
        AdManager.admobInterstitial = null;
        AdManager.closeListener = null;
        AdManager.loadingDialog = null;
        AdManager.fbLoadFailed = AdManager.adLoadFailed = AdManager.ironReady = false;
        AdManager.loadCount = AdManager.showCount = 0;
        AdManager.loading = false;
        AdManager.lastShowTime = 0;

        // Empties the recorded requests, no-fill entries and shown ads, so each test's assertions
        // see only its own ad traffic.
        MobileAds.noFillUnits.clear();
        MobileAds.requests.clear();
        MobileAds.shown.clear();
        AudienceNetworkAds.noFillPlacements.clear();
        AudienceNetworkAds.requests.clear();
        AudienceNetworkAds.shown.clear();
        IronSource.noFill = IronSource.ready = false;
        IronSource.shown = 0;
        IronSource.listener = null;
        FirebaseRemoteConfig.instance = null;
        FirebaseAnalytics.events.clear();
        Adjust.config = null;
        Adjust.adRevenues.clear();
        Adjust.resumed = false;

        // AsyncTasks run their background part on the main looper, in order, when a test idles it.
        ShadowPausedAsyncTask.overrideExecutor(work -> new Handler(Looper.getMainLooper()).post(work));
        set(EventBus.class, null, "defaultInstance", null);
        // The process has not started an activity yet.
        Object process = ProcessLifecycleOwner.get();
        set(ProcessLifecycleOwner.class, process, "mRegistry", new LifecycleRegistry((LifecycleOwner) process));
        set(ProcessLifecycleOwner.class, process, "mStartedCounter", 0);
        set(ProcessLifecycleOwner.class, process, "mResumedCounter", 0);
        set(ProcessLifecycleOwner.class, process, "mPauseSent", true);
        set(ProcessLifecycleOwner.class, process, "mStopSent", true);
    }

    /**
     * Assigns a declared field by reflection after making it accessible, so private fields can be
     * set; target is null for static ones. A missing field or a refused write is rethrown as
     * IllegalStateException, stopping setup.
     */
    private static void set(Class<?> type, Object target, String field, Object value) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

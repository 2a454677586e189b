package testsupport;

import com.adjust.sdk.Adjust;
import com.core.lib_networking.basesdk.app.OpenApplication;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ironsource.mediationsdk.IronSource;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Locale;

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
        Locale.setDefault(Locale.US);
        System.setProperty("java.vm.name", "Dalvik");
        RemoteConfig.instance = null;
        RemoteConfigManager.instance = null;
        FavoriteManager.instance = null;
        AdPool.items.clear();
        IpLocator.ipUrl = "http://localhost:1/";
        IpLocator.locationApiUrl = "http://localhost:1/";
        TrackingManager.stop();
        MediaScannerStandIn.scanned.clear();

        OpenApplication.currentActivity = null;
        OpenApplication.resumed = false;
        AdManager.instance = null;
        AdManager.adListener = null;
        AdManager.fbShowing = AdManager.admobShowing = AdManager.ironShowing = false;
        AdManager.fbInterstitial = null;
        AdManager.admobInterstitial = null;
        AdManager.closeListener = null;
        AdManager.loadingDialog = null;
        AdManager.fbLoadFailed = AdManager.adLoadFailed = AdManager.ironReady = false;
        AdManager.loadCount = AdManager.showCount = 0;
        AdManager.loading = false;
        AdManager.lastShowTime = 0;

        MobileAds.noFillUnits.clear();
        MobileAds.requests.clear();
        AudienceNetworkAds.noFillPlacements.clear();
        AudienceNetworkAds.requests.clear();
        IronSource.noFill = IronSource.ready = false;
        IronSource.listener = null;
        FirebaseRemoteConfig.instance = null;
        FirebaseAnalytics.events.clear();
        Adjust.config = null;
        Adjust.adRevenues.clear();

        try {
            Field eventBus = EventBus.class.getDeclaredField("defaultInstance");
            eventBus.setAccessible(true);
            eventBus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

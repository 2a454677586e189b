/*
 * Shows app open ads when the app returns to the foreground, and provides the cache that loads,
 * tracks and shows them. On ON_START the process lifecycle calls onMoveToForeground, which hands
 * the current activity to the cache. Activity callbacks keep the static currentActivity and
 * resumed fields up to date for that and for other callers. All shared state sits in static
 * fields, including adCache, which is created at the end of onCreate and is null until then. The
 * cache loads an ad, falls through up to two backup ad unit IDs on failure, checks whether to
 * suppress the ad, shows it with an optional loading dialog, reports paid revenue to Adjust, and
 * reloads after each show.
 */
package com.core.lib_networking.basesdk.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.facebook.ads.AudienceNetworkActivity;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import lib.core.base.R;
import lib.core.base.ads.AdFlags;
import ads.AdManager;
import ads.RemoteConfig;
import app.config.AdConfigKeys;
import app.config.PrefsHelper;
import app.dialog.AdLoadingDialog;
import houseads.util.NetworkUtils;
import adbase.AdDefaults;

import java.util.Date;

public class OpenApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    public static String TAG = OpenApplication.class.getName();
    /**
     * Last started activity; it is left unchanged while an app open ad is showing.
     */
    public static Activity currentActivity;


    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * True between an activity's resume and its pause callback.
     */
    public static boolean resumed = false;

    public static void markPaused() {
        resumed = false;
    }

    public static void markResumed() {
        resumed = true;
    }

    public static AppOpenAdCache adCache;

    public static boolean canShowAppOpenAd() {
        // A null cache gives false. While a load is running, only a still-valid cached ad counts.
        // When nothing is loading, the result is true even if no ad is cached.
        if (adCache == null) return false;

        if (adCache.isLoading) {
            return adCache.isAdAvailable();
        }

        return true;
    }

    public static boolean isAdShowing() {
        if (adCache == null) return false;

        return adCache.isShowing;
    }

    public static Activity getActivity() {
        return currentActivity;
    }

    public static boolean isResumed() {
        return resumed;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The ad's own activity starts while the ad is showing; skipping it keeps currentActivity
        // pointing at the app's own screen.
        if (!adCache.isShowing) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        markResumed();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        markPaused();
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

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers this object for the callbacks of every activity in the app.
        this.registerActivityLifecycleCallbacks(this);

        try {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {}
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The process ON_START fires when the app's first activity starts, which is when the app
        // comes to the foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        adCache = new AppOpenAdCache();
    }

    // Show app open ad controller
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        // No ad is shown on the welcome screen or when the device is offline.
        if (currentActivity instanceof ScreenWellcome) {
            return;
        }
        if(!NetworkUtils.isNetworkAvailable(this)){
            return;
        }
        adCache.showAdIfReady(currentActivity);
    }

    /**
     * Returns true once a request has been attempted, not once an ad has loaded; it returns false
     * only before onCreate has created the cache.
     */
    public static boolean loadAd(Context context) {
        if (adCache == null) return false;

        adCache.loadAd(context);
        return true;
    }

    public void showAd(Activity activity, AdFinishListener listener) {
        // Passes alwaysShowDlg as false, so the welcome dialog is never displayed through this
        // path.
        adCache.showAd(activity, listener, false);
    }

    public static AdLoadingDialog createWelcomeDialog(Activity activity, String text) {
        // Returns null for premium users, for users who removed ads, or when the stored priority
        // is NO_NET, so callers must check for null; the dismiss listener does nothing.
        int adsFlagPriorytiDefault = RemoteConfig.getInstance().get(AdConfigKeys.flagPriorityKey, AdDefaults.defaultNetPriority);
        if (!PrefsHelper.isPremium() && !PrefsHelper.isAdsRemoved() && adsFlagPriorytiDefault != AdDefaults.NetPriority.NO_NET.ordinal()) {
            return AdLoadingDialog.create(activity, text, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                }
            });
        }
        return null;
    }

    public interface AdFinishListener {
        void onAdFinished();
    }

    /**
     * An inner class so it can call the application's getString; the single instance lives in
     * adCache.
     */
    public class AppOpenAdCache {

        /**
         * Epoch milliseconds of the last show; 0 means never shown, so wasShownWithin stays false
         * until the first show.
         */
        public long lastShownTime = 0;

        public AppOpenAd appOpenAd = null;
        public boolean isLoading = false;
        public boolean isShowing = false;

        /**
         * Counts consecutive load failures and picks the fallback ad unit; reset to 0 on a
         * successful load.
         */
        public int loadAttempts = 0;
        /**
         * Epoch milliseconds of the last successful load, read by isLoadedWithin.
         */
        public long loadTime = 0;

        public void loadAd(Context context) {
            String gadOpen = RemoteConfig.getInstance().get(AdConfigKeys.gadOpenKey, AdDefaults.gadOpenDefault);
            // An empty config value falls back to the default ad unit.
            gadOpen = TextUtils.isEmpty(gadOpen) ? AdDefaults.gadOpenDefault : gadOpen;
            requestAd(context, gadOpen);
        }

        public final void requestAd(final Context context, String adUnitId) {
            // Do not load ad if there is an unused ad or one is already loading.
            if (isLoading || isAdAvailable() || TextUtils.isEmpty(adUnitId)) {
                return;
            }

            try {
                // Set before the asynchronous load so repeated calls return early until a load
                // callback clears it.
                isLoading = true;
                AdManagerAdRequest request = new AdManagerAdRequest.Builder().build();
                AppOpenAd.load(context, adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd openAd) {
                        appOpenAd = openAd;
                        isLoading = false;
                        loadAttempts = 0;
                        loadTime = (new Date()).getTime();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        isLoading = false;
                        boolean gadWaterfall = RemoteConfig.getInstance().get(AdConfigKeys.gadWaterfallKey, true);
                        // Waterfall example: the primary unit fails (count 1), then unit 2 fails
                        // (count 2), then unit 3 fails (count 3), after which nothing more is
                        // requested. Since the count resets only on success, a later load after
                        // three failures gets no fallbacks.
                        loadAttempts++;
                        if (gadWaterfall) {
                            if (loadAttempts == 1) {
                                String nextAdUnitId = RemoteConfig.getInstance().get(AdConfigKeys.gadOpen2Key, AdDefaults.gadOpen2Default);
                                if (!TextUtils.isEmpty(nextAdUnitId)) {
                                    requestAd(context, nextAdUnitId);
                                }
                            } else if (loadAttempts == 2) {
                                String nextAdUnitId = RemoteConfig.getInstance().get(AdConfigKeys.gadOpen3Key, AdDefaults.gadOpen3Default);
                                if (!TextUtils.isEmpty(nextAdUnitId)) {
                                    requestAd(context, nextAdUnitId);
                                }
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Check if ad exists and can be shown.
         */
        public final boolean isAdAvailable() {
            // A cached ad counts as available only for 4 hours after it loaded.
            return appOpenAd != null && isLoadedWithin(4);
        }

        public final boolean wasShownWithin(long minutes) {
            Date date = new Date();
            // Converts minutes to milliseconds (minutes * 60,000), so wasShownWithin(1) stays true
            // for 60,000 ms after a show.
            return (date.getTime() - lastShownTime < minutes * 60 * 1000);
        }

        public final boolean isLoadedWithin(long hours) {
            Date date = new Date();
            // Converts hours to milliseconds (hours * 3,600,000), so 4 hours is 14,400,000 ms.
            return (date.getTime() - loadTime < hours * 3600000);
        }

        public final void showAdIfReady(Activity activity) {

            // Uses a listener that does nothing and allows the welcome dialog to be shown.
            showAd(activity, new AdFinishListener() {
                @Override
                public void onAdFinished() {
                }
            }, true);
        }

        public final void showAd(Activity activity, AdFinishListener listener, boolean alwaysShowDlg) {
            // If the app open ad is already showing, do not show the ad again.
            if (isShowing) return;

            // If the app open ad is not available yet, invoke the callback then load the ad.
            if (!isAdAvailable()) {
                // The listener runs before loadAd, so callers continue at once; the new request
                // only serves later calls.
                listener.onAdFinished();
                loadAd(activity);
                return;
            }

            // Skips the ad, but still calls the listener, when the user is premium, another
            // full-screen ad from AdManager is showing, a flag in AdFlags is set, an app open ad
            // was shown in the last minute, or an ad activity is in front.
            if (isShowing || PrefsHelper.isPremium() || AdManager.admobShowing || AdManager.fbShowing || AdFlags.flagOne || AdFlags.flagTwo
                    || wasShownWithin(1) || getCurrentActivity() instanceof AdActivity
                    || getCurrentActivity() instanceof AudienceNetworkActivity) {
                listener.onAdFinished();
                return;
            }

            appOpenAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB);

                    // AdValue is given in micros, so 1,500,000 becomes 1.5 units of the reported
                    // currency, logged to Adjust as AdMob revenue.
                    adjustAdRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                    Adjust.trackAdRevenue(adjustAdRevenue);
                }

            });
            // Created even when alwaysShowDlg is false so the callbacks below can dismiss it in
            // either case; it is only displayed further down.
            final AdLoadingDialog dialog = createWelcomeDialog(activity, getString(R.string.welcom_back));
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Set the reference to null so isAdAvailable() returns false.
                    appOpenAd = null;
                    isShowing = false;
                    if (dialog != null) dialog.dismiss();
                    listener.onAdFinished();
                    // Preloads the next ad as soon as this one is dismissed, so one can be ready
                    // for the next return to the foreground.
                    loadAd(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // A show failure is handled the same way as a dismissal: clear the ad, release
                    // isShowing, dismiss the dialog, notify the listener and reload.
                    appOpenAd = null;
                    isShowing = false;
                    if (dialog != null) dialog.dismiss();
                    listener.onAdFinished();

                    loadAd(activity);

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    isShowing = true;
                    // lastShownTime feeds the one-minute check in wasShownWithin.
                    AdManager.recordShowTime();
                    Date date = new Date();
                    lastShownTime = date.getTime();
                }
            });
            // The show delay is 50 ms, or 200 ms when the dialog is displayed first.
            long delayTime = 50;
            if (dialog != null && alwaysShowDlg) {
                dialog.show();
                delayTime = 200;
            }

            // Set before the delay so a showAd call during it returns early.
            isShowing = true;
            // Posted to the main thread; appOpenAd is read only when the runnable runs.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    appOpenAd.show(activity);
                }
            }, delayTime);

        }
    }
}

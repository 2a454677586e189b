/*
 * Coordinates full-screen interstitial ads from the Facebook Audience Network, AdMob and
 * IronSource SDKs through static fields shared by every caller and by the SDK callbacks. initAds
 * starts loading from all three networks and reports progress through adListener. Remote config
 * values decide which network is tried first at show time. Each show method either hands off to an
 * SDK, whose callbacks later deliver closeListener.onAdClosed, or delivers onAdClosed at once,
 * clears closeListener and dismisses loadingDialog. Callers set closeListener, and optionally
 * loadingDialog, before a show method runs, and lastShowTime enforces a minimum gap between show
 * attempts.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.core.lib_networking.basesdk.app.OpenApplication;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import app.config.AdConfigKeys;
import app.config.PrefsHelper;
import adbase.AdDefaults;
import adbase.AdDefaults.AdShowMode;
import adbase.AdDefaults.NetPriority;
import app.dialog.AdLoadingDialog;
import houseads.util.NetworkUtils;

import java.util.Date;
import java.util.Random;

/**
 * All state and behaviour is static, so getInstance only hands out an empty holder object and
 * every caller shares the same fields.
 */
public final class AdManager {
    public static AdManager instance;

    /**
     * Replaced on every initAds call. The Facebook, AdMob and IronSource load callbacks can each
     * report to it, so one caller may receive onAdLoaded more than once.
     */
    public static AdStateListener adListener;
    /**
     * These flags go true when a network reports that its ad opened and false when it reports that
     * the ad closed.
     */
    public static boolean fbShowing;
    public static boolean admobShowing;
    public static boolean ironShowing;
    /**
     * Created once by initFacebookInterstitial with the activity of that first call, then reused
     * for every later load; null until then.
     */
    public static com.facebook.ads.InterstitialAd fbInterstitial;

    public static AdCloseListener getCloseListener() {
        return closeListener;
    }

    /**
     * One-shot caller callback: each path that delivers onAdClosed sets it to null right
     * afterwards, so a second path finds null and cannot deliver it again.
     */
    public static AdCloseListener closeListener;

    public static AdLoadingDialog getLoadingDialog() {
        return loadingDialog;
    }

    /**
     * Set by showAdThenStart and showSplashAndClose from createLoadingDialog, so it is null when
     * ads are off for the user; dismissed when an ad shows or closes.
     */
    public static AdLoadingDialog loadingDialog;

    /**
     * fbLoadFailed is set by the AdMob failure path and adLoadFailed by the Facebook error path.
     * Each side checks the other side's flag, so adListener.onLoadFailed fires once both networks
     * have failed, except in the single-network show modes.
     */
    public static boolean fbLoadFailed;
    public static boolean adLoadFailed;
    public static boolean isIronReady() {
        return ironReady;
    }

    /**
     * Set true by the first IronSource show failure. That failure handler reloads only while the
     * flag is false, so later show failures do not reload again.
     */
    public static boolean ironReady;
    public static int getLoadCount() {
        return loadCount;
    }

    /**
     * Post-increment, so the value from before the increment comes back: with loadCount 0 this
     * returns 0 and leaves the field at 1.
     */
    public static int incrementLoadCount() {
        return loadCount ++;
    }

    /**
     * Stores the value and returns the argument unchanged.
     */
    public static int setLoadCount(int loadCount) {
        AdManager.loadCount = loadCount;
        return loadCount;
    }

    /**
     * Counts consecutive AdMob load failures for the waterfall in AdmobLoadCallback. A successful
     * load resets it to 0.
     */
    public static int loadCount;
    /**
     * startActivityWithAd compares showCount against this, so with 3 the first three calls after a
     * reset start the activity without any ad.
     */
    public static int maxRetries= 3;
    /**
     * Incremented by every startActivityWithAd call and reset to 0 only when that call takes the
     * ad path.
     */
    public static int showCount;

    public static InterstitialAd getAdmobInterstitial() {
        return admobInterstitial;
    }

    /**
     * A non-null value is treated as a loaded, showable AdMob ad. AdmobFullScreenCallback clears
     * it when the ad shows, which lets the next load proceed.
     */
    public static InterstitialAd admobInterstitial;
    public static String logTag="AdManager2_TAG";
    public static boolean isFbLoadFailed() {
        return fbLoadFailed;
    }

    public static boolean isAdLoadFailed() {
        return adLoadFailed;
    }
    /**
     * True when any of the three AdMob placement flags is on, each counting as on when missing
     * from config, and the network priority is one of the recognised ad networks.
     */
    public static boolean isInterstitialEnabled() {
        return (RemoteConfig.getInstance().getBoolean(AdConfigKeys.GadItResultLiveKey, true) ||
                RemoteConfig.getInstance().getBoolean(AdConfigKeys.GadItFeatureLiveKey, true)
                || RemoteConfig.getInstance().getBoolean(AdConfigKeys.GadItSplashLiveKey, true))&& isNetworkAllowed();
    }

    /**
     * Accepts exactly the six listed priority ordinals. NO_NET or any unknown value gives false,
     * which turns every interstitial off.
     */
    public static boolean isNetworkAllowed() {
        int netPriority = RemoteConfig.getInstance().getInt(AdConfigKeys.FlagPriorityKey, AdDefaults.defaultNetPriority);
        String msg = "checkToLoadAD: netPriority " + netPriority;
        return (netPriority == NetPriority.FB_NET.ordinal()
                || netPriority == NetPriority.FB_GAD_INTERSTITIAL.ordinal()
                || netPriority == NetPriority.FG_FLEXIBLE.ordinal()
                || netPriority == NetPriority.GAD_NET.ordinal()
                || netPriority == NetPriority.APPLOVIN_NET.ordinal()
                || netPriority == NetPriority.IRON_NET.ordinal());
    }

    /**
     * Same rule as isInterstitialEnabled, built on the four Facebook placement flags.
     */
    public static boolean isFbInterstitialEnabled() {
        return (RemoteConfig.getInstance().getBoolean(AdConfigKeys.FanItSplashLiveKey, true) ||
                RemoteConfig.getInstance().getBoolean(AdConfigKeys.FanItFeatureLiveKey, true)
                || RemoteConfig.getInstance().getBoolean(AdConfigKeys.FanItResultLiveKey, true)
                || RemoteConfig.getInstance().getBoolean(AdConfigKeys.FanItEditLiveKey, true))&& isNetworkAllowed();
    }

    /**
     * IronSource is not part of this check; the IronSource show paths ask
     * IronSource.isInterstitialReady directly.
     */
    public static boolean isInterstitialReady() {
        return (isFbInterstitialReady() || isAdmobInterstitialReady());
    }
    /**
     * Requires a loaded, not-invalidated ad, no other ad on screen, and Facebook enabled. A
     * missing instance gives false.
     */
    public static boolean isFbInterstitialReady() {
        if (isFbInterstitialEnabled() && fbInterstitial != null && fbInterstitial.isAdLoaded() && !fbInterstitial.isAdInvalidated()
                && !OpenApplication.isAdShowing()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Readiness means only that a stored ad exists, because AdmobLoadCallback stores the ad only
     * after a successful load.
     */
    public static boolean isAdmobInterstitialReady() {
        return !OpenApplication.isAdShowing() && isInterstitialEnabled() && isInterstitialEnabled() && admobInterstitial != null;
    }

    /**
     * Lazily creates the holder on first call; every later call returns the same object.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }

        return instance;
    }

    public static boolean isLoading() {
        return loading;
    }

    /**
     * Set by initAds before loading starts. While it is true, later initAds calls only replace
     * adListener and return.
     */
    public static boolean loading;

    /**
     * onAdSkipped comes from initAds when ads are off or the priority is not allowed. onAdLoaded
     * and onLoadFailed come from the network load callbacks.
     */
    public interface AdStateListener {
        void onAdSkipped();

        void onAdLoaded();

        void onLoadFailed();
    }
    /**
     * onAdShown fires when an ad appears. onAdClosed fires when the ad closes or when no ad is
     * shown at all, so it always means the caller may continue.
     */
    public interface AdCloseListener {
        void onAdShown();
        void onAdClosed();
    }
    /**
     * Registers a fresh listener on every call, replacing the previous one, then starts a load.
     * The close handler calls this again so the next ad is fetched.
     */
    public static void loadIronSource (){
        IronSource.setInterstitialListener(new InterstitialListener() {
            /**
             * Invoked when Interstitial Ad is ready to be shown after load function was called.
             */
            @Override
            public void onInterstitialAdReady() {
                passThrough(true);
                // IronSource load results reach adListener only when the splash show mode is
                // SHOW_IRON_NET; other modes ignore this network's load signals.
                if (RemoteConfig.getInstance().getInt(AdConfigKeys.AdShowSplashKey, AdDefaults.defaultShowMode) == AdShowMode.SHOW_IRON_NET.ordinal()) {
                    if (adListener != null) adListener.onAdLoaded();
                }
            }
            /** Invoked when Interstitial ad failed to load.
             @param ironSourceError - An object which represents the reason of loading failure.
             */
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                if (RemoteConfig.getInstance().getInt(AdConfigKeys.AdShowSplashKey, AdDefaults.defaultShowMode) == AdShowMode.SHOW_IRON_NET.ordinal()) {
                    if (adListener != null) adListener.onLoadFailed();
                }
            }
            /** Invoked when the Interstitial Ad Unit is opened.*/
            @Override
            public void onInterstitialAdOpened() {
            }
            /** Invoked when the ad is closed and the user goes back to the application screen.*/
            @Override
            public void onInterstitialAdClosed() {
                // Releases the waiting caller before reloading, so the caller continues while the
                // next ad is being fetched.
                if (getCloseListener() != null) {
                    getCloseListener().onAdClosed();
                    setCloseListener(null);
                    if (getLoadingDialog() != null) {
                        getLoadingDialog().dismiss();
                    }
                }
                ironShowing=false;
                loadIronSource();
            }
            /** Invoked when the ad could not be shown.
             @param error - An object which represents the reason of showing failure.
             */
            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
                // Only the first show failure triggers a reload, because ironReady is set true
                // here first.
                if (!isIronReady()){
                    setIronReady(true);
                    loadIronSource();
                }
            }
            /** Invoked right before the Interstitial screen is about to open.*/
            @Override
            public void onInterstitialAdShowSucceeded() {
                ironShowing=true;
            }
            /** Invoked when the end user clicked on the interstitial ad.*/
            @Override
            public void onInterstitialAdClicked() {
            }
        });
        IronSource.loadInterstitial();
    }
    /**
     * Epoch milliseconds of the last show attempt. It starts at 0, so the first canShowAgain check
     * passes because the difference is the whole current time.
     */
    public static long lastShowTime;
    /**
     * Called before the SDK show call, so a show that throws still starts the wait period.
     */
    public static void recordShowTime(){
        lastShowTime=new Date().getTime();
    }
    /**
     * Shows the Facebook ad only when no ad is on screen and OpenApplication has a current
     * activity. Otherwise it releases closeListener at once. After a real show, the Facebook
     * dismiss callback does the release.
     */
    public static void showFbInterstitialNow() {
        try {
            if (!OpenApplication.isAdShowing() && fbInterstitial != null && OpenApplication.getActivity()!=null) {
                recordShowTime();
                fbInterstitial.show();
            }
            else {
                // Standard release: tell the caller to continue, clear the listener so no other
                // path repeats it, and close the dialog. The dialog is dismissed here only when a
                // listener was still pending.
                if (closeListener != null) {
                    closeListener.onAdClosed();
                    closeListener=null;
                    if(loadingDialog!=null){
                        loadingDialog.dismiss();
                    }
                }
            }

        } catch (Exception ex) {
            String msg = "showFBNow3" + ex.getMessage();
            // Any exception from the show call gets the same release, so the caller is not left
            // waiting for a close that never comes.
            if (closeListener != null) {
                closeListener.onAdClosed();
                closeListener=null;
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
            }
            ex.printStackTrace();
        }
    }

    /**
     * Passes only when more than the configured seconds have elapsed since lastShowTime: with 30
     * seconds it needs over 30000 ms, so exactly 30000 fails. The cast to long comes before the
     * multiply, so large second values do not overflow int.
     */
    public static boolean canShowAgain() {
        long dateDifference = (new Date()).getTime() - lastShowTime;
        String msg = "wasShowTimeMoreThanNSecondsAgo: dateDifference: " + dateDifference;
        return dateDifference > ((long) RemoteConfig.getInstance().getInt(AdConfigKeys.waitToShowKey, AdDefaults.defaultWaitSeconds)) * 1000;
    }

    /**
     * Stores the listener and returns the argument.
     */
    public static AdCloseListener setCloseListener(AdCloseListener closeListener) {
        AdManager.closeListener = closeListener;
        return closeListener;
    }

    /**
     * Stores the flag and returns the argument.
     */
    public static boolean setIronReady(boolean absoluteCloseListener) {
        AdManager.ironReady = absoluteCloseListener;
        return absoluteCloseListener;
    }
    /**
     * Returns its argument unchanged.
     */
    public static boolean passThrough(boolean bool){
        return bool;
    }
    public static boolean setFbLoadFailed(boolean fbLoadFailed) {
        AdManager.fbLoadFailed = fbLoadFailed;
        return fbLoadFailed;
    }
    public static boolean setAdLoadFailed(boolean fbLoadFailed) {
        AdManager.adLoadFailed = fbLoadFailed;
        return fbLoadFailed;
    }

    /**
     * Shows an ad for a feature placement, with the network order chosen by the priority value.
     * The gate requires a non-premium user with ads not removed, connectivity, no ad on screen and
     * the wait elapsed; otherwise the listener is released at the bottom. A priority such as
     * APPLOVIN_NET passes isNetworkAllowed but has no branch here, so it lands in the final else
     * and releases closeListener.
     */
    public static void showAdFeature(Activity activity) {
        int netPriority = RemoteConfig.getInstance().getInt(AdConfigKeys.FlagPriorityKey, AdDefaults.defaultNetPriority);
        String msg = "showAdFeature: netPriority " + netPriority;
        if (!PrefsHelper.isPremium() && !PrefsHelper.isAdsRemoved() && NetworkUtils.isNetworkAvailable(activity)
                && netPriority != NetPriority.NO_NET.ordinal() && !OpenApplication.isAdShowing() && canShowAgain()) {
            // FG_FLEXIBLE and FB_NET share the Facebook-first order. Facebook must pass the full
            // readiness check, while AdMob only needs a stored ad and its feature flag.
            if (netPriority == NetPriority.FG_FLEXIBLE.ordinal() || netPriority == NetPriority.FB_NET.ordinal()) {
                // Facebook first, AdMob as fallback
                if (isFbInterstitialReady() && RemoteConfig.getInstance().getBoolean(AdConfigKeys.FanItFeatureLiveKey, true)) {
                    showFbInterstitialNow();
                } else if (admobInterstitial != null && RemoteConfig.getInstance().getBoolean(AdConfigKeys.GadItFeatureLiveKey, true)) {
                    showAdmobInterstitial(activity);
                } else if (closeListener != null) {
                    closeListener.onAdClosed();
                    closeListener=null;
                    if(loadingDialog!=null){
                        loadingDialog.dismiss();
                    }
                }
            } else if (netPriority == NetPriority.FB_GAD_INTERSTITIAL.ordinal() || netPriority == NetPriority.GAD_NET.ordinal()) {
                // AdMob first, Facebook as fallback
                if (admobInterstitial != null && RemoteConfig.getInstance().getBoolean(AdConfigKeys.GadItFeatureLiveKey, true)) {
                    // AdMob-first order for FB_GAD_INTERSTITIAL and GAD_NET, with Facebook as
                    // fallback.
                    showAdmobInterstitial(activity);
                } else if (isFbInterstitialReady() && RemoteConfig.getInstance().getBoolean(AdConfigKeys.FanItFeatureLiveKey, true)) {
                    showFbInterstitialNow();
                } else if (closeListener != null) {
                    closeListener.onAdClosed();
                    closeListener=null;
                    if(loadingDialog!=null){
                        loadingDialog.dismiss();
                    }
                }
            } else if (netPriority == NetPriority.IRON_NET.ordinal()) {
                // IronSource is used only under IRON_NET, with no fallback to the other networks.
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial();
                } else if (closeListener != null) {
                    closeListener.onAdClosed();
                    closeListener=null;
                    if(loadingDialog!=null){
                        loadingDialog.dismiss();
                    }
                }
            } else if (closeListener != null) {
                closeListener.onAdClosed();
                closeListener=null;
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
            }
            // Returns so the release below cannot also run. Running it after an ad was handed to
            // an SDK would let the caller continue while the ad is still on screen.
            return;
        }
        // Reached only when the gate failed, so the caller is released without any ad.
        if (closeListener != null) {
            closeListener.onAdClosed();
            closeListener=null;
            if(loadingDialog!=null){
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Chooses networks by the splash show mode; the net priority is consulted only to rule out
     * NO_NET. Connectivity is not checked here. The whole body sits in a try so that any exception
     * still releases closeListener.
     */
    public static void showAdSplash(Activity activity) {
        try {
            int showAd = RemoteConfig.getInstance().getInt(AdConfigKeys.AdShowSplashKey, AdDefaults.defaultShowMode);
            int netPriority = RemoteConfig.getInstance().getInt(AdConfigKeys.FlagPriorityKey, AdDefaults.defaultNetPriority);
            String msg = "showAdSplash: netPriority " + netPriority;
            // Any of these conditions ends the splash without an ad, releasing the caller at once.
            if (PrefsHelper.isPremium() || PrefsHelper.isAdsRemoved() || showAd == AdShowMode.NO_SHOW.ordinal()
                    || netPriority == NetPriority.NO_NET.ordinal() || OpenApplication.isAdShowing() || !canShowAgain()) {
                if (closeListener != null) {
                    closeListener.onAdClosed();
                    closeListener=null;
                    if(loadingDialog!=null){
                        loadingDialog.dismiss();
                    }
                }
                return;
            }
            // Only the modes listed below show anything. Any other mode value releases
            // closeListener at once.
            if (showAd == AdShowMode.SHOW_FB_NET.ordinal()) {
                // The Facebook splash flag defaults to AdConfigKeys.defaultFanItLIVE, while the
                // AdMob splash flag below defaults to true.
                if (RemoteConfig.getInstance().getBoolean(AdConfigKeys.FanItSplashLiveKey, AdConfigKeys.defaultFanItLIVE) && isFbInterstitialReady()) {
                    showFbInterstitialNow();
                } else if (closeListener != null) {
                    closeListener.onAdClosed();
                    closeListener=null;
                    if(loadingDialog!=null){
                        loadingDialog.dismiss();
                    }
                }
            } else if (showAd == AdShowMode.SHOW_GAD_NET.ordinal()) {
                // SHOW_GAD_NET uses AdMob alone; a missing ad releases the caller.
                if (RemoteConfig.getInstance().getBoolean(AdConfigKeys.GadItSplashLiveKey, true) && admobInterstitial != null) {
                    showAdmobInterstitial(activity);
                } else if (closeListener != null) {
                    closeListener.onAdClosed();
                    closeListener=null;
                    if(loadingDialog!=null){
                        loadingDialog.dismiss();
                    }
                }
            } else if (showAd == AdShowMode.SHOW_GAD_FB.ordinal()) {
                // SHOW_GAD_FB tries AdMob first, then Facebook.
                if (RemoteConfig.getInstance().getBoolean(AdConfigKeys.GadItSplashLiveKey, true) && admobInterstitial != null) {
                    showAdmobInterstitial(activity);
                } else if (RemoteConfig.getInstance().getBoolean(AdConfigKeys.FanItSplashLiveKey, AdConfigKeys.defaultFanItLIVE) && isFbInterstitialReady()) {
                    showFbInterstitialNow();
                } else if (closeListener != null) {
                    closeListener.onAdClosed();
                    closeListener=null;
                    if(loadingDialog!=null){
                        loadingDialog.dismiss();
                    }
                }
            } else if (showAd == AdShowMode.SHOW_FB_GA.ordinal()) {
                if (RemoteConfig.getInstance().getBoolean(AdConfigKeys.FanItSplashLiveKey, AdConfigKeys.defaultFanItLIVE) && isFbInterstitialReady()) {
                    showFbInterstitialNow();
                } else if (RemoteConfig.getInstance().getBoolean(AdConfigKeys.GadItSplashLiveKey, true) && admobInterstitial != null) {
                    showAdmobInterstitial(activity);
                } else if (closeListener != null) {
                    closeListener.onAdClosed();
                    closeListener=null;
                    if(loadingDialog!=null){
                        loadingDialog.dismiss();
                    }
                }
            } else if (showAd == AdShowMode.SHOW_OPEN_ADS.ordinal()) {
                // SHOW_OPEN_ADS runs the same Facebook-then-AdMob order as SHOW_FB_GA.
                if (RemoteConfig.getInstance().getBoolean(AdConfigKeys.FanItSplashLiveKey, AdConfigKeys.defaultFanItLIVE) && isFbInterstitialReady()) {
                    showFbInterstitialNow();
                } else if (RemoteConfig.getInstance().getBoolean(AdConfigKeys.GadItSplashLiveKey, true) && admobInterstitial != null) {
                    showAdmobInterstitial(activity);
                } else if (closeListener != null) {
                    closeListener.onAdClosed();
                    closeListener=null;
                    if(loadingDialog!=null){
                        loadingDialog.dismiss();
                    }
                }
            } else if (showAd == AdShowMode.SHOW_IRON_NET.ordinal()) {
                // SHOW_IRON_NET uses IronSource alone.
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial();
                } else if (closeListener != null) {
                    closeListener.onAdClosed();
                    closeListener=null;
                    if(loadingDialog!=null){
                        loadingDialog.dismiss();
                    }
                }
            } else if (closeListener != null) {
                closeListener.onAdClosed();
                closeListener=null;
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
            }
        } catch (Exception ex) {
            String msg = "showAdSplash: ex = " + ex.getMessage();
            if (closeListener != null) {
                closeListener.onAdClosed();
                closeListener=null;
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
            }
            ex.printStackTrace();
        }
    }

    /**
     * Shows the splash ad on roughly one call in flagSplashFreq. A value of 1 always shows. For
     * larger values, nextInt yields 0 to freq-1 and only 1 shows, so 3 gives a one-in-three
     * chance. A value of 0 or below makes nextInt throw IllegalArgumentException.
     */
    public static void showAdSplashRandomLoading(Activity activity) {
        int flagSplashFreq = RemoteConfig.getInstance().getInt(AdConfigKeys.FlagSplashFreqKey, 1);
        String msg = "showAdSplashRandomLoading: flagSplashFreq = " + flagSplashFreq;
        Random random = new Random();
        if (flagSplashFreq == 1) {
            showAdSplash(activity);
        } else if (random.nextInt(flagSplashFreq) == 1) {
            // Any draw other than 1 skips the ad and releases the caller.
            showAdSplash(activity);
        } else {
            if (closeListener != null) {
                closeListener.onAdClosed();
                closeListener=null;
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
            }
        }
    }

    /**
     * Returns null for premium users, when ads are removed, or under NO_NET, and callers treat
     * null as showing no dialog. The dismiss listener does nothing.
     */
    public static AdLoadingDialog createLoadingDialog(Activity activity) {
        int netPriority = RemoteConfig.getInstance().getInt(AdConfigKeys.FlagPriorityKey, AdDefaults.defaultNetPriority);
        String msg = "showAdFeature: netPriority " + netPriority;
        if (!PrefsHelper.isPremium() && !PrefsHelper.isAdsRemoved() && netPriority != NetPriority.NO_NET.ordinal()) {
            return AdLoadingDialog.create(activity, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }
        return null;
    }

    /**
     * Reads the ad unit id from config, falling back to the default id when the value is empty. If
     * both are empty, nothing is created or loaded.
     */
    public static void initFacebookInterstitial(Activity activity) {
        if (activity == null) {
            return;
        }
        if (isFbInterstitialEnabled()) {
            String adId = RemoteConfig.getInstance().getString(AdConfigKeys.FanItSplashKey, AdDefaults.defaultFbInterstitialId);
            if (TextUtils.isEmpty(adId)){
                adId = AdDefaults.defaultFbInterstitialId;
            }
            if (!TextUtils.isEmpty(adId)) {
                // The instance is built once; later calls keep the first instance and its
                // activity, and only trigger a new load.
                if (fbInterstitial == null) {
                    fbInterstitial = new com.facebook.ads.InterstitialAd(activity, adId);
                }
                loadFacebookInterstitial(activity);
            }
        }
    }

    /**
     * Loads only when an instance exists and has no ad yet. In every other case, including a null
     * instance, it reports onAdLoaded at once. A new listener is built per load and captures this
     * call's activity for reloads and analytics.
     */
    public static void loadFacebookInterstitial(Activity activity) {
        if (fbInterstitial != null && !fbInterstitial.isAdLoaded()) {
            com.facebook.ads.InterstitialAd.InterstitialAdLoadConfig loadAdConfig =
                    fbInterstitial.buildLoadAdConfig().
                            withAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                    // Dismisses the dialog but keeps closeListener, since the
                                    // caller must wait for the dismiss callback before continuing.
                                    if (getCloseListener() != null) {
                                        getCloseListener().onAdShown();
                                        if (getLoadingDialog() != null) {
                                            getLoadingDialog().dismiss();
                                        }
                                    }
                                    fbShowing = true;
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    // Releases the caller, then starts the next load so an ad is
                                    // ready for the following show.
                                    fbShowing = false;
                                    if (getCloseListener() != null) {
                                        getCloseListener().onAdClosed();
                                        setCloseListener(null);
                                        if (getLoadingDialog() != null) {
                                            getLoadingDialog().dismiss();
                                        }
                                    }
                                    reloadFacebookInterstitial(activity);
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    String msg = logTag + "onError: " + adError.getErrorMessage();
                                    // adLoadFailed gates the reload, so only the first error
                                    // triggers one and repeated errors cannot loop load attempts.
                                    if (!isAdLoadFailed()) {
                                        setAdLoadFailed(true);
                                        reloadFacebookInterstitial(activity);
                                    }
                                    // In SHOW_FB_NET mode the failure is reported at once. In
                                    // other modes it is reported only after AdMob has also failed.
                                    int showAd = RemoteConfig.getInstance().getInt(AdConfigKeys.AdShowSplashKey, AdDefaults.defaultShowMode);
                                    if (showAd == AdShowMode.SHOW_FB_NET.ordinal()) {
                                        adListener.onLoadFailed();
                                    } else if (isFbLoadFailed()) {
                                        if (adListener != null)
                                            adListener.onLoadFailed();
                                    }
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    String tag = logTag;
                                    if (adListener != null) adListener.onAdLoaded();
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                    // Clicks are logged to Firebase Analytics under the configured
                                    // event name.
                                    FirebaseAnalytics.getInstance(activity).logEvent(AdConfigKeys.FbInterstitialEvent, null);
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                }
                            })
                            .build();
            fbInterstitial.loadAd(loadAdConfig);

        } else if (adListener != null)
            adListener.onAdLoaded();
    }
    /**
     * Delegates to loadFacebookInterstitial, which skips the load while an ad is still loaded.
     */
    public static void reloadFacebookInterstitial(Activity activity) {
        loadFacebookInterstitial(activity);
    }

    /**
     * Callers in this class check admobInterstitial for null first. If it is null anyway, the
     * exception lands in the catch, which releases closeListener. Readiness is checked against
     * OpenApplication's activity, but the ad is shown on the passed activity.
     */
    public static void showAdmobInterstitial(Activity activity) {
        try {

            if (!OpenApplication.isAdShowing() && OpenApplication.getActivity()!=null ) {
                recordShowTime();
                // After a successful show, AdmobFullScreenCallback releases closeListener when the
                // ad is dismissed.
                admobInterstitial.show(activity);
            } else {
                if (closeListener != null) {
                    closeListener.onAdClosed();
                    closeListener=null;
                    if(loadingDialog!=null){
                        loadingDialog.dismiss();
                    }
                }
            }
        } catch (Exception ex) {
            if (closeListener != null) {
                closeListener.onAdClosed();
                closeListener=null;
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
            }
            ex.printStackTrace();
        }
    }

    public static InterstitialAd setAdmobInterstitial(InterstitialAd admobInterstitial) {
        AdManager.admobInterstitial = admobInterstitial;
        return admobInterstitial;
    }
    /**
     * Stores the listener before the loading check, so the latest caller receives callbacks even
     * when loading has already begun.
     */
    public static void initAds(Activity activity, AdStateListener listener) {
        adListener = listener;
        if (isLoading()) {
            return;
        }
        // An unrecognised priority skips every network and reports onAdSkipped.
        if (isNetworkAllowed()) {
            if (PrefsHelper.isPremium()||PrefsHelper.isAdsRemoved()||isLoading()){  if (adListener != null) adListener.onAdSkipped(); return; }
            loading = true;
            initFacebookInterstitial(activity);
            // Starts the AdMob waterfall with the first ad unit id; AdmobLoadCallback moves on to
            // the second and third ids on failure.
            loadAdmobInterstitial(activity, RemoteConfig.getInstance().getString(AdConfigKeys.GadItResultKey, AdDefaults.defaultAdmobInterstitialId));
            // IronSource is initialised with the interstitial unit before loadIronSource registers
            // its listener and loads.
            IronSource.init(activity, AdDefaults.ironSourceAppKey,IronSource.AD_UNIT.INTERSTITIAL);
            loadIronSource();
        } else {
            if (adListener != null) adListener.onAdSkipped();
        }
    }

    /**
     * With the global AdMob flag off, reports onLoadFailed without loading. An ad already stored
     * counts as loaded and blocks a new load. The callback keeps the ad unit id so a dismissal can
     * reload the same unit.
     */
    public static void loadAdmobInterstitial(Activity activity, String idFullAd) {
        String msg = "preLoadAdmob: idFullAd" + idFullAd;
        if (RemoteConfig.getInstance().getBoolean(AdConfigKeys.GadItGlobalLiveKey, true))
        {
            if (admobInterstitial != null) {
                if (adListener != null) adListener.onAdLoaded();
                return;
            }

            InterstitialAd.load(activity, idFullAd, new
                    AdRequest.Builder().build(), new AdmobLoadCallback(activity,idFullAd)
            );

        } else {
            if (adListener != null) {
                adListener.onLoadFailed();
            }
        }
    }

    /**
     * Starts the activity, sometimes after an interstitial. showAt must be positive for nextInt.
     */
    public static void startActivityWithAd(Activity activity, Intent intent, int showAt) {
        showCount++;
        Random rand = new Random();
        // The ad path is taken only once showCount exceeds maxRetries and the draw is not 1, which
        // also resets the counter. With maxRetries 3 and showAt 5, the fourth call takes the ad
        // path 4 times in 5. A draw of 1 starts the activity directly and leaves the count high,
        // so the next call tries again.
        if (showCount > maxRetries && rand.nextInt(showAt) != 1) {
            showCount = 0;
        }else {
            activity.startActivity(intent);
            return;
        }
        // Without connectivity, the activity starts directly.
        if (     activity==null||!NetworkUtils.isNetworkAvailable(activity)) {
            activity.startActivity(intent);
            return;
        }
        // Needs a stored AdMob ad or a loaded Facebook ad and an elapsed wait. Otherwise the
        // activity starts directly.
        if (admobInterstitial != null ||(fbInterstitial != null&& fbInterstitial.isAdLoaded()) ) {
            if (canShowAgain()) {
                showAdThenStart(activity, intent);
            }else{activity.startActivity(intent); }
        } else {
            activity.startActivity(intent);
        }

    }
    /**
     * For a non-Activity context nothing happens at all, neither an ad nor the activity start.
     */
    public static void showAdThenStart(Context context, Intent intent) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (isInterstitialReady()&&canShowAgain()) {
                loadingDialog = createLoadingDialog(activity);
                // The activity starts from onAdClosed. Every release path and both SDK dismiss
                // callbacks deliver onAdClosed, so the intent starts whether or not an ad appears.
                closeListener = new AdCloseListener() {
                    @Override
                    public void onAdShown() {
                        String tag = logTag;
                    }

                    @Override
                    public void onAdClosed() {
                        String tag = logTag;
                        setCloseListener(null);
                        if (getLoadingDialog() != null) {
                            getLoadingDialog().dismiss();
                        }
                        activity.startActivity(intent);
                    }
                };

                // Waits 100 ms, or 200 ms when a loading dialog is shown, before showAdFeature
                // runs on the main looper.
                long delay = 100;
                if (loadingDialog != null) {
                    delay = 200;
                    loadingDialog.show();
                }
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    showAdFeature(activity);
                }, delay);
            } else {
                activity.startActivity(intent);
            }


        }
    }
    public static void showSplashAndClose(Context context, AdCloseListener listener) {
        // Stored first so that every early exit below can release this listener.
        closeListener = listener;
        int netPriority = RemoteConfig.getInstance().getInt(AdConfigKeys.FlagPriorityKey, AdDefaults.defaultNetPriority);
        int showAd = RemoteConfig.getInstance().getInt(AdConfigKeys.AdShowSplashKey, AdDefaults.defaultShowMode);
        String msg = showAd + "setShowSplashAndClose: netPriority = " + netPriority;
        if (PrefsHelper.isPremium()||PrefsHelper.isAdsRemoved() || netPriority == NetPriority.NO_NET.ordinal()
                || showAd == AdShowMode.NO_SHOW.ordinal()|| !NetworkUtils.isNetworkAvailable(context)|| !canShowAgain()
                || !(context instanceof Activity)) {
            if (closeListener != null) {
                closeListener.onAdClosed();
                closeListener=null;
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
            }
            return;
        }
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                // Only Facebook and AdMob readiness is checked here, even though showAdSplash can
                // choose IronSource.
                if (isInterstitialReady()) {
                    long delay = 100;
                    loadingDialog = createLoadingDialog(activity);
                    if (loadingDialog != null) {
                        // With a dialog shown, the splash ad attempt is delayed by 800 ms instead
                        // of 100 ms.
                        delay = 800;
                        loadingDialog.show();
                    }

                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String tag = logTag;
                            showAdSplashRandomLoading(activity);
                        }
                    }, delay);
                } else {
                    if (closeListener != null) {
                        closeListener.onAdClosed();
                        closeListener=null;
                        if(loadingDialog!=null){
                            loadingDialog.dismiss();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            String errorMsg = "setShowSplashAndClose: ex = " + ex.getMessage();
            if (closeListener != null) {
                closeListener.onAdClosed();
                closeListener=null;
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
            }
            ex.printStackTrace();
        }
    }
}

/*
 * Shows one ad slot that tries AdMob native, Audience Network native, an AdMob adaptive banner and
 * an Audience Network banner in a fallback order, then a randomly picked in-house promotion, and
 * hides itself for premium or ads-removed users. Remote config picks the first network, the ad
 * unit ids and the reload interval. refreshBanner starts a loader, and each loader's failure path
 * calls one of the on...Failed handlers, which set a failure flag and start the next loader whose
 * network has not yet failed. Each successful load puts a freshly inflated layout into
 * adContainer, looks up its child views with bindNativeViews, and calls showAdView to stop the
 * shimmer placeholder. A CountDownTimer built in initBanner calls refreshBanner again when it
 * finishes while the view is shown and the device is online.
 */
package com.core.lib_networking.ads.preload;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.resource.ColorIds;
import app.resource.DrawableIds;
import app.resource.ViewIds;
import app.resource.LayoutIds;
import app.resource.StringRes;
import ads.RemoteConfig;
import ads.AdCacheManager;
import app.core.lib.ads.manager.AdManager;
import app.ads.model.NativeAdWrapper;
import app.config.AdConfigKeys;
import app.config.PrefsHelper;
import adbase.AdDefaults;
import houseads.core.AdPool;
import houseads.model.AdItem;
import houseads.util.ImageLoader;
import houseads.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * Fields used here but not declared here, such as hostContext, shimmerView, mediaLayout, the text
 * views, fbNativeAd and fbBannerView, are inherited from BaseAdLayout; every loader and binder
 * below reads and replaces them.
 */
public class FlexibleBannerPre extends BaseAdLayout {
    public String logTag = "FlexibleBanner";
    /**
     * Holds an AdTheme ordinal, not a colour; only the WHITE ordinal changes anything, switching
     * the background and text colours to their second resource set.
     */
    public int themeColor = AdTheme.BLACK.ordinal();
    /**
     * Read from the XML attribute "flag" and defaulting to 1; it is appended to the banner click
     * event name and to log text, so several banners on screen can be told apart.
     */
    public int flag = 1;
    /**
     * Screen width in dp, used as the width of the adaptive AdMob banner.
     */
    public int widthDp;
    public LinearLayout adContainer;
    public AdView adView;
    public String adUnitId, nativeAdUnitId;
    /**
     * Built only when the user is neither premium nor ads-removed; it stays null otherwise, and
     * that path never reaches refreshBanner's timer block.
     */
    public CountDownTimer refreshTimer;
    /**
     * Epoch milliseconds of the last AdMob banner or Audience Network native load that succeeded.
     */
    public long lastLoadTime;
    /**
     * Failure flags driving the fallback chain; nothing in this class clears them, so once a
     * network fails, later failure handlers skip it for the life of the view.
     */
    public boolean adMobBannerFailed = false;
    public boolean adMobNativeFailed = false;
    public boolean fbNativeFailed = false;
    public boolean fbBannerFailed = false;
    /**
     * Set only by hideBannerPermanently; together with two of the failure flags it decides whether
     * refreshBanner schedules another refresh.
     */
    public boolean hideRequested = false;
    /**
     * Tracks whether refreshTimer is counting, so refreshBanner can cancel it before restarting.
     */
    public boolean timerRunning = false;
    /**
     * Starts as white and is replaced in initBanner and bindNativeViews by a theme colour
     * resource.
     */
    public int backgroundColor = Color.WHITE;

    /**
     * Without attributes, flag stays 1 and themeColor stays BLACK, so initBanner picks the first
     * background colour.
     */
    public FlexibleBannerPre(@NonNull Context context) {
        super(context);
        this.initBanner();
    }

    /**
     * setAttributes runs before initBanner so the theme read from XML is already set when
     * initBanner chooses the background colour.
     */
    public FlexibleBannerPre(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setAttributes(attrs);
        this.initBanner();
    }

    public FlexibleBannerPre(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setAttributes(attrs);
        this.initBanner();
    }

    /**
     * Example: with AdMob priority, AdMob native fails first, so this handler sees
     * adMobNativeFailed true and adMobBannerFailed false and moves on to the AdMob banner.
     */
    public final void onFbNativeFailed() {
        this.fbNativeFailed = true;
        if (!this.adMobNativeFailed) {
            this.loadAdMobNativeAd();
        } else if (!this.adMobBannerFailed) {
            this.loadAdMobBanner();
        } else if (!this.fbBannerFailed) {
            this.loadFbBanner();
        } else {
            this.showInhouseAd();
        }

    }

    /**
     * Audience Network native is not retried here: every handler that starts loadFbBanner does so
     * only once fbNativeFailed is set, so the chain continues with the two AdMob formats and then
     * the in-house ad.
     */
    public final void onFbBannerFailed() {
        this.fbBannerFailed = true;
        if (!this.adMobNativeFailed) {
            this.loadAdMobNativeAd();
        } else if (!this.adMobBannerFailed) {
            this.loadAdMobBanner();
        } else {
            this.showInhouseAd();
        }

    }

    /**
     * Priority goes to the other network's native format first, then to the AdMob banner, then to
     * the Audience Network banner, and the in-house ad only when all four have failed.
     */
    public final void onAdMobNativeFailed() {
        this.adMobNativeFailed = true;
        if (!this.fbNativeFailed) {
            this.loadFbNativeAdIfEnabled();
        } else if (!this.adMobBannerFailed) {
            this.loadAdMobBanner();
        } else if (!this.fbBannerFailed) {
            this.loadFbBanner();
        } else {
            this.showInhouseAd();
        }

    }

    /**
     * AdMob native is not retried: the AdMob banner is only started after adMobNativeFailed is
     * set, so the remaining options are the two Audience Network formats and then the in-house ad.
     */
    public final void onAdMobBannerFailed() {
        this.adMobBannerFailed = true;
        if (!this.fbNativeFailed) {
            this.loadFbNativeAdIfEnabled();
        } else if (!this.fbBannerFailed) {
            this.loadFbBanner();
        } else {
            this.showInhouseAd();
        }

    }

    /**
     * Besides hiding, this marks the banner so refreshBanner's timer block can see that hiding was
     * requested.
     */
    public final void hideBannerPermanently() {
        this.hideRequested = true;
        this.hideBanner();
    }

    /**
     * Inflating with this view as root attaches the base layout directly; the shimmer keeps
     * running as a placeholder until showAdView or hideBanner stops it.
     */
    public final void inflateBaseLayout() {
        View view = inflate(this.hostContext, LayoutIds.base_layout_banner, this);
        this.shimmerView = view.findViewById(ViewIds.shimmer_view_container);
        this.adContainer = view.findViewById(ViewIds.layout_banner_base);
        this.shimmerView.startShimmer();
    }

    /**
     * Called from initBanner and again each time refreshTimer finishes; it re-reads remote config
     * on every call, so changed ids or priorities apply from the next refresh.
     */
    public final void refreshBanner() {
        if (NetworkUtils.isNetworkAvailable(this.hostContext)) {
            // A value of 8 is View.GONE; a banner hidden earlier is made visible again with its
            // shimmer placeholder once the device is online and the user still sees ads.
            if (!PrefsHelper.isPremium() && !PrefsHelper.isAdsRemoved() && this.getVisibility() == 8) {
                this.setVisibility(VISIBLE);
                if (this.mediaLayout != null) {
                    this.mediaLayout.setBackgroundColor(Color.WHITE);
                }
                this.showShimmer();
            }
        }

        // This check follows the re-show step above, so a premium or ads-removed user ends up
        // hidden again even if that step ran.
        if (PrefsHelper.isPremium() || PrefsHelper.isAdsRemoved()) {
            this.hideBanner();
            return;
        }
        // An empty remote value falls back to the built-in default unit id, as the remote default
        // does for a missing key.
        this.adUnitId = RemoteConfig.getInstance().getString(AdConfigKeys.gadBannerGlobalKey, AdDefaults.defaultBannerAdUnitId);
        if (TextUtils.isEmpty(this.adUnitId)) {
            this.adUnitId = AdDefaults.defaultBannerAdUnitId;
        }
        this.nativeAdUnitId = RemoteConfig.getInstance().getString(AdConfigKeys.gadNtGlobal3Key, AdDefaults.defaultNativeAdUnitId);
        if (TextUtils.isEmpty(this.nativeAdUnitId))
            this.nativeAdUnitId = AdDefaults.defaultNativeAdUnitId;

        // This local flag shadows the field of the same name and holds a NetPriority ordinal from
        // remote config.
        int flag = RemoteConfig.getInstance().getInt(AdConfigKeys.flagPriorityKey, AdDefaults.defaultNetPriority);
        String flags = "refresh: netPriority " + flag;

        // NO_NET only hides the banner and does not return, so the timer block below still runs
        // for it.
        if (flag == AdDefaults.NetPriority.NO_NET.ordinal()) {
            this.hideBanner();
        } else if (!NetworkUtils.isNetworkAvailable(this.getContext())) {
            // Offline: show an in-house ad and skip scheduling a refresh
            this.showInhouseAd();
            return;
        } else if (flag == AdDefaults.NetPriority.GAD_NET.ordinal()
                || flag == AdDefaults.NetPriority.GAD_NO_INTERSTITIAL.ordinal()
                || flag == AdDefaults.NetPriority.GAD_IRON_INTERSTITIAL.ordinal()) {
            // The three AdMob priorities differ only in settings outside this class; here they all
            // start the chain with AdMob native.
            this.loadAdMobNativeAd();
        } else if (flag == AdDefaults.NetPriority.FG_FLEXIBLE.ordinal()
                || flag == AdDefaults.NetPriority.FB_NET.ordinal()
                || flag == AdDefaults.NetPriority.FB_GAD_INTERSTITIAL.ordinal()
                || flag == AdDefaults.NetPriority.FB_NO_INTERSTITIAL.ordinal() || flag == AdDefaults.NetPriority.FB_IRON_INTERSTITIAL.ordinal()) {
            // Each Audience Network priority starts the chain with its native format; any ordinal
            // not matched above goes straight to the in-house ad.
            this.loadFbNativeAdIfEnabled();
        } else {
            this.showInhouseAd();
        }
        // The refresh is skipped only when the AdMob banner and Audience Network native have both
        // failed and a permanent hide was requested; any one of them still clear lets it run.
        if (!this.adMobBannerFailed || !this.fbNativeFailed || !this.hideRequested) {
            // Cancelling first makes start count down from the full interval instead of leaving
            // two countdowns running.
            if (this.timerRunning) this.refreshTimer.cancel();
            this.timerRunning = true;
            this.refreshTimer.start();
        }

    }

    /**
     * Both values are read from the app's own attribute namespace; an attribute missing from the
     * XML yields 1 for flag and the BLACK ordinal for the theme.
     */
    public void setAttributes(@Nullable AttributeSet attrs) {
        this.flag = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "flag", 1);
        this.themeColor = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "theColor", AdTheme.BLACK.ordinal());
    }

    /**
     * Clearing adContainer releases the current ad view from the layout before the whole banner is
     * set to GONE.
     */
    public void hideBanner() {
        this.stopShimmer();
        if (this.adContainer != null) {
            this.adContainer.removeAllViews();
        }
        this.setVisibility(View.GONE);
    }

    /**
     * Order matters: screen width, then background, then the timer, and only then inflation and
     * the first refresh, because refreshBanner can start the timer and the loaders fill
     * adContainer.
     */
    public void initBanner() {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) this.hostContext.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            this.screenWidthPx = displayMetrics.widthPixels;
            // Example: a 1080 px wide screen at density 2.625 gives 1080 / 2.625 = 411.4, cast
            // down to 411 dp.
            this.widthDp = (int) ((float) this.screenWidthPx / displayMetrics.density);
            // The default background comes from the first colour resource; the WHITE theme
            // replaces it with the second.
            backgroundColor = ContextCompat.getColor(hostContext, ColorIds.piscesxx_richs_ads_bg);
            if (themeColor == AdTheme.WHITE.ordinal()) {
                backgroundColor = ContextCompat.getColor(hostContext, ColorIds.piscesxx_richs_ads_bg2);
            }
            this.setBackgroundColor(backgroundColor);
            if (!PrefsHelper.isPremium() && !PrefsHelper.isAdsRemoved()) {
                int reloadSeconds = RemoteConfig.getInstance().getInt(AdConfigKeys.nativeTimeReloadKey, AdDefaults.defaultReloadSeconds);
                // Example: a reload value of 30 gives a 30000 ms countdown ticking every 2000 ms,
                // so about 15 ticks check visibility before onFinish refreshes.
                this.refreshTimer = new CountDownTimer(reloadSeconds * 1000, 2000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        timerRunning = true;
                        // When the view is no longer shown or the device goes offline, the tick
                        // cancels the countdown, so no refresh fires for a hidden or offline
                        // banner until refreshBanner is called again.
                        if (isShown() && NetworkUtils.isNetworkAvailable(hostContext)) {
                            String tag = logTag;
                            String message = "onTick: activity.showed()" + flag;

                        } else {
                            timerRunning = false;
                            refreshTimer.cancel();
                            String tag = logTag;
                            String message = "onTick: activity.isDestroyed()" + flag;

                        }
                    }

                    @Override
                    public void onFinish() {
                        timerRunning = false;
                        String tag = logTag;
                        if (isShown() && NetworkUtils.isNetworkAvailable(hostContext)) {
                            tag = logTag;
                            String message = "onFinish: activity.showed()" + flag;
                            refreshBanner();
                        } else {
                            tag = logTag;
                            String message = "onFinish: activity.isDestroyed()" + flag;
                        }
                    }
                };
                this.inflateBaseLayout();
                this.refreshBanner();
            } else {
                this.hideBanner();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the AdMob SDK for an anchored adaptive banner sized for widthDp in the current
     * orientation; the height varies with device and width.
     */
    private AdSize getAdSize() {
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this.hostContext, this.widthDp);
        String sizeMessage = "getAdSize: " + adSize.getHeight();
        return adSize;
    }

    /**
     * Tries a native ad cached by AdManager first and loads a new one from nativeAdUnitId only
     * when the cache gives none or an empty one; every failure path, including exceptions,
     * continues the chain through onAdMobNativeFailed.
     */
    public final void loadAdMobNativeAd() {
        try {
            long start = (new Date()).getTime();
            if (!TextUtils.isEmpty(this.nativeAdUnitId) && RemoteConfig.getInstance().getBoolean(AdConfigKeys.gadNtGlobalLiveKey, true)) {
                // The false argument goes to AdManager's own lookup rule; only the returned
                // wrapper is used here.
                NativeAdWrapper adWrapper = AdManager.getInstance().getNativeAd(hostContext, false);
                NativeAd ad = null;
                if (adWrapper != null) {
                    long end = (new Date()).getTime();
                    ad = adWrapper.getNativeAd();
                    adMobNativeAd = ad;
                    // A cached ad counts as usable when it has a body or a headline; otherwise a
                    // fresh load follows.
                    if (ad != null && (ad.getBody() != null || ad.getHeadline() != null)) {
                        showAdMobNativeAd(ad);
                        return;
                    }
                }
                // Freshly loaded ads get the revenue listener, are handed to AdManager's cache and
                // are then shown.
                AdLoader loader = (new AdLoader.Builder(this.hostContext, this.nativeAdUnitId)).forNativeAd(nativeAd -> {
                    long end2 = (new Date()).getTime();
                    adMobNativeAd = nativeAd;
                    adMobNativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(AdValue value) {
                            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(hostContext);
                            Bundle revenueParams;
                            if (value != null) {
                                revenueParams = new Bundle();
                                revenueParams.putString("ad_platform", AdConfigKeys.admobKey);
                                revenueParams.putString("ad_source", AdConfigKeys.admobKey);
                                revenueParams.putString("ad_format", nativeAdUnitId);
                                revenueParams.putString("currency", value.getCurrencyCode());
                                // Revenue arrives in micros; for example 2500 micros becomes
                                // 0.0025 in the reported currency.
                                revenueParams.putDouble("value", value.getValueMicros() / 1000000.0);
                                firebaseAnalytics.logEvent("ad_impression", revenueParams);
                            }

                            // Each paid event is sent to Adjust as well as to Firebase Analytics.
                            AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("admob_sdk");
                            adjustAdRevenue.setRevenue(value.getValueMicros() / 1000000.0, value.getCurrencyCode());
                            Adjust.trackAdRevenue(adjustAdRevenue);
                        }
                    });
                    AdManager.getInstance().cacheNativeAd(hostContext, nativeAd);
                    showAdMobNativeAd(nativeAd);
                }).withAdListener(new AdListener() {
                    public void onAdClicked() {
                        FirebaseAnalytics.getInstance(hostContext).logEvent(AdConfigKeys.rectNativeEvent, null);
                    }

                    // Exceptions from the fallback are caught here so a failing next step does not
                    // escape the SDK callback.
                    public void onAdFailedToLoad(@NonNull LoadAdError error) {
                        try {
                            FlexibleBannerPre.this.onAdMobNativeFailed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                }).build();
                loader.loadAd((new AdRequest.Builder()).build());

            } else {
                // A disabled live switch or an empty unit id is treated as a load failure so the
                // chain still moves on.
                this.onAdMobNativeFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.onAdMobNativeFailed();
        }

    }

    /**
     * Replaces any previous AdView with a new adaptive banner and attaches it to adContainer only
     * after it loads; disabled config or any failure continues through onAdMobBannerFailed.
     */
    public final void loadAdMobBanner() {
        try {
            long start = (new Date()).getTime();
            if (!RemoteConfig.getInstance().getBoolean(AdConfigKeys.gadBannerGlobalLiveKey, true)) {
                this.onAdMobBannerFailed();
                return;
            }
            // The banner this one replaces is released first.
            if (this.adView != null) this.adView.destroy();
            this.adView = new AdView(this.hostContext);
            // The size must be set before the unit id and load, because an AdView's size cannot be
            // changed after it is set.
            this.adView.setAdSize(this.getAdSize());
            this.adView.setAdUnitId(this.adUnitId);
            this.adView.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue value) {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(hostContext);
                    Bundle revenueParams;
                    if (value != null) {
                        revenueParams = new Bundle();
                        revenueParams.putString("ad_platform", AdConfigKeys.admobKey);
                        revenueParams.putString("ad_source", AdConfigKeys.admobKey);
                        revenueParams.putString("ad_format", adUnitId);
                        revenueParams.putString("currency", value.getCurrencyCode());
                        revenueParams.putDouble("value", value.getValueMicros() / 1000000.0);
                        firebaseAnalytics.logEvent("ad_impression", revenueParams);
                    }

                    AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("admob_sdk");
                    adjustAdRevenue.setRevenue(value.getValueMicros() / 1000000.0, value.getCurrencyCode());
                    Adjust.trackAdRevenue(adjustAdRevenue);
                }
            });
            this.adView.setAdListener(new AdListener() {
                public void onAdClicked() {
                    super.onAdClicked();
                    // The click event name ends with the XML flag, for example a flag of 2 yields
                    // the banner event key followed by 2.
                    FirebaseAnalytics.getInstance(hostContext).logEvent(AdConfigKeys.bannerEvent + flag, null);
                }

                public void onAdFailedToLoad(@NonNull LoadAdError error) {
                    super.onAdFailedToLoad(error);
                    onAdMobBannerFailed();
                }

                public void onAdLoaded() {
                    super.onAdLoaded();

                    try {
                        // The view is attached only once an ad arrives, so the shimmer placeholder
                        // stays visible during the request.
                        lastLoadTime = (new Date()).getTime();
                        if (adView != null) {
                            String tag = logTag;
                            // Clearing first keeps exactly one ad view in the container.
                            adContainer.removeAllViews();
                            adView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                            adView.requestLayout();
                            adContainer.addView(adView);
                            tag = logTag;
                            showAdView(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onAdMobBannerFailed();
                    }
                }
            });
            // Skips a second request while this AdView is still loading.
            if (!this.adView.isLoading() && this.hostContext != null) {
                AdRequest adRequest = (new AdRequest.Builder()).build();
                this.adView.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.onAdMobBannerFailed();
        }

    }

    /**
     * Loads one Audience Network native ad, either with its own NativeAdsManager or from the
     * manager held by AdCacheManager, depending on the cache state; failures of any kind continue
     * through onFbNativeFailed.
     */
    public final void loadFbNativeAds() {
        try {
            long start = (new Date()).getTime();
            // An empty remote placement id falls back to the built-in default.
            String fanPlacementId = RemoteConfig.getInstance().getString(AdConfigKeys.fanNtSplashKey, AdDefaults.defaultFanNativeId);
            if (TextUtils.isEmpty(fanPlacementId)) {
                fanPlacementId = AdDefaults.defaultFanNativeId;
            }

            if (!RemoteConfig.getInstance().getBoolean(AdConfigKeys.fanNtSplashLiveKey, true)) {
                this.onFbNativeFailed();
            } else if (AdCacheManager.getInstance().getState() != 2) {
                this.fbNativeAdsManager = new NativeAdsManager(this.hostContext, fanPlacementId, 1);
                this.fbNativeAdsManager.setListener(new NativeAdsManager.Listener() {
                    @Override
                    public void onAdsLoaded() {
                        String tag = logTag;
                        lastLoadTime = (new Date()).getTime();
                        showFbNativeAd(hostContext);
                        // After showing the ad, the cache manager's getNativeAdsManager is called
                        // again and its return value is ignored.
                        AdCacheManager.getInstance().getNativeAdsManager(hostContext, null);
                    }

                    @Override
                    public void onAdError(AdError adError) {
                        String tag = logTag;
                        String message = "FL onAdError: " + adError.getErrorMessage();
                        onFbNativeFailed();
                    }
                });
                this.fbNativeAdsManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
            } else {
                // The cached manager is used only when it reports isLoaded; otherwise this counts
                // as a failure.
                this.fbNativeAdsManager = AdCacheManager.getInstance().getNativeAdsManager(this.hostContext, null);
                if (this.fbNativeAdsManager != null && this.fbNativeAdsManager.isLoaded()) {
                    showFbNativeAd(this.hostContext);
                } else {
                    this.onFbNativeFailed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.onFbNativeFailed();
        }

    }

    /**
     * The native path is gated by the banner live switch here and by the native live switch inside
     * loadFbNativeAds, so either switch being off skips it.
     */
    public final void loadFbNativeAdIfEnabled() {
        if (!RemoteConfig.getInstance().getBoolean(AdConfigKeys.fanBannerGlobalLiveKey, true)) {
            this.onFbNativeFailed();
        } else {
            this.loadFbNativeAds();
        }

    }

    /**
     * Builds a 90 dp high Audience Network banner and attaches it to adContainer only after it
     * loads; a disabled live switch, a load error or an exception continues through
     * onFbBannerFailed.
     */
    public final void loadFbBanner() {
        try {
            // An empty remote id falls back to the same built-in id as the remote default.
            String bannerId = RemoteConfig.getInstance().getString(AdConfigKeys.fanBannerGlobalKey, "YOUR_FAN_BANNER_PLACEMENT_ID");
            if (TextUtils.isEmpty(bannerId)) {
                bannerId = "YOUR_FAN_BANNER_PLACEMENT_ID";
            }

            if (!RemoteConfig.getInstance().getBoolean(AdConfigKeys.fanBannerGlobalLiveKey, true)) {
                this.onFbBannerFailed();
                return;
            }


            // The banner this one replaces is released first.
            if (this.fbBannerView != null) this.fbBannerView.destroy();
            this.fbBannerView = new com.facebook.ads.AdView(this.hostContext, bannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_90);
            com.facebook.ads.AdView.AdViewLoadConfig loadAdConfig = this.fbBannerView.buildLoadAdConfig().withAdListener(new com.facebook.ads.AdListener() {
                public void onError(Ad ad, AdError adError) {
                    onFbBannerFailed();
                }

                // As with the AdMob banner, the previous content is removed and the new view
                // stretched to the container width before the placeholder is hidden.
                public void onAdLoaded(Ad ad) {
                    try {
                        if (fbBannerView != null) {
                            adContainer.removeAllViews();
                            fbBannerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                            fbBannerView.requestLayout();
                            adContainer.addView(fbBannerView);
                            showAdView(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFbBannerFailed();
                    }

                }

                public void onAdClicked(Ad ad) {
                }

                public void onLoggingImpression(Ad ad) {
                }
            }).build();
            this.fbBannerView.loadAd(loadAdConfig);
        } catch (Exception e) {
            e.printStackTrace();
            this.onFbBannerFailed();
        }

    }

    /**
     * Shows a random entry from AdPool with a button whose text depends on whether the promoted
     * package is installed; an empty pool or any exception hides the banner permanently.
     */
    public final void showInhouseAd() {
        Random random = new Random();
        // With no in-house items there is nothing left to show, so the banner is hidden and marked
        // as permanently hidden.
        if (AdPool.items.isEmpty()) {
            this.hideBannerPermanently();
        } else {
            try {
                int randomIndex;
                this.adContainer.removeAllViews();
                View view = inflate(this.hostContext, LayoutIds.df_ad_fb_view, null);
                view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                view.requestLayout();
                this.adContainer.addView(view);
                // The views are looked up only after the new layout is in the container, since
                // bindNativeViews searches this view's whole tree.
                this.bindNativeViews(this);
                // Example: with 3 items in the pool, nextInt(3) picks index 0, 1 or 2 with equal
                // chance.
                randomIndex = random.nextInt(AdPool.items.size());
                AdItem nowItem = AdPool.items.get(randomIndex);
                this.inhousePackage = nowItem.getPackageName();
                ImageLoader imageLoader = new ImageLoader(hostContext);
                String buttonText;
                // isInstalled is captured here and reused in the click handler, so an install
                // after binding does not change the click behaviour until the next refresh.
                boolean isInstalled = this.isPackageInstalled(this.inhousePackage);
                if (isInstalled) {
                    buttonText = this.hostContext.getString(StringRes.open_app);
                } else {
                    // nextInt(5) yields 0 to 4; values 3 and 4 both take the default branch, so
                    // install_app shows twice as often as each other label, 2 times in 5.
                    int raIndex = random.nextInt(5);
                    switch (raIndex) {
                        case 0:
                            buttonText = this.hostContext.getString(StringRes.get_it_now);
                            break;
                        case 1:
                            buttonText = this.hostContext.getString(StringRes.free_install);
                            break;
                        case 2:
                            buttonText = this.hostContext.getString(StringRes.try_it_now);
                            break;
                        default:
                            buttonText = this.hostContext.getString(StringRes.install_app);
                    }
                }

                this.mediaLayout.removeAllViews();
                this.iconLayout.removeAllViews();
                this.adChoiceLayout.removeAllViews();
                this.titleView.setText(nowItem.getTitle());
                String des = nowItem.getDescription();
                if (!TextUtils.isEmpty(des)) {
                    this.bodyView.setText(des);
                } else {
                    // An empty description hides the body instead of leaving a blank line.
                    this.bodyView.setVisibility(View.GONE);
                }

                this.ctaButton.setText(buttonText);
                ImageView imageView = new ImageView(this.hostContext);
                ImageView iconView = new ImageView(this.hostContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                this.mediaLayout.addView(imageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                this.iconLayout.addView(iconView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                this.iconLayout.setVisibility(VISIBLE);
                // As an ARGB int, -1 is opaque white, giving the icon a white backing.
                this.iconLayout.setBackgroundColor(-1);
                this.mediaLayout.setVisibility(VISIBLE);
                String iconUrl = nowItem.getIconUrl();
                String imageUrl = nowItem.getImageUrl();
                String activityName = nowItem.getActivityName();
                if (!TextUtils.isEmpty(iconUrl)) {
                    try {
                        imageLoader.load(iconView, iconUrl, DrawableIds.rich_icon_default);
                    } catch (Exception e) {
                        e.printStackTrace();
                        iconView.setImageResource(DrawableIds.rich_icon_default);
                    }
                } else {
                    iconView.setImageResource(DrawableIds.rich_icon_default);
                }

                // A load error falls back to the default banner drawable; the loader is given the
                // same drawable as its placeholder.
                if (!TextUtils.isEmpty(imageUrl)) {
                    try {
                        imageLoader.load(imageView, imageUrl, DrawableIds.rich_smart_banner);
                    } catch (Exception e) {
                        e.printStackTrace();
                        imageView.setImageResource(DrawableIds.rich_smart_banner);
                    }
                } else {
                    imageView.setImageResource(DrawableIds.rich_smart_banner);
                    // FIT_CENTER keeps the default drawable's aspect ratio, where FIT_XY would
                    // stretch it to the media area.
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }

                // Installed apps with a known activity are opened with an explicit launch intent;
                // otherwise the store link string from resources, followed by the package name, is
                // opened.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    public void onClick(View view) {
                        if (isInstalled && !TextUtils.isEmpty(activityName)) {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.setComponent(new ComponentName(inhousePackage, activityName));
                            try {
                                hostContext.startActivity(intent);
                                FirebaseAnalytics.getInstance(hostContext).logEvent("INHOUSE_OPEN_APP", null);
                            } catch (Exception e) {
                                // The named activity is missing or not exported: nothing opens.
                                e.printStackTrace();
                            }
                        } else {
                            hostContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(hostContext.getString(StringRes.powerads_link_googleplay) + inhousePackage)));
                            FirebaseAnalytics.getInstance(hostContext).logEvent("INHOUSE_CLICK", null);
                        }

                    }
                };
                this.ctaButton.setOnClickListener(onClickListener);
                // The whole content area and the button share one listener, so a tap anywhere on
                // the ad acts the same.
                this.contentLayout.setOnClickListener(onClickListener);
                this.showAdView(true);
            } catch (Exception e) {
                this.hideBannerPermanently();
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns true when the package manager finds the package and false when it throws
     * NameNotFoundException.
     */
    public final boolean isPackageInstalled(String packagename) {
        PackageManager packageManager = this.hostContext.getPackageManager();

        try {
            packageManager.getPackageInfo(packagename, 1);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Common last step of every successful show: it stops the placeholder, makes the banner
     * visible and styles the button.
     */
    public void showAdView(boolean isAdMob) {
        this.stopShimmer();
        this.setVisibility(VISIBLE);
        if (this.ctaButton != null) {
            this.ctaButton.setBackgroundResource(DrawableIds.material_btn_cta);
        }

    }

    /**
     * Must be called after an ad layout is added to adContainer, because the fields it fills are
     * looked up in the current tree and are replaced on every call.
     */
    public final void bindNativeViews(View view) {
        this.rootAdLayout = view.findViewById(ViewIds.root_ad_view);
        this.iconLayout = view.findViewById(ViewIds.native_ad_icon);
        this.mediaLayout = view.findViewById(ViewIds.native_layout_media);
        this.titleView = view.findViewById(ViewIds.native_ad_title);
        this.bodyView = view.findViewById(ViewIds.native_ad_body);
        this.ctaButton = view.findViewById(ViewIds.native_cta);
        this.adChoiceLayout = view.findViewById(ViewIds.native_adchoice_view);
        this.contentLayout = view.findViewById(ViewIds.layout_content_ad);
        // Only the WHITE theme changes colours here; every other theme keeps the colours from the
        // layout and the background chosen in initBanner.
        if (this.themeColor == AdTheme.WHITE.ordinal()) {
            this.titleView.setTextColor(ContextCompat.getColor(hostContext, ColorIds.text_color_ads_title2));
            this.bodyView.setTextColor(ContextCompat.getColor(hostContext, ColorIds.text_color_ads_body2));
            this.backgroundColor = ContextCompat.getColor(hostContext, ColorIds.piscesxx_richs_ads_bg2);
        }

        this.setBackgroundColor(this.backgroundColor);
    }

    /**
     * Releases the previous Audience Network native ad before taking the next one from
     * fbNativeAdsManager.
     */
    public final void showFbNativeAd(Context context) {
        try {
            int attempt;
            if (this.fbNativeAd != null) {
                this.fbNativeAd.unregisterView();
                this.fbNativeAd.destroy();
            }

            // A null ad or one without a call to action is replaced once by the next ad in the
            // manager.
            this.fbNativeAd = this.fbNativeAdsManager.nextNativeAd();
            if (this.fbNativeAd == null || !this.fbNativeAd.hasCallToAction()) {
                this.fbNativeAd = this.fbNativeAdsManager.nextNativeAd();
            }

            // Up to 4 more tries follow only while no ad was found, so at most 6 ads are requested
            // in all; an ad without a call to action after the second try is kept.
            for (attempt = 0; this.fbNativeAd == null && attempt < 4; ++attempt) {
                this.fbNativeAd = this.fbNativeAdsManager.nextNativeAd();
            }

            if (this.fbNativeAd == null) {
                this.onFbNativeFailed();
            } else {
                this.bindFbNativeAd(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Inflates the shared native layout and binds the current Audience Network ad to it; a null ad
     * or any exception continues the chain through onFbNativeFailed.
     */
    public final void bindFbNativeAd(Context context) {
        try {
            if (this.fbNativeAd == null) {
                this.onFbNativeFailed();
            } else {
                this.adContainer.removeAllViews();
                View view = inflate(this.hostContext, LayoutIds.df_ad_fb_view, null);
                view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                view.requestLayout();
                this.adContainer.addView(view);
                this.bindNativeViews(this);
                this.iconLayout.removeAllViews();
                this.adChoiceLayout.removeAllViews();
                // The AdChoices control is placed first in its container.
                AdOptionsView adOptionsView = new AdOptionsView(context, this.fbNativeAd, null);
                this.adChoiceLayout.addView(adOptionsView, 0);
                this.titleView.setText(this.fbNativeAd.getAdvertiserName());
                this.ctaButton.setText(this.fbNativeAd.getAdCallToAction());
                // Only the button is passed as clickable, so taps elsewhere on the ad are not
                // reported as clicks.
                ArrayList<View> clickableViews = new ArrayList<>();
                clickableViews.add(this.ctaButton);
                if (this.bodyView != null) {
                    this.bodyView.setText(this.fbNativeAd.getAdBodyText());
                }

                com.facebook.ads.MediaView fbIconView = new com.facebook.ads.MediaView(context);
                com.facebook.ads.MediaView fbMediaView = new com.facebook.ads.MediaView(context);
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                this.iconLayout.addView(fbIconView, relativeParams);
                if (this.mediaLayout != null) {
                    this.mediaLayout.removeAllViews();
                    this.mediaLayout.addView(fbMediaView, relativeParams);
                }

                // The SDK draws the icon and media into the two MediaViews created above and
                // tracks clicks on the listed views.
                this.fbNativeAd.registerViewForInteraction(this.ctaButton, fbMediaView, fbIconView, clickableViews);
                this.showAdView(false);
            }
        } catch (Exception e) {
            this.onFbNativeFailed();
            e.printStackTrace();
        }

    }

    /**
     * Inflates the AdMob native layout, wraps its content in a NativeAdView and binds the ad's
     * headline, body, button, icon and media; exceptions are only printed and do not continue the
     * chain.
     */
    public final void showAdMobNativeAd(NativeAd nativeAd) {
        try {
            // An ad for an Activity that is already destroyed is destroyed instead of shown, and
            // nothing else changes.
            if (this.hostContext instanceof Activity && ((Activity) this.hostContext).isDestroyed()) {
                nativeAd.destroy();
            } else {
                this.adContainer.removeAllViews();
                View view = inflate(this.hostContext, LayoutIds.df_ad_smart_ga_view, null);
                view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                view.requestLayout();
                this.adContainer.addView(view);
                this.bindNativeViews(this);
                this.mediaLayout.removeAllViews();
                this.iconLayout.removeAllViews();
                this.adChoiceLayout.removeAllViews();
                // rootAdLayout is emptied so the NativeAdView added below becomes its only child.
                this.rootAdLayout.removeAllViews();
                this.titleView.setText(nativeAd.getHeadline());
                this.bodyView.setText(nativeAd.getBody());
                this.ctaButton.setText(nativeAd.getCallToAction());
                NativeAdView adView = new NativeAdView(this.hostContext);
                adView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                com.google.android.gms.ads.nativead.MediaView mediaView = new com.google.android.gms.ads.nativead.MediaView(this.hostContext);
                this.mediaLayout.addView(mediaView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                ImageView iconView = new ImageView(this.hostContext);
                this.iconLayout.addView(iconView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                NativeAd.Image icon = nativeAd.getIcon();
                if (icon != null && icon.getDrawable() != null) {
                    iconView.setImageDrawable(icon.getDrawable());
                    this.iconLayout.setVisibility(VISIBLE);
                    this.iconLayout.setBackgroundColor(-1);
                } else {
                    // With no icon image the icon area is hidden so the text takes its place.
                    this.iconLayout.setVisibility(View.GONE);
                }

                adView.setHeadlineView(this.titleView);
                adView.setMediaView(mediaView);
                adView.setCallToActionView(this.ctaButton);
                adView.setBodyView(this.bodyView);
                adView.setIconView(iconView);
                adView.setNativeAd(nativeAd);
                // A view can have only one parent, so contentLayout is detached from the inflated
                // layout before it is put inside the NativeAdView; adding it while still attached
                // would throw.
                ViewGroup parent = (ViewGroup) this.contentLayout.getParent();
                if (parent != null) {
                    parent.removeView(this.contentLayout);
                }

                // Placing the content inside the NativeAdView lets the SDK match the registered
                // headline, body, button, icon and media views to this ad.
                adView.addView(this.contentLayout);
                this.rootAdLayout.addView(adView);
                this.showAdView(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

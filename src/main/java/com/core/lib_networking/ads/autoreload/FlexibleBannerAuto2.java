/*
 * Shows one banner-sized ad slot that picks an ad source from a remote-config priority, then falls
 * through a waterfall of sources when one fails. A load starts in refreshBanner, which reads the
 * unit ids and the priority. It then calls the AdMob native loader, the Audience Network native
 * loader or the in-house banner. Each loader's failure path calls one of four failure handlers,
 * which set a flag and move to the next source whose flag is still false, ending at the in-house
 * banner. Success paths inflate a layout into bannerLayout, repoint the shared view fields through
 * bindViews and call showBanner, while a CountDownTimer built in initBanner re-runs refreshBanner
 * while the host activity stays in front and online.
 */
package com.core.lib_networking.ads.autoreload;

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
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.core.lib_networking.basesdk.app.OpenApplication;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.resource.ColorIds;
import app.resource.DrawableIds;
import app.resource.LayoutIds;
import app.resource.StringRes;
import app.resource.ViewIds;
import app.config.AdConfigKeys;
import app.config.PrefsHelper;
import ads.AdCacheManager;
import ads.RemoteConfig;
import app.core.lib.ads.manager.AdManager;
import houseads.core.AdPool;
import houseads.model.AdItem;
import houseads.util.ImageLoader;
import houseads.util.NetworkUtils;
import adbase.AdDefaults;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * Ad slot view on top of BaseAdLayout. initShimmerViews has to run before any loader, because
 * every success path and the in-house path write into bannerLayout, and bannerLayout is only
 * assigned there; initBanner keeps that order by calling initShimmerViews just before the first
 * refreshBanner.
 */
public class FlexibleBannerAuto2 extends BaseAdLayout {

    /**
     * Holder for whichever source's view is shown. Each success path clears it with removeAllViews
     * before adding its own view, so at most one ad layout sits in it at a time.
     */
    public LinearLayout bannerLayout;


    /**
     * The one-argument form reads no XML attributes, so adFlag stays at its initializer value of 1
     * and themeColor keeps whatever the superclass gave it.
     */
    public FlexibleBannerAuto2(Context context) {
        super(context);
        initBanner();
    }

    /**
     * setAttributes runs before initBanner because initBanner chooses the background color from
     * themeColor. The adFlag = 1 field initializer runs before this body, so the XML value
     * replaces it rather than the other way round.
     */
    public FlexibleBannerAuto2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributes(attrs);
        initBanner();
    }

    public FlexibleBannerAuto2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAttributes(attrs);
        initBanner();
    }

    public String logTag = "FlexibleBanner";
    /**
     * Re-read from remote config on every refreshBanner call, and the default id is used when the
     * config returns an empty string. The AdMob banner load and its paid-event logging both read
     * it.
     */
    public   String bannerAdUnitId;
    /**
     * The primary AdMob native unit id; loadNativeAd's fallback retries pass the second and third
     * ids as parameters and leave this field unchanged, and the native paid-event log reports this
     * field.
     */
    public   String nativeAdUnitId;
    /**
     * Taken from the XML "flag" attribute and appended to the AdMob banner click event name, so
     * two banners with different flags log separate events.
     */
    public int adFlag = 1;
    public AdView adMobBanner;
    /**
     * Screen width in dp, set in initBanner and used by getAdSize as the AdMob banner width.
     */
    public int bannerWidthDp;
    /**
     * Built only in initBanner when ads are not disabled; refreshBanner restarts it after each
     * load attempt that gets past the offline check.
     */
    public CountDownTimer refreshTimer;
    /**
     * The four flags below are set to true by the failure handlers and no method in this class
     * sets them back to false. On later refreshes the handlers therefore skip every source that
     * has failed before. nativeFailed marks the AdMob native loader, gadNativeFailed the Audience
     * Network native loader, adMobFailed the AdMob banner and facebookFailed the Audience Network
     * banner.
     */
    public boolean adMobFailed = false;
    public boolean nativeFailed = false;
    public boolean gadNativeFailed = false;
    public boolean facebookFailed = false;
    /**
     * Set by showInHouseAd, which runs when the in-house pool is empty or binding an in-house item
     * throws; refreshBanner reads it to decide whether to restart the timer.
     */
    public boolean inHouseShown = false;
    /**
     * Tracks whether refreshTimer is counting, so refreshBanner cancels the running countdown
     * before start() and no two countdowns overlap.
     */
    public boolean timerRunning = false;

    public int bannerBackgroundColor = Color.WHITE;
    /**
     * Time in milliseconds of the last successful AdMob banner load or Audience Network native
     * batch load.
     */
    public long lastLoadTime;

    /**
     * Next step after the Audience Network banner fails: AdMob native if it has not failed, then
     * the AdMob banner, then the in-house banner. This handler does not consult gadNativeFailed,
     * because the Audience Network native path comes before this one in every chain that reaches
     * it.
     */
    public final void onFacebookBannerFailed() {
        facebookFailed = true;
        if (!nativeFailed) {
            loadNativeAd(context,nativeAdUnitId);
        } else {
            if (!adMobFailed) {
                loadAdMobBanner();
            } else {
                showInHouseBanner();
            }
        }
    }


    /**
     * Reached when the AdMob native loader gives up, including after its fallback unit ids. The
     * order is Audience Network native, AdMob banner, Audience Network banner, in-house.
     */
    public final void onNativeFailed() {
        nativeFailed = true;
        if (!gadNativeFailed) {
            loadNativeAdsIfEnabled();
        } else {
            if (!adMobFailed) {
                loadAdMobBanner();
            } else {
                if (!facebookFailed) {
                    loadFacebookBanner();
                } else {
                    showInHouseBanner();
                }
            }
        }
    }

    /**
     * Reached when the AdMob banner fails or is switched off. The order is Audience Network
     * native, Audience Network banner, in-house; it does not go back to AdMob native.
     */
    public final void onBannerFailed() {
        adMobFailed = true;
        if (!gadNativeFailed) {
            loadNativeAdsIfEnabled();
        } else {
            if (!facebookFailed) {
                loadFacebookBanner();
            } else {
                showInHouseBanner();
            }
        }
    }

    /**
     * End of the waterfall when there is nothing in-house to show: the slot collapses through
     * hideBanner instead of staying blank.
     */
    public final void showInHouseAd() {
        inHouseShown = true;
        hideBanner();
    }

    /**
     * Inflates the base layout into this view and starts the shimmer placeholder, which remains
     * until showBanner or hideBanner calls hideShimmer.
     */
    public final void initShimmerViews() {
        inflate(context, LayoutIds.base_layout_banner, this);
        shimmerContainer = findViewById(ViewIds.shimmer_view_container);
        bannerLayout = findViewById(ViewIds.layout_banner_base);
        shimmerContainer.startShimmer();
    }

    /**
     * Entry point of every load, both the first one from initBanner and later ones from the
     * timer's onFinish. Each call reads the unit ids and the priority again, so remote-config
     * changes take effect on the next refresh.
     */
    public final void refreshBanner() {
        int netPriority;

        // A view that hideBanner collapsed earlier is made visible again with the shimmer, but
        // only when the device is online and ads are not disabled.
        if (NetworkUtils.isNetworkAvailable(context) && !PrefsHelper.isPremium() && !PrefsHelper.isAdsRemoved()) {
            if (this.getVisibility() == GONE) {
                this.setVisibility(VISIBLE);
                if (mediaContainer != null)
                    mediaContainer.setBackgroundColor(Color.WHITE);
                showShimmer();
            }
        }


        if (PrefsHelper.isPremium() || PrefsHelper.isAdsRemoved()) {

            hideBanner();

        } else {

            bannerAdUnitId = RemoteConfig.getInstance().getString(AdConfigKeys.gadBannerGlobalKey, AdDefaults.defaultBannerAdUnitId);
            if (TextUtils.isEmpty(bannerAdUnitId)) {
                bannerAdUnitId = AdDefaults.defaultBannerAdUnitId;
            }

            nativeAdUnitId = RemoteConfig.getInstance().getString(AdConfigKeys.gadNtGlobalKey, AdDefaults.defaultNativeAdUnitId);
            if (TextUtils.isEmpty(nativeAdUnitId)) {
                nativeAdUnitId = AdDefaults.defaultNativeAdUnitId;
            }


            // The priority is an int from remote config compared with NetPriority ordinals, so the
            // configured value must be the enum position. Example: when GAD_NET is the enum's
            // first constant, a value of 0 starts with AdMob native.
            netPriority = RemoteConfig.getInstance().getInt(AdConfigKeys.flagPriorityKey, AdDefaults.defaultNetPriority);
            String log = "refresh: netPriority " + netPriority;
            if (netPriority == AdDefaults.NetPriority.NO_NET.ordinal()) {

                hideBanner();


            } else {
                // When offline, the in-house banner is shown and the method returns early, which
                // also skips the timer restart below, so nothing reloads until some other code
                // calls refreshBanner.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {

                    showInHouseBanner();
                    return;

                } else {
                    if (netPriority == AdDefaults.NetPriority.GAD_NET.ordinal() || netPriority == AdDefaults.NetPriority.GAD_NO_INTERSTITIAL.ordinal() || netPriority == AdDefaults.NetPriority.GAD_IRON_INTERSTITIAL.ordinal()) {
                        loadNativeAd(this.context,nativeAdUnitId);

                    } else {
                        if (netPriority == AdDefaults.NetPriority.FG_FLEXIBLE.ordinal() || netPriority == AdDefaults.NetPriority.FB_NET.ordinal() || netPriority == AdDefaults.NetPriority.FB_GAD_INTERSTITIAL.ordinal() || netPriority == AdDefaults.NetPriority.FB_NO_INTERSTITIAL.ordinal() || netPriority == AdDefaults.NetPriority.FB_IRON_INTERSTITIAL.ordinal()) {
                            loadNativeAdsIfEnabled();
                        } else {

                            // A priority value that matches none of the listed ordinals falls
                            // through to the in-house banner.
                            showInHouseBanner();
                        }
                    }
                }
            }

            // The timer restarts unless all three hold: the AdMob banner failed, the Audience
            // Network native failed and the in-house path was reached. It is restarted right after
            // the async loads are started, so the countdown runs while they are still in flight.
            if (!adMobFailed || !gadNativeFailed || !inHouseShown) {
                if (timerRunning)
                    refreshTimer.cancel();
                timerRunning = true;
                refreshTimer.start();
            }
        }


    }

    /**
     * Both attributes come from the app's res-auto namespace. A missing "theColor" defaults to the
     * BLACK ordinal, so only an explicit WHITE value selects the second color set.
     */
    public void setAttributes(AttributeSet attrs) {
        adFlag = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "flag", 1);
        themeColor = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "theColor", ThemeColor.BLACK.ordinal());
    }

    /**
     * Used both for the ads-disabled case and for the empty in-house pool. It empties bannerLayout
     * so no earlier ad view remains attached while the slot is GONE.
     */
    public void hideBanner() {
        hideShimmer();
        if (bannerLayout != null) {
            bannerLayout.removeAllViews();
        }
        this.setVisibility(View.GONE);
    }


    /**
     * Sets size and color, builds the refresh timer, then inflates and starts the first load. Any
     * exception is only printed, which leaves the view without a timer or content.
     */
    public void initBanner() {

        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            screenWidth = displayMetrics.widthPixels;
            // Pixels divided by density gives dp. Example: 1080 px at density 3.0 gives 360 dp, so
            // getAdSize asks AdMob for 360 × 90.
            bannerWidthDp = (int) (screenWidth / displayMetrics.density);

            bannerBackgroundColor = ContextCompat.getColor(context, ColorIds.piscesxx_richs_ads_bg);
            if (themeColor == BaseAdLayout.ThemeColor.WHITE.ordinal()) {
                bannerBackgroundColor = ContextCompat.getColor(context, ColorIds.piscesxx_richs_ads_bg2);
            }
            this.setBackgroundColor(bannerBackgroundColor);

            if (PrefsHelper.isPremium() || PrefsHelper.isAdsRemoved()) {
                hideBanner();
            } else {

                int timeReload = RemoteConfig.getInstance().getInt(AdConfigKeys.nativeTimeReloadKey, AdDefaults.defaultReloadSeconds);

                // Counts for timeReload seconds and ticks every 2 seconds. Example: a reload value
                // of 30 gives 30000 ms, so about 15 ticks, each of which can stop the countdown
                // early.
                refreshTimer = new CountDownTimer(timeReload * 1000, 2000) {
                    @Override
                    public void onFinish() {
                        // The reload only happens when the countdown ends while this view's
                        // activity is the current one, is resumed and the device is online;
                        // otherwise the timer stays stopped until something calls refreshBanner
                        // again.
                        timerRunning = false;
                        if (getContext() instanceof Activity) {
                            if (((Activity) getContext()).equals(OpenApplication.getActivity()) && OpenApplication.isResumed() && NetworkUtils.isNetworkAvailable(context)) {
                                refreshBanner();
                            }
                        }
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A context that is not an Activity skips the check below, so such a
                        // countdown always runs to the end, and onFinish then skips the refresh
                        // for the same reason.
                        timerRunning = true;

                        if (getContext() instanceof Activity) {
                            // Stop refreshing while the hosting activity is not in the foreground or offline
                            if (!(((Activity) getContext()).equals(OpenApplication.getActivity()) && OpenApplication.isResumed() && NetworkUtils.isNetworkAvailable(context))) {
                                timerRunning = false;
                                refreshTimer.cancel();
                            }

                        }
                    }
                };

                initShimmerViews();
                refreshBanner();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Audience Network native path. It stops at the remote-config live flag, reuses a cached
     * NativeAdsManager when the cache manager reports state 2, and otherwise requests one ad with
     * all media pre-cached. Every failure, including any exception, goes to onAdMobNativeFailed.
     */
    public final void loadNativeAds() {
        try {
            Date date = new Date();
            long timeLoad = date.getTime();
            String nativeId = RemoteConfig.getInstance().getString(AdConfigKeys.fanNtSplashKey, AdDefaults.defaultFanNativeId);
            if (TextUtils.isEmpty(nativeId)) {
                nativeId = AdDefaults.defaultFanNativeId;
            }
            boolean isNative = RemoteConfig.getInstance().getBoolean(AdConfigKeys.fanNtSplashLiveKey, true);
            if (!isNative) {
                onAdMobNativeFailed();
            } else {
                if (AdCacheManager.getInstance().getState() == 2) {
                    adsManager = AdCacheManager.getInstance().getNativeAdsManager(context, null);
                    // A cached manager that is missing or not yet loaded counts as a failure; no
                    // new request is made in that branch.
                    if (adsManager != null && adsManager.isLoaded()) {
                        loadNextNativeAd(context);
                    } else
                        onAdMobNativeFailed();
                } else {
                    adsManager = new NativeAdsManager(context, nativeId, 1);
                    adsManager.setListener(new NativeAdsManager.Listener() {
                        @Override
                        public void onAdsLoaded() {
                            lastLoadTime = new Date().getTime();
                            loadNextNativeAd(context);
                            // Called only for its side effect on the cache manager; the manager it
                            // returns is not kept.
                            AdCacheManager.getInstance().getNativeAdsManager(context, null);
                        }

                        @Override
                        public void onAdError(AdError adError) {
                            String log = "FL onAdError: " + adError.getErrorMessage();
                            onAdMobNativeFailed();
                        }
                    });
                    adsManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            onAdMobNativeFailed();
        }
    }

    /**
     * The check here uses the Audience Network banner live key, so switching that key off skips
     * both this native path and the Audience Network banner.
     */
    public final void loadNativeAdsIfEnabled() {
        boolean enable = RemoteConfig.getInstance().getBoolean(AdConfigKeys.fanBannerGlobalLiveKey, true);
        if (!enable) {
            onAdMobNativeFailed();
        } else {
            loadNativeAds();
        }
    }

    /**
     * Audience Network banner path. A remote id replaces the built-in placement only when it is
     * non-empty, and any failure, including a thrown exception, goes to onFacebookBannerFailed.
     */
    public final void loadFacebookBanner() {
        String placementId = "YOUR_FAN_BANNER_PLACEMENT_ID";
        try {
            String facebookBannerIdFromFirebase = RemoteConfig.getInstance().getString(AdConfigKeys.fanBannerGlobalKey, "YOUR_FAN_BANNER_PLACEMENT_ID");
            if (!TextUtils.isEmpty(facebookBannerIdFromFirebase)) {
                placementId = facebookBannerIdFromFirebase;
            }
            boolean enable = RemoteConfig.getInstance().getBoolean(AdConfigKeys.fanBannerGlobalLiveKey, true);
            if (!enable) {
                onFacebookBannerFailed();
            } else {
                // The Audience Network banner is 90 dp tall, matching the height used by
                // getAdSize.
                // The banner this one replaces is released first.
                if (bannerAdView != null) bannerAdView.destroy();
                bannerAdView = new com.facebook.ads.AdView(context, placementId, com.facebook.ads.AdSize.BANNER_HEIGHT_90);
                com.facebook.ads.AdView.AdViewLoadConfig loadAdConfig = bannerAdView.buildLoadAdConfig().withAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        onFacebookBannerFailed();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        try {
                            if (bannerAdView != null) {
                                // The finished banner replaces whatever is in bannerLayout only
                                // once it has loaded, so an earlier ad stays visible while this
                                // one loads.
                                bannerLayout.removeAllViews();
                                bannerAdView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                                bannerAdView.requestLayout();
                                bannerLayout.addView(bannerAdView);
                                showBanner(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFacebookBannerFailed();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                }).build();
                bannerAdView.loadAd(loadAdConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFacebookBannerFailed();
            return;
        }

    }

    /**
     * AdMob banner path, sized by getAdSize. It is gated by its live flag; a load error, a throw
     * while attaching the view or a setup exception all go to onBannerFailed.
     */
    public final void loadAdMobBanner() {

        try {
            new Date().getTime();
            boolean adMobLive = RemoteConfig.getInstance().getBoolean(AdConfigKeys.gadBannerGlobalLiveKey, true);
            if (!adMobLive) {
                onBannerFailed();
            } else {
                // The banner this one replaces is released first.
                if (adMobBanner != null) adMobBanner.destroy();
                adMobBanner = new AdView(context);
                adMobBanner.setAdSize(getAdSize());
                adMobBanner.setAdUnitId(bannerAdUnitId);
                // Revenue arrives in micros and is divided by 1,000,000 for both Firebase and
                // Adjust. Example: 1,500,000 micros is logged as 1.5 in the reported currency.
                adMobBanner.setOnPaidEventListener(adValue -> {
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    if (adValue != null) {
                        Bundle params = new Bundle();
                        params.putString(FirebaseAnalytics.Param.AD_PLATFORM, AdConfigKeys.admobKey);
                        params.putString(FirebaseAnalytics.Param.AD_SOURCE, AdConfigKeys.admobKey);
                        // AD_FORMAT carries the banner unit id, so impressions are grouped per
                        // unit rather than per format.
                        params.putString(FirebaseAnalytics.Param.AD_FORMAT, bannerAdUnitId);
                        String currency = adValue.getCurrencyCode();
                        params.putString(FirebaseAnalytics.Param.CURRENCY, currency);
                        double valueGg = adValue.getValueMicros() / 1000000.0;
                        params.putDouble(FirebaseAnalytics.Param.VALUE, valueGg);
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, params);
                    }

                    AdjustAdRevenue adRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB);
                    adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                    Adjust.trackAdRevenue(adRevenue);
                });
                adMobBanner.setAdListener(new com.google.android.gms.ads.AdListener(){
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        onBannerFailed();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        try {

                            lastLoadTime = new Date().getTime();

                            if (adMobBanner != null) {
                                bannerLayout.removeAllViews();
                                adMobBanner.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                                adMobBanner.requestLayout();
                                bannerLayout.addView(adMobBanner);
                                showBanner(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onBannerFailed();
                        }
                    }

                    public void onAdClicked() {
                        super.onAdClicked();
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                        mFirebaseAnalytics.logEvent(AdConfigKeys.bannerEvent + adFlag, null);
                    }
                });
                // A fresh AdView was created a few lines above, so the isLoading check only
                // matters if loadAd gets triggered again on the same instance.
                if (!adMobBanner.isLoading() && context != null) {
                    adMobBanner.loadAd(new AdRequest.Builder().build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            onBannerFailed();
        }
    }

    /**
     * Draws a random item from the in-house pool into the same ad layout used for Audience Network
     * natives. An empty pool, or any exception while binding, ends in showInHouseAd, which
     * collapses the view.
     */
    public final void showInHouseBanner() {
        Random dangerous = new Random();


        if (AdPool.items.isEmpty()) {
            showInHouseAd();
        } else {
            try {
                bannerLayout.removeAllViews();
                // The layout is inflated fresh each time, so views hidden on an earlier show, such
                // as bodyText, start visible again.
                View adLayout = inflate(context, LayoutIds.df_ad_fb_view2, null);
                adLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                adLayout.requestLayout();
                bannerLayout.addView(adLayout);
                // bindViews has to come after addView so the shared fields point at the new
                // layout's views and not at the ones that were just removed.
                bindViews(FlexibleBannerAuto2.this);
                AdItem inHouseItem = AdPool.items.get(dangerous.nextInt(AdPool.items.size()));
                targetPackage = inHouseItem.getPackageName();
                String desc = inHouseItem.getDescription();
                ImageLoader imageLoader = new ImageLoader(context);
                String buttonTitle;
                boolean isInstalled = isPackageInstalled(targetPackage);

                if (isInstalled) {
                    buttonTitle = context.getString(StringRes.open_app);
                } else {
                    // nextInt(5) yields 0 to 4; 0, 1 and 2 pick their own labels, while 3 and 4
                    // both reach install_app, so that label is chosen about two times in five.
                    int index = dangerous.nextInt(5);
                    switch (index) {
                        case 1:

                            buttonTitle = context.getString(StringRes.free_install);

                            break;
                        case 0:

                            buttonTitle = context.getString(StringRes.get_it_now);

                            break;
                        case 2:

                            buttonTitle = context.getString(StringRes.try_it_now);

                            break;
                        case 3:
                        default:

                            buttonTitle = context.getString(StringRes.install_app);

                            break;

                    }
                }

                mediaContainer.removeAllViews();

                iconContainer.removeAllViews();

                adChoiceContainer.removeAllViews();

                titleText.setText(inHouseItem.getTitle());
                if (!TextUtils.isEmpty(desc))
                    bodyText.setText(desc);
                else bodyText.setVisibility(View.GONE);
                ctaButton.setText(buttonTitle);
                ImageView mediaImage = new ImageView(context);
                ImageView iconImage = new ImageView(context);
                mediaImage.setScaleType(ImageView.ScaleType.FIT_XY);
                mediaContainer.addView(mediaImage, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                iconContainer.addView(iconImage, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                iconContainer.setVisibility(View.VISIBLE);
                iconContainer.setBackgroundColor(Color.WHITE);
                mediaContainer.setVisibility(View.VISIBLE);
                // As named, largeImage holds the item's icon URL and goes to the small icon view,
                // while smallImage holds the image URL and goes to the media area.
                String largeImage = inHouseItem.getIconUrl();
                String smallImage = inHouseItem.getImageUrl();
                String finalUrl = inHouseItem.getActivityName();
                if (!TextUtils.isEmpty(largeImage)) {
                    try {
                        imageLoader.load(iconImage, largeImage, DrawableIds.rich_icon_default);
                    } catch (Exception e) {
                        e.printStackTrace();
                        iconImage.setImageResource(DrawableIds.rich_icon_default);
                    }
                } else {
                    iconImage.setImageResource(DrawableIds.rich_icon_default);
                }
                if (!TextUtils.isEmpty(smallImage)) {
                    try {
                        imageLoader.load(mediaImage, smallImage, DrawableIds.rich_smart_banner);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mediaImage.setImageResource(DrawableIds.rich_smart_banner);
                    }
                } else {
                    // FIT_CENTER replaces FIT_XY only for the built-in placeholder so it is not
                    // stretched; a remote image keeps FIT_XY.
                    mediaImage.setImageResource(DrawableIds.rich_smart_banner);
                    mediaImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                boolean  finalInstall = isInstalled;
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening the app directly needs both an installed package and a non-empty
                        // activity name. Otherwise the store link, built from a string resource
                        // plus the package name, is opened and INHOUSE_CLICK is logged.
                        if (finalInstall && !TextUtils.isEmpty(finalUrl)) {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            ComponentName cn = new ComponentName(targetPackage, finalUrl);
                            intent.setComponent(cn);
                            try {
                                context.startActivity(intent);
                                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                                mFirebaseAnalytics.logEvent("INHOUSE_OPEN_APP", null);
                            } catch (Exception e) {
                                // The named activity is missing or not exported: nothing opens.
                                e.printStackTrace();
                            }
                        } else {
                            // Unlike the open-app branch, this startActivity is not wrapped in a
                            // try, so a device with nothing to handle the link throws from the
                            // click handler.
                            context.startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(context.getString(StringRes.powerads_link_googleplay)
                                            + targetPackage)));
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                            mFirebaseAnalytics.logEvent("INHOUSE_CLICK", null);
                        }
                    }
                };

                ctaButton.setOnClickListener(onClickListener);
                // The whole content area and the button share one listener, so a tap anywhere on
                // the ad gives the same result.
                contentLayout.setOnClickListener(onClickListener);

                showBanner(true);
            } catch (Exception ex) {
                ex.printStackTrace();
                showInHouseAd();
            }
        }
    }

    /**
     * Reached when the Audience Network native path fails or is switched off. The order is AdMob
     * native, AdMob banner, Audience Network banner, in-house.
     */
    public final void onAdMobNativeFailed() {
        gadNativeFailed = true;
        if (!nativeFailed) {
            loadNativeAd(context,nativeAdUnitId);
        } else {
            if (!adMobFailed) {
                loadAdMobBanner();
            } else {
                if (!facebookFailed) {
                    loadFacebookBanner();
                } else {
                    showInHouseBanner();
                }
            }
        }
    }

    /**
     * Ends the shimmer and makes the slot visible. It is called by every success path and by the
     * in-house path; the isExpanded value does not change what it does.
     */
    public void showBanner(boolean isExpanded) {
        hideShimmer();
        this.setVisibility(View.VISIBLE);
        if (ctaButton != null) {
            ctaButton.setBackgroundResource(DrawableIds.material_btn_cta);
        }
    }

    // Loads an AdMob native ad; on failure the waterfall tries the secondary unit ids.
    public final void loadNativeAd(Context context,String nativeBanner) {
        // An empty unit id, the global native live flag being off or a thrown setup exception all
        // go straight to onNativeFailed without using the fallback ids.
        try {
            Date date = new Date();
            long timeLoad = date.getTime();
            if (TextUtils.isEmpty(nativeBanner)) {
                onNativeFailed();
            } else {
                boolean enable = RemoteConfig.getInstance().getBoolean(AdConfigKeys.gadNtGlobalLiveKey, true);
                if (!enable) {
                    onNativeFailed();
                } else {
                    AdLoader.Builder builder = new AdLoader.Builder(context, nativeBanner);
                    builder.forNativeAd((NativeAd ad) ->
                    {


                        Date date2 = new Date();
                        long timeLoadFinis = date2.getTime();

                        ad.setOnPaidEventListener(adValue -> {
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(FlexibleBannerAuto2.this.context);

                            if (adValue != null) {
                                Bundle params = new Bundle();
                                params.putString(FirebaseAnalytics.Param.AD_PLATFORM, AdConfigKeys.admobKey);
                                params.putString(FirebaseAnalytics.Param.AD_SOURCE, AdConfigKeys.admobKey);
                                params.putString(FirebaseAnalytics.Param.AD_FORMAT, nativeAdUnitId);
                                String currency = adValue.getCurrencyCode();
                                params.putString(FirebaseAnalytics.Param.CURRENCY, currency);
                                double valueGg = adValue.getValueMicros() / 1000000.0;
                                params.putDouble(FirebaseAnalytics.Param.VALUE, valueGg);
                                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, params);
                            }

                            AdjustAdRevenue adRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB);
                            adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                            Adjust.trackAdRevenue(adRevenue);

                        });
                        // The loaded ad is passed to AdManager's cache before it is displayed
                        // here.
                        AdManager.getInstance().cacheNativeAd(FlexibleBannerAuto2.this.context, ad);
                        populateAdMobNativeAd(ad);

                    });
                    com.google.android.gms.ads.AdListener adListener = new com.google.android.gms.ads.AdListener() {


                        @Override
                        public void onAdClicked() {
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                            mFirebaseAnalytics.logEvent(AdConfigKeys.rectNativeEvent, null);


                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            try {

                                boolean gadWaterfallEnabled = RemoteConfig.getInstance().getBoolean(AdConfigKeys.gadWaterfallKey, true);
                                // failCount counts every AdMob native failure on this view. The
                                // first failure retries with the second unit id and the second
                                // with the third. Any later failure, or a disabled waterfall, goes
                                // to onNativeFailed and so continues the chain rather than
                                // showing the in-house banner directly.
                                failCount++;
                                // Trace with all three ids set: the first failure gives failCount
                                // 1 and loads the second id, that failure gives 2 and loads the
                                // third, and the third failure gives 3 and calls onNativeFailed.
                                // failCount is not reset in this class, so after three failures
                                // any later failure on this view skips the fallback ids.
                                if (gadWaterfallEnabled) {
                                    if (failCount == 1) {

                                        String log = "loadNativeAdsManager: onAdFailedToLoad" + failCount;
                                        String fallbackUnitId = RemoteConfig.getInstance().getString(AdConfigKeys.gadNtGlobal2Key, AdDefaults.defaultNativeAdUnitId2);
                                        if (!TextUtils.isEmpty(fallbackUnitId)) {
                                            loadNativeAd(context, fallbackUnitId);
                                        } else {
                                            onNativeFailed();
                                        }
                                    } else if (failCount == 2) {
                                        String fallbackUnitId = RemoteConfig.getInstance().getString(AdConfigKeys.gadNtGlobal3Key, AdDefaults.defaultNativeAdUnitId3);

                                        if (!TextUtils.isEmpty(fallbackUnitId)) {
                                            loadNativeAd(context, fallbackUnitId);
                                        } else {
                                            onNativeFailed();
                                        }
                                    }
                                    else
                                    {
                                        onNativeFailed();
                                    }
                                }
                                else
                                {
                                    onNativeFailed();
                                }
                            } catch (Exception e) {
                                // An exception inside this handler is only printed, so the
                                // waterfall stops there and the slot keeps its shimmer or previous
                                // content.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdLoaded() {

                            super.onAdLoaded();

                        }

                    };
                    AdLoader adLoader = builder.withAdListener(adListener).build();
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adLoader.loadAd(adRequest);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            onNativeFailed();
        }
    }


    /**
     * Shows the Audience Network native ad held in nativeAd. A null ad or any exception while
     * binding goes to onAdMobNativeFailed, which continues the waterfall.
     */
    public final void populateFacebookAd(Context context) {
        try {
            if (nativeAd == null) {
                onAdMobNativeFailed();
                return;
            }
            bannerLayout.removeAllViews();
            View adLayout = inflate(FlexibleBannerAuto2.this.context, LayoutIds.df_ad_fb_view2, null);
            adLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            adLayout.requestLayout();
            bannerLayout.addView(adLayout);

            bindViews(FlexibleBannerAuto2.this);
            iconContainer.removeAllViews();

            adChoiceContainer.removeAllViews();
            // AdOptionsView goes at index 0 of the freshly cleared container so the ad-choices
            // icon is its first child.
            AdOptionsView adChoice = new AdOptionsView(context, nativeAd, null);
            adChoiceContainer.addView(adChoice, 0);
            titleText.setText(nativeAd.getAdvertiserName());
            ctaButton.setText(nativeAd.getAdCallToAction());
            ArrayList<View> clickableViews = new ArrayList<>();
            clickableViews.add(ctaButton);
            if (bodyText != null)
                bodyText.setText(nativeAd.getAdBodyText());
            MediaView nativeAdIcon = new MediaView(context);
            MediaView nativeAdMedia = new MediaView(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            iconContainer.addView(nativeAdIcon, layoutParams);
            if (mediaContainer != null) {
                mediaContainer.removeAllViews();
                mediaContainer.addView(nativeAdMedia, layoutParams);
            }
            // ctaButton is passed as the ad view and is also the only entry in the clickable list,
            // so only the button counts clicks for this ad.
            nativeAd.registerViewForInteraction(ctaButton, nativeAdMedia, nativeAdIcon, clickableViews);
            showBanner(false);
        } catch (Exception ex) {
            onAdMobNativeFailed();
            ex.printStackTrace();
        }
    }


    /**
     * Shows a loaded AdMob native ad inside a NativeAdView built in code. An exception here is
     * printed and not passed to any failure handler, so the waterfall does not move on.
     */
    public final void populateAdMobNativeAd(NativeAd nativeAd) {
        try {
            bannerLayout.removeAllViews();
            View adLayout = inflate(context, LayoutIds.df_ad_smart_ga_view2, null);
            adLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            adLayout.requestLayout();
            bannerLayout.addView(adLayout);
            bindViews(FlexibleBannerAuto2.this);

            mediaContainer.removeAllViews();

            iconContainer.removeAllViews();

            adChoiceContainer.removeAllViews();

            // The views were already bound above, so their references survive this clear;
            // contentLayout can lose its parent here, which is why its parent is checked before it
            // is moved.
            rootAdView.removeAllViews();

            titleText.setText(nativeAd.getHeadline());
            bodyText.setText(nativeAd.getBody());
            ctaButton.setText(nativeAd.getCallToAction());

            NativeAdView newNativeView = new NativeAdView(context);
            newNativeView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            com.google.android.gms.ads.nativead.MediaView gadMediaView = new com.google.android.gms.ads.nativead.MediaView(context);
            mediaContainer.addView(gadMediaView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            ImageView iconImage = new ImageView(context);
            iconContainer.addView(iconImage, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            NativeAd.Image largeImage = nativeAd.getIcon();
            if (largeImage != null && largeImage.getDrawable() != null) {
                iconImage.setImageDrawable(largeImage.getDrawable());
                iconContainer.setVisibility(View.VISIBLE);
                iconContainer.setBackgroundColor(Color.WHITE);
            } else {
                iconContainer.setVisibility(View.GONE);

            }

            newNativeView.setHeadlineView(titleText);
            newNativeView.setMediaView(gadMediaView);
            newNativeView.setCallToActionView(ctaButton);
            newNativeView.setBodyView(bodyText);
            newNativeView.setIconView(iconImage);
            // The asset views are registered before setNativeAd so the SDK knows which views show
            // the headline, media, button, body and icon.
            newNativeView.setNativeAd(nativeAd);

            // A view can have only one parent, so contentLayout is detached before it is moved
            // into the NativeAdView; adding it while attached would throw.
            ViewParent viewParent = contentLayout.getParent();
            if (viewParent != null)
                ((ViewGroup) viewParent).removeView(contentLayout);
            newNativeView.addView(contentLayout);
            rootAdView.addView(newNativeView);
            showBanner(true);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Repoints the shared view fields at the layout just inflated into v; every populate path
     * calls it after addView. The WHITE theme changes the text colors and the background, and the
     * background is set again each time so it matches the theme after every inflate.
     */
    public final void bindViews(View v) {
        rootAdView = v.findViewById(ViewIds.root_ad_view);
        iconContainer = v.findViewById(ViewIds.native_ad_icon);
        mediaContainer = v.findViewById(ViewIds.native_layout_media);
        titleText = v.findViewById(ViewIds.native_ad_title);
        bodyText = v.findViewById(ViewIds.native_ad_body);
        ctaButton = v.findViewById(ViewIds.native_cta);
        adChoiceContainer = v.findViewById(ViewIds.native_adchoice_view);
        contentLayout = v.findViewById(ViewIds.layout_content_ad);
        if (themeColor == BaseAdLayout.ThemeColor.WHITE.ordinal()) {
            titleText.setTextColor(ContextCompat.getColor(context, ColorIds.text_color_ads_title2));
            bodyText.setTextColor(ContextCompat.getColor(context, ColorIds.text_color_ads_body2));
            bannerBackgroundColor = ContextCompat.getColor(context, ColorIds.piscesxx_richs_ads_bg2);
        }
        setBackgroundColor(bannerBackgroundColor);
    }

    /**
     * Takes the next ad from adsManager after releasing the previous one. It makes one extra call
     * if the first ad is null or has no call to action, then up to four more calls while the
     * result is null, so at most six calls in all. A second ad without a call to action is still
     * used; if nothing is found, onAdMobNativeFailed continues the waterfall.
     */
    public final void loadNextNativeAd(Context context) {
        try {

            int tryLoding = 0;
            if (nativeAd != null) {
                nativeAd.unregisterView();
                nativeAd.destroy();
            }
            nativeAd = adsManager.nextNativeAd();
            if (nativeAd == null || !nativeAd.hasCallToAction()) {
                nativeAd = adsManager.nextNativeAd();
            }
            while (nativeAd == null && tryLoding < 4) {
                tryLoding++;
                nativeAd = adsManager.nextNativeAd();
            }


            if (nativeAd == null) {
                onAdMobNativeFailed();
                return;
            }
            populateFacebookAd(context);
        } catch (Exception e) {
            // A null adsManager, or any other exception, is only printed here and the waterfall
            // does not advance.
            e.printStackTrace();
        }
    }


    /**
     * Width comes from bannerWidthDp and the height is fixed at 90 dp, the same height as the
     * Audience Network banner.
     */
    private AdSize getAdSize() {
        return new AdSize(bannerWidthDp, 90);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package it cannot find, and that is turned
     * into false; other exceptions are not caught here and pass to the caller.
     */
    public final boolean isPackageInstalled(String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

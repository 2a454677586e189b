/*
 * Shows one banner slot that tries several ad sources in turn until one fills it. The sources are
 * a Google banner, a Google native ad, a Facebook native ad, a Facebook banner and, last of all,
 * an in-house promotion drawn from AdPool. refreshAds reads remote config to pick the first
 * source, and each source's failure handler marks it as tried and calls the next untried loader.
 * Every loaded ad is inflated into bannerAdContainer, then bindAdViews looks up the shared title,
 * body, CTA and media views before they are filled. A CountDownTimer created in setupBanner calls
 * refreshAds again only while the hosting Activity is in front, resumed and online.
 */
package com.core.lib_networking.ads.banner;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import androidx.core.content.ContextCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.core.lib_networking.ads.normal.BaseAdLayout;
import com.core.lib_networking.basesdk.app.OpenApplication;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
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
import app.ads.model.NativeAdWrapper;
import ads.RemoteConfig;
import ads.AdCacheManager;
import app.core.lib.ads.manager.AdManager;
import adbase.AdDefaults;
import houseads.core.AdPool;
import houseads.model.AdItem;
import houseads.util.ImageLoader;
import houseads.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * Setup runs from every constructor, so the view starts loading ads as soon as it is created,
 * whether from code or from XML.
 */
public class FlexibleBannerSmart extends BaseAdLayout {


    /**
     * Log tag. The shown code never reads it.
     */
    public String TAG = "FlexibleBanner";

    //GOOGLE BANNER
    public AdView adView;
    /**
     * Ad width in density-independent pixels, set by setupBanner and used as the Google banner
     * width in getAdSize.
     */
    public int width;

    // AD LAYOUT
    public LinearLayout bannerAdContainer;

    //ADMOB
    public String bannerId;
    /**
     * Google native ad unit id, refreshed from remote config on each refreshAds call, before any
     * loader runs.
     */
    public String nativeId;

    /**
     * Appended to the banner click event name in loadGadBannerAd, so each placement group logs
     * under its own event. Set from the XML "flag" attribute, and stays 1 when the view is built
     * from code.
     */
    public int adsGroupId = 1;

    // Each flag is set once its source has been tried and failed
    public boolean isGadBannerLoaded = false;
    /**
     * Nothing in this class sets these flags back to false. Once all four sources have failed,
     * every later failure goes straight to the in-house ad.
     */
    public boolean isGadNativeLoaded = false;
    public boolean isFbNativeLoaded = false;
    public boolean isFbBannerLoaded = false;
    public boolean isInHouseFailed = false;
    /**
     * True while the reload timer is counting. refreshAds cancels a running timer before
     * restarting it, and onTick clears the flag when it stops the countdown itself.
     */
    public boolean isTick = false;

    /**
     * Time in milliseconds of the last Google banner load or Facebook native batch load.
     */
    public long saveTimeRemote;
    /**
     * Created in setupBanner only for users who are not premium and have not removed ads. It stays
     * null otherwise, and refreshAds then takes its hideAll branch, which never touches the timer.
     */
    public CountDownTimer countDownTimer;


    /**
     * Code-built views keep the default theme and adsGroupId because no attributes are read.
     */
    public FlexibleBannerSmart(Context context) {
        super(context);
        setupBanner();
    }

    /**
     * Attributes must be read before setupBanner, because setupBanner picks the background colour
     * from themeColor.
     */
    public FlexibleBannerSmart(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setAttributes(attributeSet);
        setupBanner();
    }

    public FlexibleBannerSmart(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setAttributes(attributeSet);
        setupBanner();
    }

    /**
     * Both attributes are read as plain integers from the app namespace. The theme defaults to the
     * BLACK ordinal, and the group id defaults to 1.
     */
    public void setAttributes(AttributeSet attributeSet) {
        // Determine size
        this.themeColor = attributeSet.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "theColor", BaseAdLayout.ThemeColor.BLACK.ordinal());
        this.adsGroupId = attributeSet.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "flag", 1);
    }


    /**
     * The order matters here: size and colour first, then the premium check, then the timer, then
     * the layout, then the first load. refreshAds writes into bannerAdContainer, so
     * inflateBaseLayout must run before it.
     */
    public void setupBanner() {
        try {
            // Determine size
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // Reads the full display metrics from the window manager so the banner can span the
            // screen width.
            WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            this.screenWidth = displayMetrics.widthPixels;
            float density = displayMetrics.density;
            // Converts pixels to dp, since AdSize takes dp. For example, 1080 px at density 3.0
            // gives a width of 360.
            int adWidth = (int) (this.screenWidth / density);

            this.width = adWidth;
            //============= INHOUSE ==============
            this.color = ContextCompat.getColor(this.context, ColorIds.piscesxx_richs_ads_bg);
            // The WHITE theme swaps in the second background colour. Any other value keeps the
            // default one.
            if (this.themeColor == BaseAdLayout.ThemeColor.WHITE.ordinal())
                this.color = ContextCompat.getColor(this.context, ColorIds.piscesxx_richs_ads_bg2);
            setBackgroundColor(color);
            //====================================
            if (PrefsHelper.isPremium() || PrefsHelper.isAdsRemoved()) {
                // Premium users, or users who removed ads, get a collapsed view, and the method
                // returns before a timer or layout exists.
                hideAll();
                return;
            }

            // Reload period in seconds from remote config, falling back to the library default.
            int timeReload = RemoteConfig.getInstance().getInt(AdConfigKeys.nativeTimeReloadKey, AdDefaults.defaultReloadSeconds);


            // Runs for timeReload seconds and ticks every 2 seconds. For example, 30 gives a 30000
            // ms countdown with roughly 15 ticks.
            countDownTimer = new CountDownTimer(timeReload * 1000, 2000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick checks that the hosting Activity is still in front and resumed and
                    // that a network is available. If any check fails, the countdown is cancelled,
                    // so onFinish never fires and no reload happens. When the context is not an
                    // Activity, the countdown simply runs on.
                    isTick = true;
                    if (getContext() instanceof Activity) {
                        if (((Activity) getContext()).equals(OpenApplication.getActivity())
                                && OpenApplication.isResumed()
                                && NetworkUtils.isNetworkAvailable(context)) {
                            // keep counting down
                        } else {
                            isTick = false;
                            countDownTimer.cancel();
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // At the end, ads reload only under the same foreground and network conditions
                    // as onTick.
                    isTick = false;

                    if (getContext() instanceof Activity) {
                        if (((Activity) getContext()).equals(OpenApplication.getActivity())
                                && OpenApplication.isResumed()
                                && NetworkUtils.isNetworkAvailable(context)) {
                            // The reload is skipped once a Google banner view has been created, so
                            // a filled Google banner is not replaced by this timer.
                            if (adView == null) {
                                refreshAds();
                            }
                        }
                    }

                }
            };

            // Inflates the shimmer placeholder and the container before the first request.
            inflateBaseLayout();
            refreshAds();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Height is fixed at 90 dp, and the width is the screen width in dp from setupBanner, for
     * example 360 x 90.
     */
    private AdSize getAdSize() {
        AdSize adSize = new AdSize(width, 90);
        return adSize;
    }

    public final void loadGadBannerAd() {
        try {
            long timeStamp = new Date().getTime();

            // A remote kill switch. When it is off, the source counts as failed right away and the
            // chain moves on without making a request.
            boolean isBannerGadGlobalLive = RemoteConfig.getInstance().getBoolean(AdConfigKeys.gadBannerGlobalLiveKey, true);
            if (!isBannerGadGlobalLive) {
                onGbFailure();
                return;
            }

            // A fresh AdView is made on every attempt and kept in the adView field. A non-null
            // adView also stops the timer's onFinish from reloading.
            adView = new AdView(this.context);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(bannerId);

            // Reports paid impressions to Firebase Analytics and Adjust. The ad unit id goes in
            // the format field.
            adView.setOnPaidEventListener(adValue -> {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                if (adValue != null) {
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.AD_PLATFORM, AdConfigKeys.admobKey);
                    params.putString(FirebaseAnalytics.Param.AD_SOURCE, AdConfigKeys.admobKey);
                    params.putString(FirebaseAnalytics.Param.AD_FORMAT, bannerId);

                    params.putString(FirebaseAnalytics.Param.CURRENCY, adValue.getCurrencyCode());
                    // Converts micros to currency units. For example, 2500 micros becomes 0.0025.
                    params.putDouble(FirebaseAnalytics.Param.VALUE, adValue.getValueMicros() / 1000000.0);
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, params);
                }

                AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
                adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                Adjust.trackAdRevenue(adRevenue);
            });

            // Success places the banner in the container, and failure hands over to the next
            // source through onGbFailure.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Nullable
                    try {
                        // Records the load time, then swaps whatever the container held for the
                        // banner.
                        saveTimeRemote = new Date().getTime();
                        if (adView != null) {

                            // The container holds one ad at a time, so earlier content such as the
                            // in-house view is cleared first.
                            bannerAdContainer.removeAllViews();

                            adView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                            adView.requestLayout();
                            bannerAdContainer.addView(adView);

                            showBanner(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onGbFailure();
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    onGbFailure();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    // Click event name is the banner event key followed by adsGroupId. For
                    // example, group 2 logs the key with "2" appended.
                    FirebaseAnalytics.getInstance(FlexibleBannerSmart.this.context).logEvent(AdConfigKeys.bannerEvent + FlexibleBannerSmart.this.adsGroupId, null);
                }

            });


            // The request is sent only when the view is not already loading and a context exists.
            // Otherwise no callback arrives and the chain waits.
            if (!adView.isLoading() && this.context != null) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }

        } catch (Exception e) {
            e.printStackTrace();
            onGbFailure();
        }
    }

    /**
     * Facebook banner at a fixed 90 dp height. Its failure goes through onFbFailure, which never
     * moves on to the Facebook native source.
     */
    public final void loadFbBannerAd() {

        String fbBannerId = "YOUR_FB_BANNER_PLACEMENT_ID";

        try {
            // Remote placement id. A null or empty value falls back to the literal default.
            fbBannerId = RemoteConfig.getInstance().getString(AdConfigKeys.fanBannerGlobalKey, fbBannerId);
            if (TextUtils.isEmpty(fbBannerId)) {
                fbBannerId = "YOUR_FB_BANNER_PLACEMENT_ID";
            }

            // Separate kill switch for this source. When it is off, onFbFailure runs before any
            // view is created.
            boolean isBannerFanGlobalLive = RemoteConfig.getInstance().getBoolean(AdConfigKeys.fanBannerGlobalLiveKey, true);
            if (!isBannerFanGlobalLive) {
                onFbFailure();
                return;
            }

            // Create an ad's container
            this.fbBannerView = new com.facebook.ads.AdView(this.context, fbBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_90);
            // Success swaps the Facebook view into the container. Errors and exceptions both hand
            // over to onFbFailure.
            com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    onFbFailure();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    try {
                        if (fbBannerView != null) {
                            bannerAdContainer.removeAllViews();
                            fbBannerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                            fbBannerView.requestLayout();
                            bannerAdContainer.addView(fbBannerView);

                            showBanner(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFbFailure();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            };

            // Request an ad
            com.facebook.ads.AdView.AdViewLoadConfig loadConfig = fbBannerView.buildLoadAdConfig()
                    .withAdListener(adListener)
                    .build();

            // Loads asynchronously, so the result arrives only through the listener above.
            fbBannerView.loadAd(loadConfig);

        } catch (Exception e) {
            e.printStackTrace();
            onFbFailure();
        }
    }


    /**
     * Tries a cached Google native ad first, and makes a network request only when the cache has
     * nothing usable.
     */
    public final void loadGadNativeAd() {
        try {
            long timeStamp = new Date().getTime();

            // A missing unit id and a disabled remote switch are both treated as a failure before
            // anything is requested.
            if (TextUtils.isEmpty(nativeId) || !RemoteConfig.getInstance().getBoolean(AdConfigKeys.gadNtGlobalLiveKey, true)) {
                onGnFailure();
                return;
            }

            // check cache adView View
            NativeAdWrapper nativeAdWrapper = AdManager.getInstance().getNativeAd(this.context, false);
            // A cached ad is used only if it has a body or a headline. A blank one falls through
            // to a fresh request.
            if (nativeAdWrapper != null) {
                timeStamp = new Date().getTime();
                adMobNativeAd = nativeAdWrapper.getNativeAd();
                if (adMobNativeAd != null && (adMobNativeAd.getBody() != null || adMobNativeAd.getHeadline() != null)) {
                    populateAdMobNativeAd(adMobNativeAd);
                    return;
                }
            }

            // Builds a loader for the native unit. The ad itself arrives in the forNativeAd
            // callback, not in the listener's onAdLoaded.
            AdLoader.Builder nativeAdBuilder = new AdLoader.Builder(this.context, nativeId);
            AdLoader nativeAdLoader = nativeAdBuilder.forNativeAd(
                    nativeAd -> {
                        long timeOnNativeAdCallback = new Date().getTime();
                        // Each freshly loaded ad goes into the shared cache before it is shown
                        // here, so a later banner can reuse it through getNativeAd.
                        AdManager.getInstance().cacheNativeAd(context, nativeAd);

                        adMobNativeAd = nativeAd;
                        nativeAd.setOnPaidEventListener(adValue -> {
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                            if (adValue != null) {
                                Bundle params = new Bundle();
                                params.putString(FirebaseAnalytics.Param.AD_PLATFORM, AdConfigKeys.admobKey);
                                params.putString(FirebaseAnalytics.Param.AD_SOURCE, AdConfigKeys.admobKey);
                                params.putString(FirebaseAnalytics.Param.AD_FORMAT, nativeId);

                                params.putString(FirebaseAnalytics.Param.CURRENCY, adValue.getCurrencyCode());
                                params.putDouble(FirebaseAnalytics.Param.VALUE, adValue.getValueMicros() / 1000000.0);
                                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, params);
                            }

                            AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
                            adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                            Adjust.trackAdRevenue(adRevenue);
                        });


                        // Population happens here, and the listener's onAdLoaded below adds
                        // nothing.
                        populateAdMobNativeAd(nativeAd);

                    }
            ).withAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    FirebaseAnalytics.getInstance(context).logEvent(AdConfigKeys.rectNativeEvent, null);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    try {
                        onGnFailure();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Left empty on purpose, because the forNativeAd callback has already rendered the
                // ad.
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                }
            }).build();

            nativeAdLoader.loadAd(new AdRequest.Builder().build());

        } catch (Exception e) {
            e.printStackTrace();
            onGnFailure();
        }
    }


    /**
     * Loads one Facebook native ad through a NativeAdsManager and then renders it through
     * loadFbNativeAd. Every failure path lands in onFgFailure.
     */
    public final void requestFbNativeAds() {
        try {
            long timeStamp = new Date().getTime();

            // The placement id comes from its own remote key, with a library default when that is
            // empty.
            String placementId = RemoteConfig.getInstance().getString(AdConfigKeys.fanNtSplashKey, AdDefaults.defaultFanNativeId);
            if (TextUtils.isEmpty(placementId)) {
                placementId = AdDefaults.defaultFanNativeId;
            }

            // A second kill switch. Both this flag and the one checked in loadFbNativeGated must
            // be on.
            boolean isNativeFanGlobalLive = RemoteConfig.getInstance().getBoolean(AdConfigKeys.fanNtSplashLiveKey, true);
            if (!isNativeFanGlobalLive) {
                onFgFailure();
                return;
            }

            // When the cache manager's state is anything but 2, a new manager asking for one ad is
            // built. At state 2, the cached manager is reused instead.
            if (AdCacheManager.getInstance().getState() != 2) {
                // Create AdListener
                adsManager = new NativeAdsManager(this.context, placementId, 1);
                // After a successful batch the ad is rendered, and the cache manager is then asked
                // for its manager as well.
                adsManager.setListener(new NativeAdsManager.Listener() {
                    @Override
                    public void onAdError(AdError adError) {
                        onFgFailure();
                    }

                    @Override
                    public void onAdsLoaded() {
                        // Records the time of the successful batch load.
                        saveTimeRemote = new Date().getTime();
                        loadFbNativeAd(context);
                        // Using Cache AdManager
                        AdCacheManager.getInstance().getNativeAdsManager(context, null);
                    }
                });

                // Configure attributes
                adsManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
            } else {

                // Using Cache AdManager
                this.adsManager = AdCacheManager.getInstance().getNativeAdsManager(this.context, null);
                // The cached manager is used only if it has finished loading. Otherwise this
                // source counts as failed.
                if (this.adsManager != null && this.adsManager.isLoaded()) {
                    loadFbNativeAd(context);
                } else {
                    onFgFailure();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            onFgFailure();
        }
    }

    /**
     * Gates the Facebook native source on the Facebook banner's remote switch before the request
     * runs its own checks.
     */
    public final void loadFbNativeGated() {
        // When that switch is off, the Facebook native source fails at once without a request.
        if (!RemoteConfig.getInstance().getBoolean(AdConfigKeys.fanBannerGlobalLiveKey, true)) {
            onFgFailure();
            return;
        }
        requestFbNativeAds();
    }


    // Each failure marks its source as tried and moves on to the next untried one
    public final void onGbFailure() {
        // Next in order: Google native, Facebook native, Facebook banner, then in-house. For
        // example, when Google native and Facebook native have already failed, this call loads the
        // Facebook banner.
        isGadBannerLoaded = true;
        if (!isGadNativeLoaded) {
            loadGadNativeAd();
        } else if (!isFbNativeLoaded) {
            loadFbNativeGated();
        } else if (!isFbBannerLoaded) {
            loadFbBannerAd();
        } else {
            showInHouseAd();
        }
    }

    /**
     * Next in order: Facebook native, Google banner, Facebook banner, then in-house.
     */
    public final void onGnFailure() {
        isGadNativeLoaded = true;
        if (!isFbNativeLoaded) {
            loadFbNativeGated();
        } else if (!isGadBannerLoaded) {
            loadGadBannerAd();
        } else if (!isFbBannerLoaded) {
            loadFbBannerAd();
        } else {
            showInHouseAd();
        }
    }

    /**
     * Only the two Google sources are checked here, so after a Facebook banner failure the chain
     * never tries Facebook native.
     */
    public final void onFbFailure() {
        isFbBannerLoaded = true;
        if (!isGadNativeLoaded) {
            loadGadNativeAd();
        } else if (!isGadBannerLoaded) {
            loadGadBannerAd();
        } else {
            showInHouseAd();
        }
    }

    /**
     * Next in order: Google native, Google banner, Facebook banner, then in-house. A chain started
     * from Facebook native therefore reaches every source before the in-house ad.
     */
    public final void onFgFailure() {
        isFbNativeLoaded = true;
        if (!isGadNativeLoaded) {
            loadGadNativeAd();
        } else if (!isGadBannerLoaded) {
            loadGadBannerAd();
        } else if (!isFbBannerLoaded) {
            loadFbBannerAd();
        } else {
            showInHouseAd();
        }
    }

    // ============ INITIALIZE
    public final void inflateBaseLayout() {
        // Inflates into this view itself, so the shimmer and the container become children of the
        // banner.
        RelativeLayout.inflate(context, LayoutIds.base_layout_banner, this);
        shimmerLayout = findViewById(ViewIds.shimmer_view_container);
        bannerAdContainer = findViewById(ViewIds.layout_banner_base);
        shimmerLayout.startShimmer();
    }

    /**
     * Resolves the ad unit ids, picks the first source from the remote priority value, and then
     * arms the reload timer.
     */
    public final void refreshAds() {

        // Makes a collapsed view visible again with a shimmer, but only when online and ads are
        // allowed.
        if (NetworkUtils.isNetworkAvailable(this.context)) {
            if (!PrefsHelper.isPremium() && !PrefsHelper.isAdsRemoved()) {

                if (this.getVisibility() == View.GONE) {

                    this.setVisibility(View.VISIBLE);
                    if (contentLayout != null)
                        contentLayout.setBackgroundColor(this.color);
                    showShimmer();
                }
            }
        }

        // Unit ids are read again on every refresh, so remote config changes take effect on the
        // next reload.
        if (!PrefsHelper.isPremium() && !PrefsHelper.isAdsRemoved()) {
            bannerId = RemoteConfig.getInstance().getString(AdConfigKeys.gadBannerGlobalKey, AdDefaults.defaultBannerAdUnitId);
            if (TextUtils.isEmpty(bannerId)) {
                bannerId = AdDefaults.defaultBannerAdUnitId;
            }

            nativeId = RemoteConfig.getInstance().getString(AdConfigKeys.gadNtGlobal3Key, AdDefaults.defaultNativeAdUnitId);
            if (TextUtils.isEmpty(nativeId)) {
                nativeId = AdDefaults.defaultNativeAdUnitId;
            }

            // The remote priority value is compared against NetPriority ordinals to choose the
            // first network.
            int POSITIONS_RICH = RemoteConfig.getInstance().getInt(AdConfigKeys.flagPriorityKey, AdDefaults.defaultNetPriority);

            // The no-network priority hides the banner but does not return, so the reload timer
            // below is still armed.
            if (POSITIONS_RICH == AdDefaults.NetPriority.NO_NET.ordinal()) {
                hideAll();

            } else if (!NetworkUtils.isNetworkAvailable(getContext())) {
                // When offline, only the in-house ad is shown, and the method returns before the
                // timer starts.
                showInHouseAd();
                return;

            } else if (POSITIONS_RICH == AdDefaults.NetPriority.GAD_NET.ordinal()
                    || POSITIONS_RICH == AdDefaults.NetPriority.GAD_NO_INTERSTITIAL.ordinal()
                    || POSITIONS_RICH == AdDefaults.NetPriority.GAD_IRON_INTERSTITIAL.ordinal()
            ) {
                // Google-first priorities start with the Google banner, and its failure chain
                // reaches the other sources.
                loadGadBannerAd();

            } else if (POSITIONS_RICH == AdDefaults.NetPriority.FG_FLEXIBLE.ordinal()
                    || POSITIONS_RICH == AdDefaults.NetPriority.FB_NET.ordinal()
                    || POSITIONS_RICH == AdDefaults.NetPriority.FB_GAD_INTERSTITIAL.ordinal()
                    || POSITIONS_RICH == AdDefaults.NetPriority.FB_NO_INTERSTITIAL.ordinal()
                    || POSITIONS_RICH == AdDefaults.NetPriority.FB_IRON_INTERSTITIAL.ordinal()
            ) {
                // Facebook-first priorities start with Facebook native through the shared gate.
                loadFbNativeGated();

            } else {
                // Any priority value not listed goes straight to the in-house ad.
                showInHouseAd();
            }

            // Schedule a reload
            if (!isGadBannerLoaded || !isFbNativeLoaded || !isInHouseFailed) {
                // Cancels a running countdown first, so each refresh restarts the full period
                // instead of stacking timers.
                if (isTick) {
                    countDownTimer.cancel();
                }

                // The timer is armed unless the Google banner, Facebook native and in-house
                // sources have all failed.
                isTick = true;
                countDownTimer.start();
            }

        } else {
            // Premium users, or users who removed ads, get the collapsed view and no timer.
            hideAll();
        }
    }

    /**
     * Stops the shimmer, empties the container and collapses the view, so the slot takes no space.
     */
    @Override
    public void hideAll() {
        hideShimmer();
        if (bannerAdContainer != null)
            bannerAdContainer.removeAllViews();
        setVisibility(View.GONE);
    }

    /**
     * Last resort: shows a random AdPool entry in the Facebook native layout. An empty pool or any
     * exception leads to onInHouseFailure.
     */
    public final void showInHouseAd() {
        Random random = new Random();
        // With no in-house entries, there is nothing to show, so the view is hidden.
        if (AdPool.items.isEmpty()) {
            onInHouseFailure();
            return;
        }
        try {
            bannerAdContainer.removeAllViews();
            View view = RelativeLayout.inflate(this.context, LayoutIds.df_ad_fb_view, null);
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            view.requestLayout();
            bannerAdContainer.addView((View) view);

            // Must run after the inflated view is added, because the lookups search this whole
            // view tree for the shared view ids.
            bindAdViews((View) this);

            // Picks one entry uniformly at random. For example, with 4 entries, an index from 0 to
            // 3 is chosen.
            AdItem adItem = AdPool.items.get(random.nextInt(AdPool.items.size()));
            targetPackage = adItem.getPackageName();
            ImageLoader imageLoader = new ImageLoader(this.context);
            // The installed check decides both the CTA text and the click target.
            boolean installed = isAppInstalled(targetPackage);
            String ctaText;
            if (installed) {
                ctaText = context.getString(StringRes.open_app);
            } else {
                // Picks a random index from 0 to 4. Indices 0 to 2 map to their own texts, and
                // both 3 and 4 fall to the default install text, so that text shows about two
                // times in five.
                switch (random.nextInt(5)) {
                    case 0:
                        ctaText = context.getString(StringRes.get_it_now);
                        break;
                    case 1:
                        ctaText = context.getString(StringRes.free_install);
                        break;
                    case 2:
                        ctaText = context.getString(StringRes.try_it_now);
                        break;
                    default:
                        ctaText = context.getString(StringRes.install_app);
                        break;
                }
            }

            // Clears views left from a previous ad before adding fresh image views.
            contentLayout.removeAllViews();
            headerLayout.removeAllViews();
            actionLayout.removeAllViews();

            titleView.setText(adItem.getTitle());
            String description = adItem.getDescription();
            if (!TextUtils.isEmpty(description)) {
                subtitleView.setText(description);
            } else {
                // With no description, the body line is hidden instead of left blank.
                subtitleView.setVisibility(View.GONE);
            }
            submitButton.setText(ctaText);

            ImageView bannerImage = new ImageView(this.context);
            ImageView iconImage = new ImageView(this.context);
            // The banner image is stretched to fill the media area. FIT_CENTER is used only for
            // the bundled fallback image.
            bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
            contentLayout.addView(bannerImage, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            headerLayout.addView(iconImage, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            headerLayout.setVisibility(View.VISIBLE);
            headerLayout.setBackgroundColor(color);
            contentLayout.setVisibility(View.VISIBLE);

            String iconUrl = adItem.getIconUrl();
            String bannerUrl = adItem.getImageUrl();
            String activityName = adItem.getActivityName();
            // Each image falls back to its bundled drawable when its URL is empty or loading
            // throws.
            if (!TextUtils.isEmpty(iconUrl)) {
                try {
                    imageLoader.load(iconImage, iconUrl, DrawableIds.rich_icon_default);
                } catch (Exception e) {
                    e.printStackTrace();
                    iconImage.setImageResource(DrawableIds.rich_icon_default);
                }
            } else {
                iconImage.setImageResource(DrawableIds.rich_icon_default);
            }
            if (!TextUtils.isEmpty(bannerUrl)) {
                try {
                    imageLoader.load(bannerImage, bannerUrl, DrawableIds.rich_smart_banner);
                } catch (Exception e) {
                    e.printStackTrace();
                    bannerImage.setImageResource(DrawableIds.rich_smart_banner);
                }
            } else {
                bannerImage.setImageResource(DrawableIds.rich_smart_banner);
                bannerImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            // Open the app if installed, otherwise go to its store page
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // Opens the named activity directly only when the app is installed and an
                    // activity name is set. An installed app with no activity name still goes to
                    // the store page.
                    if (installed && !TextUtils.isEmpty(activityName)) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setComponent(new ComponentName(targetPackage, activityName));
                        try {
                            context.startActivity(intent);
                            FirebaseAnalytics.getInstance(context).logEvent("INHOUSE_OPEN_APP", null);
                        } catch (Exception e) {
                            // The named activity is missing or not exported: nothing opens.
                            e.printStackTrace();
                        }
                        return;
                    }
                    // The store URL is the configured store link prefix followed by the package
                    // name.
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(context.getString(StringRes.powerads_link_googleplay) + targetPackage)));
                    FirebaseAnalytics.getInstance(context).logEvent("INHOUSE_CLICK", null);
                }
            };
            // The button and the whole ad area share one listener, so a tap anywhere behaves the
            // same.
            submitButton.setOnClickListener(clickListener);
            rootLayout.setOnClickListener(clickListener);

            // Replaces the shimmer with the filled ad.
            showBanner(true);
        } catch (Exception e) {
            e.printStackTrace();
            onInHouseFailure();
        }
    }

    /**
     * Marks the in-house source as failed and collapses the slot. This flag is one of the inputs
     * to the timer check in refreshAds.
     */
    public final void onInHouseFailure() {
        isInHouseFailed = true;
        hideAll();
    }


    /**
     * Called by every successful render. It stops the shimmer, shows the view and styles the CTA
     * button when one is bound.
     */
    @Override
    public void showBanner(boolean isInHouse) {
        hideShimmer();
        this.setVisibility(View.VISIBLE);
        if (submitButton != null) {
            submitButton.setBackgroundResource(DrawableIds.material_btn_cta);
        }
    }

    /**
     * Takes the next ad from adsManager, which must already hold a loaded batch, and renders it.
     */
    public final void loadFbNativeAd(Context context) {
        try {

            // Unregisters and destroys the previous Facebook native ad before replacing it, so its
            // views stop reporting interactions.
            if (this.nativeAd != null) {
                this.nativeAd.unregisterView();
                this.nativeAd.destroy();
            }

            // Fetch the next NativeAd from the NativeAdsManager
            this.nativeAd = this.adsManager.nextNativeAd();

            // A second fetch happens when the first ad is null or has no call to action.
            if (this.nativeAd == null || !this.nativeAd.hasCallToAction()) {
                this.nativeAd = this.adsManager.nextNativeAd();
            }

            // Then up to 4 more fetches while the ad is still null, so nextNativeAd is called at
            // most 6 times.
            int i = 0;

            // Fetch the next NativeAd from the NativeAdsManager
            while (this.nativeAd == null && i < 4) {
                this.nativeAd = this.adsManager.nextNativeAd();
                i++;
            }

            // Give up if the NativeAd is still null after the retries
            if (this.nativeAd == null) {
                // No usable ad after the retries counts as a Facebook native failure.
                onFgFailure();
                return;
            }

            populateNativeAdView(context);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Fills the Facebook native layout from this.nativeAd and registers its views for interaction.
     * Any exception counts as a Facebook native failure.
     */
    public final void populateNativeAdView(Context context) {
        try {
            if (this.nativeAd == null) {
                onFgFailure();
                return;
            }
            // Inflates a fresh layout into the emptied container, so every render starts from
            // clean views.
            bannerAdContainer.removeAllViews();
            View view = RelativeLayout.inflate(this.context, LayoutIds.df_ad_fb_view, null);
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            view.requestLayout();
            bannerAdContainer.addView((View) view);

            // Looks up views across the whole banner, after the new layout is attached.
            bindAdViews((View) this);

            headerLayout.removeAllViews();
            actionLayout.removeAllViews();
            // Puts the ad choices view first in the action area.
            actionLayout.addView(new AdOptionsView(context, this.nativeAd, null), 0);

            // Setting the Text
            titleView.setText(this.nativeAd.getAdvertiserName());

            submitButton.setText(this.nativeAd.getAdCallToAction());


            // Creating a list of clickable views
            final ArrayList<View> arrayList = new ArrayList<>();
            arrayList.add(submitButton);

            // The body text view is optional in the layout
            if (subtitleView != null)
                subtitleView.setText(this.nativeAd.getAdBodyText());

            // Icon view and media view
            final MediaView mediaView = new MediaView(context);
            // Two media views: the header one acts as the icon and the content one as the main
            // media, matching the argument order of registerViewForInteraction.
            MediaView mediaView2 = new MediaView(context);
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            // Both media views share the same match-parent layout params.
            headerLayout.addView(mediaView, layoutParams);
            if (contentLayout != null) {
                contentLayout.removeAllViews();
                contentLayout.addView(mediaView2, layoutParams);
            }

            // Register the button, media view and icon view
            this.nativeAd.registerViewForInteraction(submitButton, mediaView2, mediaView, arrayList);

            showBanner(false);
        } catch (Exception e) {
            onFgFailure();
            e.printStackTrace();
        }
    }

    /**
     * Renders a Google native ad into its own layout by wrapping the content in a NativeAdView.
     * Exceptions are only logged, and the chain does not move on.
     */
    public final void populateAdMobNativeAd(NativeAd nativeAd) {
        try {
            // If the hosting Activity is already destroyed, the ad is released and nothing is
            // shown.
            if (context instanceof Activity
                    && ((Activity) context).isDestroyed()) {
                nativeAd.destroy();
                return;
            }
            // Replaces the container content with the Google native layout.
            bannerAdContainer.removeAllViews();
            View view = RelativeLayout.inflate(this.context, LayoutIds.df_ad_smart_ga_view, null);
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            view.requestLayout();
            bannerAdContainer.addView((View) view);

            // Must run after the layout is attached, so the view lookups find the new views.
            bindAdViews((View) this);

            contentLayout.removeAllViews();
            headerLayout.removeAllViews(); // image
            actionLayout.removeAllViews();
            footerLayout.removeAllViews();

            titleView.setText(nativeAd.getHeadline());
            subtitleView.setText(nativeAd.getBody());
            submitButton.setText(nativeAd.getCallToAction());

            NativeAdView adView = new NativeAdView(context);
            adView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            com.google.android.gms.ads.nativead.MediaView mediaView = new com.google.android.gms.ads.nativead.MediaView(context);

            contentLayout.addView(mediaView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            ImageView imageView = new ImageView(context);
            headerLayout.addView(imageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            // The icon area is shown only when the ad has an icon drawable. Otherwise it is
            // collapsed.
            NativeAd.Image icon = nativeAd.getIcon();
            if (icon != null && icon.getDrawable() != null) {
                imageView.setImageDrawable(icon.getDrawable());
                headerLayout.setVisibility(View.VISIBLE);
                headerLayout.setBackgroundColor(color);

            } else {
                headerLayout.setVisibility(View.GONE);
            }

            // Registers each view with the NativeAdView so clicks and impressions are attributed
            // to the ad.
            adView.setHeadlineView(titleView);
            adView.setMediaView(mediaView);
            adView.setCallToActionView(submitButton);
            adView.setBodyView(subtitleView);
            adView.setIconView(imageView);

            // The ad is attached before rootLayout is moved under the NativeAdView.
            adView.setNativeAd(nativeAd);
            // An Android view can have only one parent, so rootLayout is detached before it is
            // added to the NativeAdView.
            ViewGroup viewParent = (ViewGroup) rootLayout.getParent();
            if (viewParent != null) {
                viewParent.removeView(rootLayout);
            }

            // The NativeAdView wraps the content, and footerLayout in turn holds the NativeAdView.
            adView.addView(rootLayout);
            footerLayout.addView(adView);


            showBanner(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the shared views by id from the given root. Every renderer calls this on the whole
     * banner, right after attaching its layout.
     */
    public final void bindAdViews(View view) {
        this.footerLayout = view.findViewById(ViewIds.root_ad_view);
        this.headerLayout = view.findViewById(ViewIds.native_ad_icon);
        this.contentLayout = view.findViewById(ViewIds.native_layout_media);
        this.titleView = view.findViewById(ViewIds.native_ad_title);
        this.subtitleView = view.findViewById(ViewIds.native_ad_body);
        this.submitButton = view.findViewById(ViewIds.native_cta);
        this.actionLayout = view.findViewById(ViewIds.native_adchoice_view);
        this.rootLayout = view.findViewById(ViewIds.layout_content_ad);

        // The WHITE theme recolours the title and body text and switches the background colour
        // used for the whole banner.
        if (this.themeColor == BaseAdLayout.ThemeColor.WHITE.ordinal()) {
            //============= LIGHT THEME ===============
            this.titleView.setTextColor(ContextCompat.getColor(this.context, ColorIds.text_color_ads_title2));
            this.subtitleView.setTextColor(ContextCompat.getColor(this.context, ColorIds.text_color_ads_body2));
            //============= MAIN COLOR ===============
            this.color = ContextCompat.getColor(this.context, ColorIds.piscesxx_richs_ads_bg2);
        }
        // The background is applied on every bind, so each newly rendered ad keeps the theme
        // colour.
        setBackgroundColor(this.color);
    }

    /**
     * A NameNotFoundException from the package manager means the package is not installed.
     */
    public final boolean isAppInstalled(String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, 1);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}

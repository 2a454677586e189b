/*
 * Shows one banner-sized ad inside a custom layout, trying several ad sources in turn until one of
 * them fills it. Construction reads the XML attributes, measures the screen width in dp and picks
 * a background colour. Unless the user is premium or has removed ads, it then inflates a shimmer
 * placeholder and calls refresh. refresh reads a remote network-priority value and starts the
 * AdMob native path, the Facebook Audience Network native path or the in-house path. Each loader
 * reports failure through its on...Failed method, which marks a tried flag and starts the next
 * untried source, ending with an in-house ad from AdPool and finally hideBanner; a success swaps
 * its view into baseLayout and calls showAd.
 */
package com.core.lib_networking.ads.normal;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdsManager;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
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
import adbase.AdDefaults;
import houseads.core.AdPool;
import houseads.model.AdItem;
import houseads.util.ImageLoader;
import houseads.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Random;

/**
 * Extends BaseAdLayout, which supplies the fields used here but not declared here: context, the
 * header, content, action, footer and root layouts, the text views, actionButton, the Facebook
 * adView, nativeAd and adsManager, targetPackage, colorModeIndex, screenWidthPx and
 * backgroundColor.
 */
public class FlexibleBannerM extends BaseAdLayout {

    public String tag = "FlexibleBanner";
    // adMob
    public AdView adMobView;
    /**
     * Container inside the inflated base layout that holds whichever ad view succeeded; every
     * loader clears it before adding its own view. It stays null until inflateLayout runs.
     */
    public LinearLayout baseLayout;
    /**
     * Screen width in dp, computed in init and passed to the adaptive banner size request.
     */
    public int widthDp;
    /**
     * Loading placeholder; showAd and hideBanner both stop it.
     */
    public ShimmerFrameLayout shimmerView;
    /**
     * Read from the "flag" XML attribute, default 1, and appended to the AdMob banner click event
     * name, so flag 3 logs bannerEvent followed by "3".
     */
    public int flag = 1;
    public String adMobBannerUnitId, adMobNativeUnitId;
    /**
     * Each failure handler sets one of these and then starts the first source whose flag is still
     * false. onFanNativeFailed sets fbBannerTried and onFanBannerFailed sets fbNativeTried.
     * Nothing in this class resets them, so on a later refresh the fallback chain skips sources
     * already marked.
     */
    public boolean adMobBannerTried = false,
            adMobNativeTried = false,
            fbNativeTried = false,
            fbBannerTried = false;
    /**
     * Set to true only when an AdMob or Facebook banner finishes loading; the native and in-house
     * paths leave it unchanged.
     */
    public boolean adLoaded;

    /**
     * setAttributes runs before init so that colorModeIndex is already known when init picks the
     * background colour.
     */
    public FlexibleBannerM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAttributes(attrs);
        init();
    }

    public FlexibleBannerM(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributes(attrs);
        init();
    }

    /**
     * Without an AttributeSet, setAttributes is skipped, so flag stays 1 and colorModeIndex keeps
     * its BaseAdLayout value.
     */
    public FlexibleBannerM(Context context) {
        super(context);
        init();
    }

    /**
     * Requests an anchored adaptive banner that spans the full screen width in the current
     * orientation. For example, 1440 px at density 3.5 gives widthDp 411, and the SDK returns the
     * matching height for a 411 dp wide banner.
     */
    private AdSize getAdSize() {
        int adWidth = (int) (widthDp);

        // Get adaptive ad size and return for setting on the ad view.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                context, adWidth);
        String message = "getAdSize: " + adSize.getHeight();
        return adSize;
    }

    public final void loadAdMobBanner() {
        try {
            // When the remote switch is off, the request is skipped and the call counts as a
            // failure, so the chain moves straight on.
            boolean adMob = RemoteConfig.getInstance().getBoolean(AdConfigKeys.gadBannerGlobalLiveKey, true);
            if (!adMob) {
                onAdMobBannerFailed();
                return;
            }
            adMobView = new AdView(context);
            AdSize adSize = getAdSize();
            adMobView.setAdSize(adSize);
            adMobView.setAdUnitId(adMobBannerUnitId);


            // Converts micros into currency units (2,500 micros becomes 0.0025). The value goes to
            // Firebase as an ad impression carrying the banner unit id in the format field, and to
            // Adjust as admob_sdk revenue.
            adMobView.setOnPaidEventListener(adValue -> {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                if (adValue != null) {
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.AD_PLATFORM, AdConfigKeys.admobKey);
                    params.putString(FirebaseAnalytics.Param.AD_SOURCE, AdConfigKeys.admobKey);
                    params.putString(FirebaseAnalytics.Param.AD_FORMAT, adMobBannerUnitId);
                    params.putString(FirebaseAnalytics.Param.CURRENCY, adValue.getCurrencyCode());
                    params.putDouble(FirebaseAnalytics.Param.VALUE, adValue.getValueMicros() / 1000000d);
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, params);
                }
                AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
                adRevenue.setRevenue(adValue.getValueMicros() / 1000000d, adValue.getCurrencyCode());

                Adjust.trackAdRevenue(adRevenue);
            });
            adMobView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    mFirebaseAnalytics.logEvent(AdConfigKeys.bannerEvent + flag, null);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    // Hands control to the next untried source.
                    onAdMobBannerFailed();
                }

                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    super.onAdLoaded();
                    try {
                        adLoaded = true;
                        if (adMobView != null) {
                            String message = "onAdLoaded: " + tag;
                            // Removes the placeholder or any earlier ad before inserting the
                            // banner. An exception while swapping views is treated as a load
                            // failure, so the chain continues.
                            baseLayout.removeAllViews();
                            adMobView.setLayoutParams(new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT));
                            adMobView.requestLayout();
                            baseLayout.addView(adMobView);
                            message = "onAdLoaded: " + tag;
                            showAd(false);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        onAdMobBannerFailed();
                    }
                }
            });

            // Starts a request only when none is already running on this view.
            if (!adMobView.isLoading()) {
                if (context != null) {
                    adMobView.loadAd(new AdRequest.Builder().build());
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception while building or configuring the view also falls through to the next
            // source.
            onAdMobBannerFailed();
        }
    }

    /**
     * Last source in every chain. An empty AdPool fails straight to onInHouseAdFailed, which hides
     * the whole banner.
     */
    public final void loadInHouseAd() {
        Random r = new Random();
        if (AdPool.items.isEmpty()) {
            onInHouseAdFailed();
            return;
        }
        try {
            baseLayout.removeAllViews();
            // The view is added before bindViews(this) so that the id lookups find the children of
            // the freshly inflated layout.
            View view = RelativeLayout.inflate(context, LayoutIds.df_ad_fb_view, null);
            view.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            view.requestLayout();
            baseLayout.addView(view);

            bindViews(this);
            // Uniform random pick; with 3 items in the pool, rand is 0, 1 or 2.
            int rand = r.nextInt(AdPool.items.size());
            AdItem adItem = AdPool.items.get(rand);
            targetPackage = adItem.getPackageName();
            ImageLoader imageLoader = new ImageLoader(context);
            // An installed target gets the "open app" label and a click that launches it;
            // otherwise a random install-style label is shown.
            boolean installed = isPackageInstalled(targetPackage);
            String cta;
            if (installed) cta = context.getString(StringRes.open_app);
            else {
                // nextInt(5) yields 0 to 4. Values 3 and 4 both reach install_app, so that label
                // shows 2 times in 5, and each other label 1 time in 5.
                int value = r.nextInt(5);
                switch (value) {
                    case 0:
                        cta = context.getString(StringRes.get_it_now);
                        break;
                    case 1:
                        cta = context.getString(StringRes.free_install);
                        break;
                    case 2:
                        cta = context.getString(StringRes.try_it_now);
                        break;
                    case 3:
                    default:
                        cta = context.getString(StringRes.install_app);
                        break;
                }
            }

            // Clears children left by an earlier binding so that views don't stack up.
            contentLayout.removeAllViews();
            headerLayout.removeAllViews();
            actionLayout.removeAllViews();
            // The item title goes into descriptionView and the item description into titleView; an
            // empty description hides titleView.
            descriptionView.setText(adItem.getTitle());
            String title = adItem.getDescription();
            if (!TextUtils.isEmpty(title)) titleView.setText(title);
            else titleView.setVisibility(GONE);
            actionButton.setText(cta);
            final ImageView contentImage = new ImageView(context);
            final ImageView headerImage = new ImageView(context);
            // FIT_XY stretches the remote image to fill the content area. The bundled default used
            // when there is no URL switches to FIT_CENTER so it keeps its proportions.
            contentImage.setScaleType(ImageView.ScaleType.FIT_XY);
            contentLayout.addView(contentImage, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));

            headerLayout.addView(headerImage, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            headerLayout.setVisibility(View.VISIBLE);

            // The background colour goes behind the icon too.
            headerLayout.setBackgroundColor(backgroundColor);
            contentLayout.setVisibility(View.VISIBLE);

            // For both images, an empty URL or an exception from the loader call falls back to the
            // bundled default drawable. The loader also receives that drawable as its default.
            String headerLink = adItem.getIconUrl();
            String contentLink = adItem.getImageUrl();
            String activityName = adItem.getActivityName();

            // header
            if (!TextUtils.isEmpty(headerLink)) {
                try {
                    imageLoader.load(headerImage, headerLink, DrawableIds.rich_icon_default);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    headerImage.setImageResource(DrawableIds.rich_icon_default);
                }
            } else headerImage.setImageResource(DrawableIds.rich_icon_default);

            // content
            if (!TextUtils.isEmpty(contentLink)) {
                try {
                    imageLoader.load(contentImage, contentLink, DrawableIds.rich_smart_banner);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    contentImage.setImageResource(DrawableIds.rich_smart_banner);
                }
            } else {
                contentImage.setImageResource(DrawableIds.rich_smart_banner);
                contentImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            // A direct launch needs both an installed package and a non-empty activity name, and
            // starts that explicit component. Otherwise the click opens a URI made of the
            // store-link string resource followed by targetPackage.
            OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (installed && !TextUtils.isEmpty(activityName)) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setComponent(new ComponentName(targetPackage, activityName));
                        try {
                            context.startActivity(intent);
                            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                            firebaseAnalytics.logEvent("INHOUSE_OPEN_APP", null);
                        } catch (Exception e) {
                            // The named activity is missing or not exported: nothing opens.
                            e.printStackTrace();
                        }
                    } else {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(context.getString(StringRes.powerads_link_googleplay) +
                                        targetPackage)));
                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                        firebaseAnalytics.logEvent("INHOUSE_CLICK", null);
                    }
                }
            };
            // Both the button and the whole content area respond to the same click.
            actionButton.setOnClickListener(listener);
            rootLayout.setOnClickListener(listener);
            showAd(true);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure while building the in-house view ends the chain and hides the banner.
            onInHouseAdFailed();
        }
    }

    /**
     * Starting from the Facebook native path, the order traced through these handlers is: Facebook
     * native, AdMob native, AdMob banner, Facebook banner, in-house.
     */
    public final void onFanNativeFailed() {
        fbBannerTried = true;
        if (!adMobNativeTried) loadAdMobNative();
        else if (!adMobBannerTried) loadAdMobBanner();
        else if (!fbNativeTried) loadFanBanner();
        else loadInHouseAd();
    }

    /**
     * Does not check fbBannerTried, so after a Facebook banner failure the Facebook native path is
     * not started again.
     */
    public final void onFanBannerFailed() {
        fbNativeTried = true;
        if (!adMobNativeTried) loadAdMobNative();
        else if (!adMobBannerTried) loadAdMobBanner();
        else loadInHouseAd();
    }

    /**
     * Starting from the AdMob native path, the order is: AdMob native, Facebook native, AdMob
     * banner, Facebook banner, in-house.
     */
    public final void onAdMobNativeFailed() {
        adMobNativeTried = true;
        if (!fbBannerTried) startFanNative();
        else if (!adMobBannerTried) loadAdMobBanner();
        else if (!fbNativeTried) loadFanBanner();
        else loadInHouseAd();
    }

    /**
     * Marks the AdMob banner as tried, then prefers the Facebook native path, then the Facebook
     * banner, then in-house.
     */
    public final void onAdMobBannerFailed() {
        adMobBannerTried = true;
        if (!fbBannerTried) startFanNative();
        else if (!fbNativeTried) loadFanBanner();
        else loadInHouseAd();
    }

    /**
     * No source is left to try, so the view is removed from layout.
     */
    public final void onInHouseAdFailed() {
        hideBanner();
    }

    /**
     * Inflates the placeholder layout into this view. It must run before any loader, because every
     * loader writes into baseLayout.
     */
    public final void inflateLayout() {
        RelativeLayout.inflate(context, LayoutIds.base_layout_banner, this);
        shimmerView = findViewById(ViewIds.shimmer_view_container);
        baseLayout = findViewById(ViewIds.layout_banner_base);
        shimmerView.startShimmer();
    }

    @Override
    public void hideBanner() {
        if (shimmerView != null) shimmerView.hideShimmer();
        if (baseLayout != null) baseLayout.removeAllViews();
        setVisibility(GONE);
    }

    @Override
    public void init() {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Width in dp is pixels divided by density, truncated; for example, 1080 px at density
            // 2.625 gives 411.
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            screenWidthPx = displayMetrics.widthPixels;
            widthDp = (int) (screenWidthPx / displayMetrics.density);
            backgroundColor = ContextCompat.getColor(context, ColorIds.piscesxx_richs_ads_bg);
            // White mode replaces the default ad background with the second colour.
            if (colorModeIndex == ColorMode.WHITE.ordinal()) {
                backgroundColor = ContextCompat.getColor(context, ColorIds.piscesxx_richs_ads_bg2);
            }

            // Premium or ad-free users get a hidden banner with nothing inflated and no request
            // made. Exceptions below are only printed.
            boolean isPremium = PrefsHelper.isPremium() || PrefsHelper.isAdsRemoved();
            if (!isPremium) {
                inflateLayout();
                refresh();
            } else hideBanner();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * An empty unit id or a disabled remote switch counts as an immediate failure.
     */
    public final void loadAdMobNative() {
        try {
            if (TextUtils.isEmpty(adMobNativeUnitId) ||
                    !RemoteConfig.getInstance().getBoolean(AdConfigKeys.gadNtGlobalLiveKey, true)) {
                onAdMobNativeFailed();
                return;
            }
            AdLoader.Builder builder = new AdLoader.Builder(context, adMobNativeUnitId);
            AdLoader adLoader = builder.forNativeAd(nativeAd -> {
                try {
                    // The callback can arrive after the hosting Activity has gone, so the ad is
                    // released instead of being bound to dead views.
                    if (context instanceof Activity) {
                        if (((Activity) context).isDestroyed()) {
                            // If the activity is destroyed, destroy the ad and return without
                            // populating the view.
                            nativeAd.destroy();
                            return;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Same revenue conversion as the banner path, but it reports the native unit id.
                nativeAd.setOnPaidEventListener(adValue -> {
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    if (adValue != null) {
                        Bundle params = new Bundle();
                        params.putString(FirebaseAnalytics.Param.AD_PLATFORM, AdConfigKeys.admobKey);
                        params.putString(FirebaseAnalytics.Param.AD_SOURCE, AdConfigKeys.admobKey);
                        params.putString(FirebaseAnalytics.Param.AD_FORMAT, adMobNativeUnitId);
                        params.putString(FirebaseAnalytics.Param.CURRENCY, adValue.getCurrencyCode());
                        params.putDouble(FirebaseAnalytics.Param.VALUE, adValue.getValueMicros() / 1000000d);
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, params);
                    }
                    AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
                    adRevenue.setRevenue(adValue.getValueMicros() / 1000000d, adValue.getCurrencyCode());

                    Adjust.trackAdRevenue(adRevenue);
                });

                // Replaces baseLayout's content with the native layout, then binds its view
                // fields.
                baseLayout.removeAllViews();
                View view = RelativeLayout.inflate(context, LayoutIds.df_ad_smart_ga_view, null);
                view.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                view.requestLayout();
                baseLayout.addView(view);

                bindViews(this);

                contentLayout.removeAllViews();
                headerLayout.removeAllViews();
                actionLayout.removeAllViews();
                footerLayout.removeAllViews();
                // The headline goes into descriptionView and the body into titleView.
                descriptionView.setText(nativeAd.getHeadline());
                titleView.setText(nativeAd.getBody());
                actionButton.setText(nativeAd.getCallToAction());

                NativeAdView adView = new NativeAdView(context);
                adView.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));

                // Set the media view.
                MediaView adMedia = new MediaView(context);
                contentLayout.addView(adMedia, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));

                ImageView adIcon = new ImageView(context);
                headerLayout.addView(adIcon, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
                com.google.android.gms.ads.nativead.NativeAd.Image icon = nativeAd.getIcon();

                // Without an icon drawable, the header area is hidden; with one, it takes the
                // background colour.
                if (icon != null && icon.getDrawable() != null) {
                    adIcon.setImageDrawable(icon.getDrawable());
                    headerLayout.setVisibility(View.VISIBLE);
                    headerLayout.setBackgroundColor(backgroundColor);
                } else headerLayout.setVisibility(View.GONE);


                // Assigns each asset view to the NativeAdView before setNativeAd, so the ad is
                // attached to these views.
                adView.setHeadlineView(descriptionView);
                adView.setMediaView(adMedia);
                adView.setCallToActionView(actionButton);
                adView.setBodyView(titleView);
                adView.setIconView(adIcon);
                adView.setNativeAd(nativeAd);

                // A view can have only one parent, so rootLayout is detached before it is wrapped.
                // The result nests as footerLayout, then adView, then rootLayout.
                ViewGroup parent = (ViewGroup) rootLayout.getParent();
                if (parent != null) {
                    parent.removeView(rootLayout);
                }
                adView.addView(rootLayout);
                footerLayout.addView(adView);
                showAd(true);
            }).withAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    // Code to be executed when the user clicks on an ad.
                    FirebaseAnalytics mFirebaseAnalytics;
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    // Native clicks log one fixed event name, without the flag suffix.
                    mFirebaseAnalytics.logEvent(AdConfigKeys.rectNativeEvent, null);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    try {
                        onAdMobNativeFailed();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Code to be executed when an ad request fails.
                }
            }).build();

            // Failures arrive asynchronously through onAdFailedToLoad; only exceptions thrown
            // while building the request are caught below.
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception ex) {
            ex.printStackTrace();
            onAdMobNativeFailed();
        }
    }

    public final void loadFanNative() {
        try {
            // The remote placement id falls back to the default when it is missing or empty.
            String fanNative = RemoteConfig.getInstance().getString(AdConfigKeys.fanNtSplashKey, AdDefaults.defaultFanNativeId);
            if (TextUtils.isEmpty(fanNative)) fanNative = AdDefaults.defaultFanNativeId;

            boolean fanLive = RemoteConfig.getInstance().getBoolean(AdConfigKeys.fanNtSplashLiveKey, true);
            if (!fanLive) {
                onFanNativeFailed();
                return;
            }

            // When the cache manager's state is anything other than 2, a fresh manager requests
            // one ad. When it is 2, the cached manager is used only if it has already loaded.
            if (AdCacheManager.getInstance().getState() != 2) {
                adsManager = new NativeAdsManager(
                        context,
                        fanNative,
                        1);

                adsManager.setListener(new NativeAdsManager.Listener() {
                    @Override
                    public void onAdError(AdError adError) {
                        String message = "FL onAdError: " + tag;
                        message = "FL onAdError: " + adError.getErrorMessage();
                        onFanNativeFailed();
                    }

                    @Override
                    public void onAdsLoaded() {
                        String message = "FL onAdsLoaded: " + tag;
                        // On load, the first available ad is bound into the view.
                        showNextFanNative(context);
                        AdCacheManager.getInstance().getNativeAdsManager(context, null);
                    }
                });

                // Trigger the ad loading
                adsManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
            } else {
                adsManager = AdCacheManager.getInstance().getNativeAdsManager(context, null);
                // A missing or not yet loaded cached manager counts as a failure.
                if (adsManager != null && adsManager.isLoaded()) showNextFanNative(context);
                else onFanNativeFailed();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            onFanNativeFailed();
        }
    }

    /**
     * Gated by fanBannerGlobalLiveKey, the same switch loadFanBanner checks. When it is off, the
     * native path fails without making a request.
     */
    public final void startFanNative() {
        boolean fanLive = RemoteConfig.getInstance().getBoolean(AdConfigKeys.fanBannerGlobalLiveKey, true);
        if (!fanLive) {
            onFanNativeFailed();
            return;
        }
        loadFanNative();
    }

    /**
     * Loads a 90 dp high Facebook banner. The placement id comes from remote config, with the
     * literal below as the default when missing or empty.
     */
    public final void loadFanBanner() {
        try {
            String fanLink = RemoteConfig.getInstance().getString(AdConfigKeys.fanBannerGlobalKey,
                    "YOUR_FAN_BANNER_PLACEMENT_ID");
            if (TextUtils.isEmpty(fanLink)) fanLink = "YOUR_FAN_BANNER_PLACEMENT_ID";
            boolean fanLive = RemoteConfig.getInstance().getBoolean(AdConfigKeys.fanBannerGlobalLiveKey, true);
            if (!fanLive) {
                onFanBannerFailed();
                return;
            }
            // Replaces the inherited adView on each call; onAdLoaded reads this field.
            adView = new com.facebook.ads.AdView(context,
                    fanLink,
                    com.facebook.ads.AdSize.BANNER_HEIGHT_90);
            com.facebook.ads.AdView.AdViewLoadConfig adViewLoadConfig = adView.buildLoadAdConfig()
                    .withAdListener(new com.facebook.ads.AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            onFanBannerFailed();
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            try {
                                adLoaded = true;
                                if (adView != null) {
                                    baseLayout.removeAllViews();
                                    adView.setLayoutParams(new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.MATCH_PARENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT));
                                    adView.requestLayout();
                                    baseLayout.addView(adView);
                                    showAd(false);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                onFanBannerFailed();
                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) {}

                        @Override
                        public void onLoggingImpression(Ad ad) {}
                    })
                    .build();
            adView.loadAd(adViewLoadConfig);
        } catch (Exception ex) {
            ex.printStackTrace();
            onFanBannerFailed();
        }
    }

    /**
     * Relies on showNextFanNative having set nativeAd; if it is null, the next source is tried.
     */
    public final void bindFanNative(Context context) {
        try {
            if (nativeAd == null) {
                onFanNativeFailed();
                return;
            }
            baseLayout.removeAllViews();
            View view = RelativeLayout.inflate(context, LayoutIds.df_ad_fb_view, null);
            view.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            view.requestLayout();
            baseLayout.addView(view);

            bindViews(this);
            headerLayout.removeAllViews();
            actionLayout.removeAllViews();

            AdOptionsView adChoicesView = new AdOptionsView(context, nativeAd, null);
            // The ad choices control goes at index 0 of the cleared action layout.
            actionLayout.addView(adChoicesView, 0);
            descriptionView.setText(nativeAd.getAdvertiserName());
            actionButton.setText(nativeAd.getAdCallToAction());

            ArrayList<View> clickableViews = new ArrayList<>();
            clickableViews.add(actionButton);

            if (titleView != null) titleView.setText(nativeAd.getAdBodyText());
            // adMedia sits in the header and is passed as the icon view, while adMedia2 fills the
            // content area as the main media. Only the action button is listed as clickable.
            com.facebook.ads.MediaView adMedia = new com.facebook.ads.MediaView(context);
            com.facebook.ads.MediaView adMedia2 = new com.facebook.ads.MediaView(context);


            headerLayout.addView(adMedia, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            // Set the media view.
            if (contentLayout != null) {
                contentLayout.removeAllViews();
                contentLayout.addView(adMedia2, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
            }
            nativeAd.registerViewForInteraction(actionButton, adMedia2, adMedia, clickableViews);
            showAd(false);
        } catch (Exception ex) {
            // Any exception during binding moves on to the next source.
            onFanNativeFailed();
            ex.printStackTrace();
        }
    }

    /**
     * Unregisters and destroys the previous ad before fetching a replacement, so it is released
     * before the fields are reused.
     */
    public final void showNextFanNative(Context context) {
        try {
            if (nativeAd != null) {
                nativeAd.unregisterView();
                nativeAd.destroy();
            }
            // Makes at most six nextNativeAd calls: one, one more if the ad is null or has no call
            // to action, then up to four more while the result is null. If the second ad also
            // lacks a call to action, it is kept.
            nativeAd = adsManager.nextNativeAd();
            if (nativeAd == null || !nativeAd.hasCallToAction()) {
                nativeAd = adsManager.nextNativeAd();
            }
            int iteration = 0;
            while (nativeAd == null && iteration < 4) {
                iteration++;
                nativeAd = adsManager.nextNativeAd();
            }
            if (nativeAd == null) {
                onFanNativeFailed();
                return;
            }
            bindFanNative(context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both attributes are read from the res-auto namespace; "theColor" defaults to the BLACK
     * ordinal.
     */
    public void setAttributes(AttributeSet attrs) {
        flag = attrs.getAttributeIntValue("http://schemas.android.com/" +
                "apk/res-auto", "flag", 1);
        colorModeIndex = attrs.getAttributeIntValue("http://schemas.android.com/" +
                "apk/res-auto", "theColor", ColorMode.BLACK.ordinal());
    }

    public void refresh() {
        // Unit ids come from remote config, with the defaults used when the value is missing or
        // empty.
        adMobBannerUnitId = RemoteConfig.getInstance().getString(AdConfigKeys.gadBannerGlobalKey, AdDefaults.defaultBannerAdUnitId);
        if (TextUtils.isEmpty(adMobBannerUnitId)) adMobBannerUnitId = AdDefaults.defaultBannerAdUnitId;
        adMobNativeUnitId = RemoteConfig.getInstance().getString(AdConfigKeys.gadNtGlobalKey, AdDefaults.defaultNativeAdUnitId);
        if (TextUtils.isEmpty(adMobNativeUnitId)) adMobNativeUnitId = AdDefaults.defaultNativeAdUnitId;

        // flag priority
        int netPriority = RemoteConfig.getInstance().getInt(AdConfigKeys.flagPriorityKey,
                AdDefaults.defaultNetPriority);
        String message = "refresh: netPriority " + netPriority;
        // NO_NET hides the banner. With no network connection, only the in-house pool is tried,
        // whatever the priority.
        if (netPriority == AdDefaults.NetPriority.NO_NET.ordinal()) hideBanner();
        else if (!NetworkUtils.isNetworkAvailable(getContext())) {
            // rich ads
            loadInHouseAd();
        } else {
            // The three GAD priorities start with AdMob native and the five FB/FG priorities start
            // with Facebook native. Any other value falls back to the in-house ad.
            if (netPriority == AdDefaults.NetPriority.GAD_NET.ordinal()
                    || netPriority == AdDefaults.NetPriority.GAD_NO_INTERSTITIAL.ordinal()
                    || netPriority == AdDefaults.NetPriority.GAD_IRON_INTERSTITIAL.ordinal()) {
                // admob native
                loadAdMobNative();
            } else if (netPriority == AdDefaults.NetPriority.FG_FLEXIBLE.ordinal()
                    || netPriority == AdDefaults.NetPriority.FB_NET.ordinal()
                    || netPriority == AdDefaults.NetPriority.FB_GAD_INTERSTITIAL.ordinal()
                    || netPriority == AdDefaults.NetPriority.FB_NO_INTERSTITIAL.ordinal()
                    || netPriority == AdDefaults.NetPriority.FB_IRON_INTERSTITIAL.ordinal()) {
                // fb native
                startFanNative();
            } else loadInHouseAd();
        }
    }

    /**
     * Looks up the shared ad view fields inside the given view. In white mode, it also recolours
     * both texts and switches the background colour.
     */
    public final void bindViews(View view) {
        footerLayout = view.findViewById(ViewIds.root_ad_view);
        headerLayout = view.findViewById(ViewIds.native_ad_icon);
        contentLayout = view.findViewById(ViewIds.native_layout_media);
        descriptionView = view.findViewById(ViewIds.native_ad_title);
        titleView = view.findViewById(ViewIds.native_ad_body);
        actionButton = view.findViewById(ViewIds.native_cta);
        actionLayout = view.findViewById(ViewIds.native_adchoice_view);
        rootLayout = view.findViewById(ViewIds.layout_content_ad);
        if (colorModeIndex == ColorMode.WHITE.ordinal()) {
            descriptionView.setTextColor(ContextCompat
                    .getColor(context, ColorIds.text_color_ads_title2));
            titleView.setTextColor(ContextCompat
                    .getColor(context, ColorIds.text_color_ads_body2));
            backgroundColor = ContextCompat.getColor(context, ColorIds.piscesxx_richs_ads_bg2);
        }
        // Applies the background to this whole layout, not only to the bound ad.
        setBackgroundColor(backgroundColor);
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which becomes false.
     */
    public final boolean isPackageInstalled(String uri) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Stops the placeholder, makes the view visible and gives the CTA button its background.
     * actionButton can be null when only a banner path has run and no native layout was bound.
     */
    public void showAd(boolean loadFromNet) {
        if (shimmerView != null) shimmerView.hideShimmer();
        setVisibility(VISIBLE);
        Button actionBtn = actionButton;
        if (actionBtn != null) actionBtn.setBackgroundResource(DrawableIds.material_btn_cta);
    }
}

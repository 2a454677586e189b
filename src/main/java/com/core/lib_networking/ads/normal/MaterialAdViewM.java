/*
 * Shows one native ad inside a relative layout, drawn from AdMob, Facebook Audience Network or a
 * local pool of in-house promotions. Each constructor inflates the ad layout through bindViews and
 * then calls loadAds. loadAds either shows a premium image or picks a starting network from a
 * remote-config priority value. A failed network hands off through onAdmobFailed or
 * onFacebookFailed, whose shared flags let each network fail once before the in-house pool takes
 * over. Every successful render fills the view fields inherited from BaseAdLayout and ends in
 * showAd, which stops the shimmer placeholder and reveals the footer.
 */
package com.core.lib_networking.ads.normal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdsManager;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.core.ads.AnimIds;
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
 * Fields used here but not declared here, such as context, backgroundColor, colorModeIndex,
 * screenWidthPx, nativeAd and the bound layout views, come from BaseAdLayout and are read and
 * reassigned directly.
 */
public class MaterialAdViewM extends BaseAdLayout {

    /**
     * Either built fresh for one request or taken from AdCacheManager; fetchFacebookAd pulls ads
     * from whichever instance was stored last.
     */
    private NativeAdsManager     facebookAdsManager;
    private String               adUnitId;
    /**
     * The start value 4 survives only in the one-argument constructor; setAttributes replaces it
     * with the "flag" attribute, which defaults to MEDIUM's ordinal 1. The value is appended to
     * the click event name, for example rectNativeEvent + "1".
     */
    private int                  placement = 4;

    /**
     * Neither flag is ever reset, so the fallback chain runs at most once per view instance.
     */
    private boolean admobFailed   = false;
    private boolean facebookFailed = false;


    /**
     * No attributes are read on this path, so placement stays 4 and colorModeIndex keeps whatever
     * BaseAdLayout gives it.
     */
    public MaterialAdViewM(Context context) {
        super(context);
        loadAds();
    }

    public MaterialAdViewM(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before loadAds, because both loadAds and bindViews read colorModeIndex.
        setAttributes(attrs);
        loadAds();
    }

    public MaterialAdViewM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAttributes(attrs);
        loadAds();
    }

    /**
     * Only the ordinals are used, as attribute defaults: EXIT is 0, MEDIUM is 1 and SPLASH is 2.
     */
    public enum AdPlacement {EXIT, MEDIUM, SPLASH}

    private void loadAds() {
        try {
            // Must be set before bindViews, which uses backgroundColor as the footer background in
            // white mode.
            backgroundColor = ContextCompat.getColor(context, ColorIds.piscesxx_richs_ads_bg);
            bindViews();

            // backgroundColor is reassigned here, after bindViews has already painted the footer,
            // so the footer is painted again with the second background color. The text colors set
            // here replace the black title that bindViews applied in white mode.
            if (colorModeIndex == ColorMode.WHITE.ordinal()) {
                descriptionView.setTextColor(ContextCompat.getColor(context, ColorIds.text_color_ads_title2));
                titleView.setTextColor(ContextCompat.getColor(context, ColorIds.text_color_ads_body2));
                backgroundColor = ContextCompat.getColor(context, ColorIds.piscesxx_richs_ads_bg2);
                footerLayout.setBackgroundColor(backgroundColor);
            }

            // An empty remote value is replaced by the built-in unit id, so loadAdmobNativeAd only
            // sees an empty id if the default itself is empty.
            adUnitId = RemoteConfig.getInstance().getString(AdConfigKeys.gadNtGlobalKey, AdDefaults.defaultNativeAdUnitId);
            if (TextUtils.isEmpty(adUnitId)) adUnitId = AdDefaults.defaultNativeAdUnitId;

            // For premium or ad-free users, the inflated layout is removed and one fixed image is
            // shown at a 16:9 height. With a 1080 px wide screen, 1080 / 16 is 67 in integer
            // division, and 67 * 9 gives 603 px.
            if (PrefsHelper.isPremium() || PrefsHelper.isAdsRemoved()) {
                shimmerLayout.setVisibility(View.GONE);
                removeAllViews();
                ImageView iv = new ImageView(context);
                iv.setImageResource(DrawableIds.bg_native_premium);
                iv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenWidthPx / 16 * 9));
                iv.requestLayout();
                addView(iv);
                return;
            }

            // The configured network priority decides which ad source is tried first
            int network = RemoteConfig.getInstance().getInt(
                    AdConfigKeys.flagPriorityKey, AdDefaults.defaultNetPriority);
            // NO_NET hides the footer and the shimmer and loads nothing.
            if (network == AdDefaults.NetPriority.NO_NET.ordinal()) {
                hideAdLayout();
            } else {
                // Without a connection, no network SDK is asked; the in-house pool is used
                // directly.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    loadInHouseAd();
                } else {
                    // Three priority values start with AdMob and five start with Facebook. Any
                    // other value goes straight to the in-house pool.
                    if (network == AdDefaults.NetPriority.GAD_NET.ordinal()
                            || network == AdDefaults.NetPriority.GAD_NO_INTERSTITIAL.ordinal()
                            || network == AdDefaults.NetPriority.GAD_IRON_INTERSTITIAL.ordinal()) {
                        loadAdmobNativeAd();
                    } else if (network == AdDefaults.NetPriority.FG_FLEXIBLE.ordinal()
                            || network == AdDefaults.NetPriority.FB_NET.ordinal()
                            || network == AdDefaults.NetPriority.FB_GAD_INTERSTITIAL.ordinal()
                            || network == AdDefaults.NetPriority.FB_NO_INTERSTITIAL.ordinal()
                            || network == AdDefaults.NetPriority.FB_IRON_INTERSTITIAL.ordinal()) {
                        loadFacebookNativeAd();
                    } else {
                        loadInHouseAd();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadInHouseAd();
        }
    }


    /**
     * Requests one AdMob native ad. The result arrives later through the callbacks below, not from
     * this method.
     */
    private void loadAdmobNativeAd() {
        try {
            // An empty id or a live flag of false is handled like a load failure, so the fallback
            // chain still moves on to the next source.
            if (TextUtils.isEmpty(adUnitId)
                    || !RemoteConfig.getInstance().getBoolean(AdConfigKeys.gadNtGlobalLiveKey, true)) {
                onAdmobFailed();
                return;
            }

            AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                    .forNativeAd(nativeAd -> {
                        // Once the hosting activity is destroyed, the ad is released and never
                        // attached to views.
                        try {
                            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                                nativeAd.destroy();
                                return;
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        // Each paid event logs an ad_impression to Firebase and a revenue entry to
                        // Adjust. Values come in micros, so 1,500,000 micros is sent as 1.5 in the
                        // given currency.
                        nativeAd.setOnPaidEventListener(adValue -> {
                            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
                            if (adValue != null) {
                                Bundle params = new Bundle();
                                params.putString("ad_platform", AdConfigKeys.admobKey);
                                params.putString("ad_source", AdConfigKeys.admobKey);
                                params.putString("ad_format", adUnitId);
                                params.putString("currency", adValue.getCurrencyCode());
                                params.putDouble("value", adValue.getValueMicros() / 1e6);
                                analytics.logEvent("ad_impression", params);
                            }

                            AdjustAdRevenue revenue = new AdjustAdRevenue("admob_sdk");
                            revenue.setRevenue((double) adValue.getValueMicros() / 1e6, adValue.getCurrencyCode());
                            Adjust.trackAdRevenue(revenue);
                        });


                        // The footer is cleared as well, because the NativeAdView that wraps
                        // rootLayout is added back into it below.
                        contentLayout.removeAllViews();
                        headerLayout.removeAllViews();
                        actionLayout.removeAllViews();
                        footerLayout.removeAllViews();
                        // The headline goes into descriptionView and the body into titleView. The
                        // in-house path fills these two views the same way.
                        descriptionView.setText(nativeAd.getHeadline());
                        titleView.setText(nativeAd.getBody());
                        actionButton.setText(nativeAd.getCallToAction());

                        NativeAdView adView = new NativeAdView(context);
                        adView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        MediaView mediaView = new MediaView(context);
                        contentLayout.addView(mediaView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        ImageView iconView = new ImageView(context);
                        headerLayout.addView(iconView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

                        NativeAd.Image icon = nativeAd.getIcon();
                        if (icon != null && icon.getDrawable() != null) {
                            iconView.setImageDrawable(icon.getDrawable());
                            headerLayout.setVisibility(View.VISIBLE);
                            headerLayout.setBackgroundColor(backgroundColor);
                        } else {
                            headerLayout.setVisibility(View.GONE);
                        }

                        // Registering these views with the NativeAdView lets the SDK attribute
                        // clicks and impressions to them; setNativeAd must follow the view
                        // setters.
                        adView.setHeadlineView(descriptionView);
                        adView.setMediaView(mediaView);
                        adView.setCallToActionView(actionButton);
                        adView.setBodyView(titleView);
                        adView.setIconView(iconView);
                        adView.setNativeAd(nativeAd);

                        // A view can have only one parent, so rootLayout is detached first;
                        // addView on a view that still has a parent throws IllegalStateException.
                        ViewGroup parent = (ViewGroup) rootLayout.getParent();
                        if (parent != null) parent.removeView(rootLayout);
                        adView.addView(rootLayout);
                        footerLayout.addView(adView);
                        showAd(true);
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdClicked() {
                            FirebaseAnalytics.getInstance(context)
                                    .logEvent(AdConfigKeys.rectNativeEvent + placement, null);
                        }

                        // AdMob load errors feed the same fallback as the synchronous failures
                        // above.
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            try {
                                onAdmobFailed();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    })
                    .build();

            AdRequest request = new AdRequest.Builder().build();
            adLoader.loadAd(request);

        } catch (Exception e) {
            e.printStackTrace();
            onAdmobFailed();
        }
    }


    /**
     * Loads a Facebook native ad, using a cached manager when AdCacheManager reports one ready, or
     * otherwise a new manager asking for a single ad.
     */
    private void loadFacebookNativeAd() {
        try {
            // Same empty-value rule as the AdMob unit id: remote value first, built-in default
            // second.
            String facebookAdUnitId = RemoteConfig.getInstance().getString(AdConfigKeys.fanNtGlobalKey, AdDefaults.defaultFanNativeId);
            if (TextUtils.isEmpty(facebookAdUnitId)) facebookAdUnitId = AdDefaults.defaultFanNativeId;

            if (TextUtils.isEmpty(facebookAdUnitId)
                    || !RemoteConfig.getInstance().getBoolean(AdConfigKeys.fanNtGlobalLiveKey, true)) {
                onFacebookFailed();
                return;
            }

            // Load state 2 means a preloaded manager is available from the cache
            if (AdCacheManager.getInstance().getState() != 2) {
                // The listener calls AdCacheManager.getNativeAdsManager on both success and error,
                // and ignores what it returns.
                facebookAdsManager = new NativeAdsManager(context, facebookAdUnitId, 1);
                facebookAdsManager.setListener(new NativeAdsManager.Listener() {
                    @Override
                    public void onAdsLoaded() {
                        fetchFacebookAd(context);
                        AdCacheManager.getInstance().getNativeAdsManager(context, null);
                    }

                    @Override
                    public void onAdError(AdError adError) {
                        AdCacheManager.getInstance().getNativeAdsManager(context, null);
                        onFacebookFailed();
                    }
                });
                // The method returns right after starting the load, because the ad is rendered
                // later from onAdsLoaded.
                facebookAdsManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
                return;
            }

            // A cached manager that is missing or not yet loaded counts as a Facebook failure.
            facebookAdsManager = AdCacheManager.getInstance().getNativeAdsManager(context, null);
            if (facebookAdsManager != null && facebookAdsManager.isLoaded()) {
                fetchFacebookAd(context);
            } else {
                onFacebookFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFacebookFailed();
        }
    }

    /**
     * Shows a random item from AdPool. bindViews re-inflates the layout first, which discards
     * anything an earlier network attempt put into it.
     */
    private void loadInHouseAd() {
        bindViews();
        Random random = new Random();
        // With an empty pool there is nothing to show, so the footer is hidden instead.
        if (AdPool.items.isEmpty()) {
            fallbackToDefault();
            return;
        }
        try {
            AdItem ad = AdPool.items.get(random.nextInt(AdPool.items.size()));
            targetPackage = ad.getPackageName();
            ImageLoader imageLoader = new ImageLoader(context);
            // Install state picks both the button text and the click behavior below: an installed
            // app gets the open label, any other app gets a random install label.
            final boolean installed = isPackageInstalled(targetPackage);
            String actionText = installed
                    ? context.getString(StringRes.open_app)
                    : buildRandomActionText(random);
            contentLayout.removeAllViews();
            headerLayout.removeAllViews();
            actionLayout.removeAllViews();
            descriptionView.setText(ad.getTitle());
            String body = ad.getDescription();
            // A missing description hides the body view, so no empty line is shown.
            if (!TextUtils.isEmpty(body)) titleView.setText(body);
            else titleView.setVisibility(View.GONE);
            actionButton.setText(actionText);
            ImageView contentImage = new ImageView(context);
            ImageView iconView = new ImageView(context);
            contentLayout.addView(contentImage, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            headerLayout.addView(iconView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            headerLayout.setVisibility(View.VISIBLE);
            headerLayout.setBackgroundColor(backgroundColor);
            String iconUrl = ad.getIconUrl();
            String contentUrl = ad.getImageUrl();
            final String clickClassName = ad.getActivityName();
            // Both images fall back to bundled drawables when the URL is empty or when starting
            // the load throws.
            if (!TextUtils.isEmpty(iconUrl)) {
                try {
                    imageLoader.load(iconView, iconUrl, DrawableIds.rich_icon_default);
                } catch (Exception e3) {
                    e3.printStackTrace();
                    iconView.setImageResource(DrawableIds.rich_icon_default);
                }
            } else {
                iconView.setImageResource(DrawableIds.rich_icon_default);
            }

            if (!TextUtils.isEmpty(contentUrl)) {
                try {
                    contentLayout.setVisibility(View.VISIBLE);
                    imageLoader.load(contentImage, contentUrl, DrawableIds.rich_rect_banner);
                } catch (Exception e4) {
                    e4.printStackTrace();
                    contentImage.setImageResource(DrawableIds.rich_rect_banner);
                }
            } else {
                contentImage.setImageResource(DrawableIds.rich_rect_banner);
            }

            // Opens the installed app directly, otherwise its store page
            OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An installed app still goes to the store link when the item has no activity
                    // name.
                    if (installed && !TextUtils.isEmpty(clickClassName)) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setComponent(new ComponentName(targetPackage, clickClassName));
                        try {
                            context.startActivity(intent);
                            FirebaseAnalytics.getInstance(context)
                                    .logEvent("INHOUSE_OPEN_APP", null);
                        } catch (Exception e) {
                            // The named activity is missing or not exported: nothing opens.
                            e.printStackTrace();
                        }
                    } else {
                        // The store address is built by appending the package name to a string
                        // resource.
                        context.startActivity(
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(context.getString(StringRes.powerads_link_googleplay)
                                                + targetPackage)));
                        FirebaseAnalytics.getInstance(context)
                                        .logEvent("INHOUSE_CLICK", null);
                    }
                }
            };

            // The same listener is set on the button and the whole footer, so a tap anywhere in
            // the ad opens it.
            actionButton.setOnClickListener(clickListener);
            footerLayout.setOnClickListener(clickListener);

            showAd(true);
        } catch (Exception e) {
            e.printStackTrace();
            fallbackToDefault();
        }
    }


    /**
     * nextInt(5) yields 0 to 4. 0 gives get_it_now, 1 gives free_install, 2 gives try_it_now, and
     * both 3 and 4 give install_app, so install_app is picked two times in five.
     */
    private String buildRandomActionText(Random random) {
        int i = random.nextInt(5);
        if (i != 0) {
            if (i == 1) return context.getString(StringRes.free_install);
            if (i == 2) return context.getString(StringRes.try_it_now);
            return context.getString(StringRes.install_app);
        }
        return context.getString(StringRes.get_it_now);
    }

    private void onFacebookFailed() {
        facebookFailed = true;
        // Sets the flag before trying AdMob, so a later AdMob failure does not loop back to
        // Facebook. Once both have failed, the in-house ad is the last source.
        if (!admobFailed) loadAdmobNativeAd();
        else loadInHouseAd();
    }
    /**
     * Mirror of onFacebookFailed: AdMob is marked failed, then Facebook is tried if it has not
     * failed yet, otherwise the in-house pool.
     */
    private void onAdmobFailed() {
        String message = "onGGLoadError: " + admobFailed;
        admobFailed = true;
        if (!facebookFailed) loadFacebookNativeAd();
        else loadInHouseAd();
    }

    /**
     * The last stop when the in-house pool cannot show anything: the footer and shimmer are
     * hidden.
     */
    private void fallbackToDefault() {
        hideAdLayout();
    }

    /**
     * Both values are read from the app's own attribute namespace. A missing "flag" gives MEDIUM
     * and a missing "theColor" gives BLACK, as ordinals.
     */
    @Override
    public void setAttributes(AttributeSet attrs) {
        placement = attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res-auto",
                "flag",
                AdPlacement.MEDIUM.ordinal());

        colorModeIndex = attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res-auto",
                "theColor",
                ColorMode.BLACK.ordinal());
    }

    /**
     * Draws the Facebook ad stored in nativeAd by fetchFacebookAd. Only actionButton is registered
     * as clickable.
     */
    private void renderFacebookAd(Context context) {
        try {
            if (nativeAd == null) {
                onFacebookFailed();
                return;
            }

            headerLayout.removeAllViews();
            actionLayout.removeAllViews();

            // Index 0 puts the ad options control first in actionLayout.
            AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, null);
            actionLayout.addView(adOptionsView, 0);

            // The advertiser name goes into descriptionView, and the body text into titleView
            // below.
            descriptionView.setText(nativeAd.getAdvertiserName());
            actionButton.setText(nativeAd.getAdCallToAction());

            ArrayList<View> clickableViews = new ArrayList<>();
            clickableViews.add(actionButton);

            if (titleView != null) {
                titleView.setText(nativeAd.getAdBodyText());
            }

            com.facebook.ads.MediaView adIconMedia = new com.facebook.ads.MediaView(context);
            com.facebook.ads.MediaView adChoicesMedia = new com.facebook.ads.MediaView(context);

            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            headerLayout.addView(adIconMedia, params);
            headerLayout.setBackgroundColor(backgroundColor);

            if (contentLayout != null) {
                // The media height here is a full 16:9 of the screen width, with no 20 px
                // reduction as in bindViews. A 1080 px screen gives 603 px here against 583 px
                // there.
                int height = screenWidthPx / 16 * 9;
                contentLayout.setLayoutParams(
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
                contentLayout.requestLayout();
                contentLayout.removeAllViews();
                contentLayout.addView(adChoicesMedia, params);
            }

            // actionButton is the registered container; adChoicesMedia, placed in contentLayout,
            // receives the main media, and adIconMedia in the header receives the icon.
            nativeAd.registerViewForInteraction(
                    actionButton,
                    adChoicesMedia,
                    adIconMedia,
                    clickableViews);

            showAd(false);

        } catch (Exception e) {
            onFacebookFailed();
            String message = "loi: " + e.getMessage();
            e.printStackTrace();
        }
    }

    /**
     * Hides the footer and stops the shimmer without touching the other views. It is public, so
     * callers outside this class can use it too.
     */
    public void hideAdLayout() {
        if (footerLayout != null) {
            footerLayout.setVisibility(View.GONE);
        }
        hideShimmer();
    }

    /**
     * Clears every child and inflates a fresh layout, so each call resets all bound view fields.
     * The screen width is measured here because the premium image and both media heights are sized
     * from it.
     */
    @SuppressLint("SuspiciousIndentation")
    private void bindViews() {
        removeAllViews();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getMetrics(displayMetrics);

        screenWidthPx = displayMetrics.widthPixels;
            RelativeLayout.inflate(context, LayoutIds.exit_ad_layout_new, this);
            headerLayout = findViewById(ViewIds.native_ad_icon);
            descriptionView = findViewById(ViewIds.native_ad_title);
            titleView = findViewById(ViewIds.native_ad_body);
            actionButton = findViewById(ViewIds.native_cta);
            actionLayout = findViewById(ViewIds.native_adchoice_view);
            rootLayout = findViewById(ViewIds.layout_content_ad);
            contentLayout = findViewById(ViewIds.native_layout_media);
            footerLayout = findViewById(ViewIds.root_ad_view);

            // The media area gets a 16:9 height minus 20 px: on a 1080 px screen, 67 * 9 - 20
            // gives 583 px.
            int mediaHeight = screenWidthPx / 16 * 9 - 20;
            contentLayout.setLayoutParams(
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mediaHeight));
            contentLayout.requestLayout();

            // The shimmer starts on every bind and stops in showAd or hideAdLayout.
            shimmerLayout = findViewById(ViewIds.shimmer_view_container);
            shimmerLayout.startShimmer();

            // When called from loadAds, these settings are replaced right afterwards by the
            // resource colors. When called from loadInHouseAd, they stay, with whatever
            // backgroundColor was set last.
            if (colorModeIndex == ColorMode.WHITE.ordinal()) {
                descriptionView.setTextColor(Color.BLACK);
                footerLayout.setBackgroundColor(backgroundColor);
            }
    }

    /**
     * Common last step of every successful render: stops the shimmer, shows the footer, paints the
     * media background and styles the button.
     */
    @Override
    public void showAd(boolean isCustomAd) {
        hideShimmer();
        if (footerLayout != null) {
            footerLayout.setVisibility(View.VISIBLE);
        }
        if (contentLayout != null) {
            contentLayout.setBackgroundColor(backgroundColor);
        }
        AnimationUtils.loadAnimation(context, AnimIds.rich_ad_shake);
        Button button = actionButton;
        if (button != null) {
            button.setBackgroundResource(DrawableIds.material_btn_cta);
        }
    }

    /**
     * Releases any previous ad before taking the next one from facebookAdsManager. A null ad, or
     * one without a call to action, triggers one more pull whose result is kept as is. Up to four
     * further pulls follow while the ad is still null, so the manager is asked at most six times.
     */
    private void fetchFacebookAd(Context context) {
        try {
            if (nativeAd != null) {
                nativeAd.unregisterView();
                nativeAd.destroy();
            }

            nativeAd = facebookAdsManager.nextNativeAd();

            if (nativeAd == null || !nativeAd.hasCallToAction()) {
                nativeAd = facebookAdsManager.nextNativeAd();
            }

            // A few more attempts to get a non-null ad from the manager
            int retry = 0;
            while (nativeAd == null && retry < 4) {
                retry++;
                nativeAd = facebookAdsManager.nextNativeAd();
            }

            // Running out of ads counts as a Facebook failure, the same as a load error.
            if (nativeAd == null) {
                onFacebookFailed();
                return;
            }

            renderFacebookAd(context);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, and that
     * exception is turned into false.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}

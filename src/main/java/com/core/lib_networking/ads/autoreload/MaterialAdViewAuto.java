/*
 * Shows a native ad in a view that reloads itself, drawing in turn on Google Mobile Ads, Facebook
 * Audience Network and a pool of in-house ads. refreshAd starts each cycle: it clears three
 * failure flags, picks the first network from a remote priority value and arms a countdown whose
 * end calls refreshAd again. Failures pass control between fallbackToGoogle and handleGoogleError,
 * which read gglLoadError and fallbackStarted. Within a cycle, a failure on one network moves on
 * to the other, and a second failure ends on showInHouseAd; if that fails too, handleInhouseError
 * hides the view. The bind methods fill the views that initViews inflates, so initViews must run
 * before any ad is shown.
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
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.core.lib_networking.basesdk.app.OpenApplication;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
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
import app.core.lib.ads.manager.AdManager;
import adbase.AdDefaults;
import adbase.AdDefaults.NetPriority;
import houseads.core.AdPool;
import houseads.model.AdItem;
import houseads.util.ImageLoader;
import houseads.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class MaterialAdViewAuto extends BaseAdLayout {

    /**
     * Placement code from the flag attribute. Its value of 4, which the one-argument constructor
     * keeps, matches no AdPlacement ordinal (0 to 2), and it also becomes the suffix of the click
     * event name.
     */
    public int flag = 4;
    /**
     * The primary Google unit, read in initAd. The waterfall ids are read only on failure and
     * never stored here, so every cycle begins on this unit.
     */
    public String adUnitId;
    public long lastLoadTime;
    public NativeAdsManager nativeAdsManager;
    /**
     * Each initViews call replaces this timer, including the call inside showInHouseAd, so
     * refreshAd starts the most recently built one.
     */
    public CountDownTimer refreshTimer;
    /**
     * refreshAd clears all three flags at the start of a cycle. gglLoadError marks a Google
     * failure after the waterfall, fallbackStarted marks that Facebook handed over to Google, and
     * adLoadBlocked marks an in-house failure.
     */
    public boolean gglLoadError = false;
    public boolean fallbackStarted = false;
    public boolean adLoadBlocked = false;
    /**
     * True from the moment refreshAd starts the countdown until it finishes or onTick cancels it;
     * refreshAd uses it to cancel before restarting.
     */
    public boolean timerRunning = false;

    /**
     * The flag attribute holds these ordinals: EXIT 0, MEDIUM 1, SPLASH 2.
     */
    public enum AdPlacement {
        EXIT,
        MEDIUM,
        SPLASH
    }

    /**
     * Views created in code skip setAttributes, so flag stays 4 and themeColor stays BLACK.
     */
    public MaterialAdViewAuto(Context context) {
        super(context);
        initAd();
    }

    public MaterialAdViewAuto(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setAttributes must run before initAd, because initViews reads flag and themeColor.
        setAttributes(attrs);
        initAd();
    }

    public MaterialAdViewAuto(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAttributes(attrs);
        initAd();
    }

    /**
     * Enters the Facebook leg. With a usable placement id, it either loads a new NativeAdsManager
     * or reuses the cached one, and then hands the ad to loadNextFacebookAd. An empty id, a
     * disabled live switch, a failed load or any exception all go to fallbackToGoogle.
     */
    public final void loadFacebookAd() {
        try {
            long now = new Date().getTime();
            String fallbackId = RemoteConfig.getInstance().getString(AdConfigKeys.fanNtGlobalKey, AdDefaults.defaultFanNativeId);
            // The remote value can be empty even when a default is given, so the built-in default
            // is tried again; the check below gives up only if that is empty too.
            if (TextUtils.isEmpty(fallbackId)) {
                fallbackId = AdDefaults.defaultFanNativeId;
            }
            if (TextUtils.isEmpty(fallbackId) || !RemoteConfig.getInstance().getBoolean(AdConfigKeys.fanNtGlobalLiveKey, true)) {
                fallbackToGoogle();
                return;
            }
            // Mode 2 reuses the cached NativeAdsManager instead of loading a new one
            if (AdCacheManager.getInstance().getState() != 2) {
                nativeAdsManager = new NativeAdsManager(context, fallbackId, 1);
                nativeAdsManager.setListener(new NativeAdsManager.Listener() {
                    @Override
                    public void onAdError(AdError adError) {
                        AdCacheManager.getInstance().getNativeAdsManager(context, null);
                        fallbackToGoogle();
                    }

                    @Override
                    public void onAdsLoaded() {
                        lastLoadTime = new Date().getTime();
                        loadNextFacebookAd(context);
                        AdCacheManager.getInstance().getNativeAdsManager(context, null);
                    }
                });
                // MediaCacheFlag.ALL asks the SDK to cache the ad's images and media before
                // onAdsLoaded is called.
                nativeAdsManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
            } else {
                nativeAdsManager = AdCacheManager.getInstance().getNativeAdsManager(context, null);
                // A cached manager that has not finished loading counts as a failure; the code
                // does not wait for it.
                if (nativeAdsManager != null && nativeAdsManager.isLoaded()) {
                    new Date().getTime();
                    loadNextFacebookAd(context);
                } else {
                    fallbackToGoogle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            fallbackToGoogle();
        }
    }

    /**
     * Marks that Facebook has handed over. Google is reloaded only if it has not failed yet;
     * otherwise the chain ends on the in-house ad.
     */
    public final void fallbackToGoogle() {
        fallbackStarted = true;
        if (!gglLoadError) {
            loadGoogleAdWithId(context, adUnitId);
        } else {
            showInHouseAd();
        }
    }

    /**
     * Loads one Google native ad for the given unit. On success it binds the ad and resets
     * failCount; on failure it works through a waterfall of up to two more units before calling
     * handleGoogleError. An empty id, a disabled live switch or a thrown exception go straight to
     * handleGoogleError.
     */
    public final void loadGoogleAdWithId(Context context, String givenAdUnitId) {
        String logMsg = "loadAdA: idAd__" + givenAdUnitId;
        try {
            long now = new Date().getTime();

            if (!TextUtils.isEmpty(givenAdUnitId) && RemoteConfig.getInstance().getBoolean(AdConfigKeys.gadNtGlobalLiveKey, true)) {
                AdLoader.Builder builder = new AdLoader.Builder(context, givenAdUnitId);
                builder.forNativeAd(nativeAd -> {
                    long timeShow = new Date().getTime();
                    // Each paid event is reported both to Firebase as ad_impression and to Adjust.
                    // Micros are divided by 1,000,000, so 2500000 micros become 2.5 in the
                    // reported currency.
                    nativeAd.setOnPaidEventListener(adValue -> {
                        Context ctx = MaterialAdViewAuto.this.context;
                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
                        if (adValue != null) {
                            Bundle params = new Bundle();
                            params.putString("ad_platform", AdConfigKeys.admobKey);
                            params.putString("ad_source", AdConfigKeys.admobKey);
                            params.putString("ad_format", adUnitId);
                            params.putString("currency", adValue.getCurrencyCode());
                            params.putDouble("value", adValue.getValueMicros() / 1000000.0);
                            firebaseAnalytics.logEvent("ad_impression", params);
                        }
                        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("admob_sdk");
                        adjustAdRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                        Adjust.trackAdRevenue(adjustAdRevenue);
                    });
                    AdManager.getInstance().cacheNativeAd(MaterialAdViewAuto.this.context, nativeAd);
                    bindGoogleNativeAd(nativeAd);
                    // A success resets the waterfall position, so the next failure starts again at
                    // the second unit.
                    failCount = 0;
                });

                AdListener adListener = new AdListener() {
                    @Override
                    public void onAdClicked() {
                        // The event name is the configured prefix followed by flag, so flag 1
                        // appends "1".
                        FirebaseAnalytics.getInstance(MaterialAdViewAuto.this.context).logEvent(AdConfigKeys.rectNativeEvent + flag, null);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        try {
                            boolean addAdsNative2 = RemoteConfig.getInstance().getBoolean(AdConfigKeys.gadWaterfallKey, true);
                            // failCount persists across calls and is not reset by refreshAd. If
                            // the primary fails, the count becomes 1 and the second unit loads; if
                            // that fails, 2 and the third unit loads; if that fails, 3 and
                            // handleGoogleError runs. An empty second or third id, or the
                            // waterfall switch turned off, skips straight to handleGoogleError.
                            failCount++;
                            if (addAdsNative2) {
                                if (failCount == 1) {
                                    String logG = "loadNativeAdsManager: onAdFailedToLoad" + failCount;
                                    String gglNativeAdId = RemoteConfig.getInstance().getString(AdConfigKeys.gadNtGlobal2Key, AdDefaults.defaultNativeAdUnitId2);
                                    if (!TextUtils.isEmpty(gglNativeAdId)) {
                                        loadGoogleAdWithId(context, gglNativeAdId);
                                        // The return stops handleGoogleError from running while
                                        // the waterfall load is still pending.
                                        return;
                                    }
                                } else if (failCount == 2) {
                                    String logG = "loadNativeAdsManager: onAdFailedToLoad" + failCount;
                                    String gglNativeAdId = RemoteConfig.getInstance().getString(AdConfigKeys.gadNtGlobal3Key, AdDefaults.defaultNativeAdUnitId3);
                                    if (!TextUtils.isEmpty(gglNativeAdId)) {
                                        loadGoogleAdWithId(context, gglNativeAdId);
                                        return;
                                    }
                                }
                            }
                            handleGoogleError();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                // Loading is asynchronous, so the callbacks above run later, after refreshAd has
                // already checked whether to arm the timer.
                builder.withAdListener(adListener).build().loadAd(new AdRequest.Builder().build());
            } else {
                handleGoogleError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            handleGoogleError();
        }
    }

    /**
     * Fills the inflated views from the inherited Facebook nativeAd and registers them with the
     * SDK. A null ad or any exception hands over to Google through fallbackToGoogle.
     */
    public final void bindFacebookAd(Context context) {
        try {
            if (nativeAd == null) {
                fallbackToGoogle();
                return;
            }
            // The containers are cleared first so that repeated binds do not stack icon and
            // AdChoices views.
            iconContainer.removeAllViews();
            adChoiceContainer.removeAllViews();
            AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, null);
            adChoiceContainer.addView(adOptionsView, 0);

            titleText.setText(nativeAd.getAdvertiserName());
            ctaButton.setText(nativeAd.getAdCallToAction());

            ArrayList<View> clickableViews = new ArrayList<>();
            // The CTA button is the only view passed as clickable.
            clickableViews.add(ctaButton);

            if (bodyText != null) {
                bodyText.setText(nativeAd.getAdBodyText());
                bodyText.setVisibility(VISIBLE);
            }
            // Removes the click handler that an in-house ad may have set on the root view.
            rootAdView.setOnClickListener(null);

            MediaView adIcon = new MediaView(context);
            MediaView adCover = new MediaView(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            iconContainer.addView(adIcon, layoutParams);
            iconContainer.setBackgroundColor(backgroundColor);

            if (mediaContainer != null) {
                // The height is 9/16 of the screen width, with the integer division done first: a
                // width of 1080 gives 1080/16 = 67, times 9 = 603 pixels.
                mediaContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth / 16 * 9));
                mediaContainer.requestLayout();
                mediaContainer.removeAllViews();
                mediaContainer.addView(adCover, layoutParams);
            }

            // Registration ties impressions and clicks to these views; loadNextFacebookAd
            // unregisters the ad before it takes the next one.
            nativeAd.registerViewForInteraction(ctaButton, adCover, adIcon, clickableViews);

            showAdLayout(false);
        } catch (Exception e) {
            fallbackToGoogle();
            String errMsg = "loi: " + e.getMessage();
            e.printStackTrace();
        }
    }

    /**
     * The parameter is Google's NativeAd and shadows the inherited Facebook nativeAd field, which
     * this method leaves unchanged. The existing contentLayout is moved into a new NativeAdView so
     * the SDK can track the asset views. Exceptions are only printed, and no fallback runs.
     */
    public final void bindGoogleNativeAd(NativeAd nativeAd) {
        try {
            mediaContainer.removeAllViews();
            iconContainer.removeAllViews();
            adChoiceContainer.removeAllViews();
            // Clearing rootAdView drops the NativeAdView left by any earlier bind.
            rootAdView.removeAllViews();

            titleText.setText(nativeAd.getHeadline());
            bodyText.setText(nativeAd.getBody());
            // An in-house ad may have hidden the body, and its click handler is not this ad's.
            bodyText.setVisibility(VISIBLE);
            rootAdView.setOnClickListener(null);
            ctaButton.setText(nativeAd.getCallToAction());

            NativeAdView adView = new NativeAdView(context);
            adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            com.google.android.gms.ads.nativead.MediaView mediaView = new com.google.android.gms.ads.nativead.MediaView(context);
            mediaContainer.addView(mediaView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            ImageView iconView = new ImageView(context);
            iconContainer.addView(iconView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            NativeAd.Image icon = nativeAd.getIcon();

            if (icon != null && icon.getDrawable() != null) {
                iconView.setImageDrawable(icon.getDrawable());
                iconContainer.setVisibility(View.VISIBLE);
                iconContainer.setBackgroundColor(backgroundColor);
            } else {
                // A Google native ad may have no icon, so the empty container is hidden.
                iconContainer.setVisibility(View.GONE);
            }

            adView.setHeadlineView(titleText);
            adView.setMediaView(mediaView);
            adView.setCallToActionView(ctaButton);
            adView.setBodyView(bodyText);
            adView.setIconView(iconView);
            // setNativeAd comes after the asset setters, so the SDK sees every asset view when it
            // registers the ad.
            adView.setNativeAd(nativeAd);

            // A view can have only one parent, and addView throws IllegalStateException otherwise.
            // contentLayout still sits in the layout or in the previous NativeAdView, so it is
            // detached first.
            ViewGroup parent = (ViewGroup) contentLayout.getParent();
            if (parent != null) {
                parent.removeView(contentLayout);
            }

            adView.addView(contentLayout);
            rootAdView.addView(adView);

            showAdLayout(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the current Facebook ad with the next one from nativeAdsManager, first
     * unregistering and destroying the old ad. nextNativeAd is called up to six times: once, then
     * once more if the result is null or has no call-to-action, then up to four more times while
     * the result is null. A null result after that goes to fallbackToGoogle; otherwise
     * bindFacebookAd shows the ad.
     */
    public final void loadNextFacebookAd(Context context) {
        try {
            if (nativeAd != null) {
                nativeAd.unregisterView();
                nativeAd.destroy();
            }

            nativeAd = nativeAdsManager.nextNativeAd();

            if (nativeAd == null || !nativeAd.hasCallToAction()) {
                nativeAd = nativeAdsManager.nextNativeAd();
            }

            int retryCount = 0;

            while (nativeAd == null && retryCount < 4) {
                retryCount++;
                nativeAd = nativeAdsManager.nextNativeAd();
            }

            if (nativeAd == null) {
                fallbackToGoogle();
                return;
            }

            bindFacebookAd(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The last source in the chain: it rebuilds the layout, picks a random AdPool item and shows
     * it with its own click handling. An empty pool or any exception goes to handleInhouseError.
     */
    public final void showInHouseAd() {
        // initViews re-inflates the layout and recreates refreshTimer, which discards the views a
        // network ad left behind.
        initViews();

        Random random = new Random();

        if (AdPool.items.isEmpty()) {
            handleInhouseError();
            return;
        }

        try {
            AdItem advert = AdPool.items.get(random.nextInt(AdPool.items.size()));

            // Stored in the field because the click listener reads targetPackage at tap time, not
            // when the listener is built.
            targetPackage = advert.getPackageName();
            ImageLoader imageLoader = new ImageLoader(context);
            boolean isInstalled = isPackageInstalled(targetPackage);

            String ctaText;
            // An installed app gets the open label. Otherwise an index from 0 to 4 is drawn; 3 and
            // 4 both fall to install_app, giving it two chances in five and each other label one.
            if (isInstalled) {
                ctaText = context.getString(StringRes.open_app);
            } else {
                int ctaIndex = random.nextInt(5);
                switch (ctaIndex) {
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

            mediaContainer.removeAllViews();
            iconContainer.removeAllViews();
            adChoiceContainer.removeAllViews();

            titleText.setText(advert.getTitle());

            String body = advert.getDescription();
            if (!TextUtils.isEmpty(body)) {
                bodyText.setText(body);
            } else {
                // The body stays hidden until the next bind makes it visible again.
                bodyText.setVisibility(GONE);
            }

            ctaButton.setText(ctaText);

            ImageView bannerImage = new ImageView(context);
            ImageView iconImage = new ImageView(context);

            mediaContainer.addView(bannerImage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            iconContainer.addView(iconImage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            iconContainer.setVisibility(VISIBLE);
            iconContainer.setBackgroundColor(backgroundColor);

            String iconUrl = advert.getIconUrl();
            String bannerUrl = advert.getImageUrl();
            String activityName = advert.getActivityName();

            // ImageLoader is given a placeholder; a missing URL or a thrown exception sets the
            // placeholder directly.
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
                    mediaContainer.setVisibility(VISIBLE);
                    imageLoader.load(bannerImage, bannerUrl, DrawableIds.rich_rect_banner);
                } catch (Exception e) {
                    e.printStackTrace();
                    bannerImage.setImageResource(DrawableIds.rich_rect_banner);
                }
            } else {
                bannerImage.setImageResource(DrawableIds.rich_rect_banner);
            }

            OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Launching the app needs both an installed package and an activity name;
                    // otherwise the store link prefix plus the package is opened.
                    if (isInstalled && !TextUtils.isEmpty(activityName)) {
                        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                        launchIntent.setComponent(new ComponentName(targetPackage, activityName));
                        try {
                            context.startActivity(launchIntent);
                            FirebaseAnalytics.getInstance(context).logEvent("INHOUSE_OPEN_APP", null);
                        } catch (Exception e) {
                            // The named activity is missing or not exported: nothing opens.
                            e.printStackTrace();
                        }
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(StringRes.powerads_link_googleplay) + targetPackage));
                        context.startActivity(intent);
                        FirebaseAnalytics.getInstance(context).logEvent("INHOUSE_CLICK", null);
                    }
                }
            };

            ctaButton.setOnClickListener(clickListener);
            // The whole ad root is clickable as well as the button; both network bind methods
            // clear this root listener.
            rootAdView.setOnClickListener(clickListener);

            showAdLayout(true);
        } catch (Exception e) {
            e.printStackTrace();
            handleInhouseError();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package it cannot find, and that becomes
     * false.
     */
    public final boolean isPackageInstalled(String pkgName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    /**
     * Records the Google failure. Facebook is tried only if it has not already handed over to
     * Google; otherwise the chain ends on the in-house ad.
     */
    public final void handleGoogleError() {
        String logG = "onGGLoadError: " + gglLoadError;
        gglLoadError = true;
        if (!fallbackStarted) {
            loadFacebookAd();
        } else {
            showInHouseAd();
        }
    }

    /**
     * In-house is the last source: a failure here hides the view and, with both networks failed
     * too, keeps the timer from scheduling another reload.
     */
    public final void handleInhouseError() {
        adLoadBlocked = true;
        hideAdLayout();
    }

    /**
     * Starts one load cycle and, unless every source failed at once, re-arms the reload timer.
     * Premium or ad-free users get a hidden view and no timer. With no network, the in-house ad is
     * shown and no timer starts either.
     */
    public final void refreshAd() {
        if (NetworkUtils.isNetworkAvailable(context) && !PrefsHelper.isPremium() && !PrefsHelper.isAdsRemoved()) {
            // A view hidden by an earlier failure is shown again, with shimmer, while the new load
            // runs.
            if (rootAdView != null && rootAdView.getVisibility() == GONE) {
                rootAdView.setVisibility(VISIBLE);
                if (mediaContainer != null) {
                    mediaContainer.setBackgroundColor(Color.WHITE);
                }
                showShimmer();
            }
        }

        if (PrefsHelper.isPremium() || PrefsHelper.isAdsRemoved()) {
            hideAdLayout();
            return;
        }

        // The priority is compared with NetPriority ordinals; a value outside the listed groups
        // goes straight to the in-house ad.
        int flagType = RemoteConfig.getInstance().getInt(AdConfigKeys.flagPriorityKey, AdDefaults.defaultNetPriority);

        // A new cycle tries every source again.
        gglLoadError = false;
        fallbackStarted = false;
        adLoadBlocked = false;

        if (flagType == NetPriority.NO_NET.ordinal()) {
            // NO_NET hides the view but does not return, so the timer below still runs and the
            // next cycle reads the priority again.
            hideAdLayout();
        } else if (!NetworkUtils.isNetworkAvailable(context)) {
            showInHouseAd();
            return;
        } else {
            if (flagType == NetPriority.GAD_NET.ordinal() || flagType == NetPriority.GAD_NO_INTERSTITIAL.ordinal() || flagType == NetPriority.GAD_IRON_INTERSTITIAL.ordinal()) {
                loadGoogleAdWithId(context, adUnitId);
            } else if (flagType == NetPriority.FG_FLEXIBLE.ordinal() || flagType == NetPriority.FB_NET.ordinal() || flagType == NetPriority.FB_GAD_INTERSTITIAL.ordinal() || flagType == NetPriority.FB_NO_INTERSTITIAL.ordinal() || flagType == NetPriority.FB_IRON_INTERSTITIAL.ordinal()) {
                loadFacebookAd();
            } else {
                showInHouseAd();
            }
        }

        // The timer is skipped only when all three flags were set in this cycle.
        if (gglLoadError && fallbackStarted && adLoadBlocked) return;
        // The SDK loads report back later, so the flags can be all set here only when every source
        // failed without waiting, for example with empty unit ids and an empty AdPool. Cancelling
        // first means start always begins a full reload period.
        if (timerRunning) {
            refreshTimer.cancel();
        }

        timerRunning = true;
        refreshTimer.start();

        String logG = "refreshAd: 222" + gglLoadError + "__" + fallbackStarted + "__" + adLoadBlocked + "__" + timerRunning;
    }

    /**
     * Reads the flag and theColor attributes from the app namespace as raw integers; when they are
     * absent the defaults are MEDIUM (1) and BLACK (0).
     */
    public void setAttributes(AttributeSet attrs) {
        flag = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "flag", AdPlacement.MEDIUM.ordinal());
        themeColor = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "theColor", ThemeColor.BLACK.ordinal());
    }

    /**
     * Ends the loading state: the shimmer stops, the root is shown, and the media area switches
     * from the white used while loading to the themed background.
     */
    public void showAdLayout(boolean isAnimation) {
        hideShimmer();

        if (rootAdView != null) {
            rootAdView.setVisibility(VISIBLE);
        }

        if (mediaContainer != null) {
            mediaContainer.setBackgroundColor(backgroundColor);
        }

        AnimationUtils.loadAnimation(context, AnimIds.rich_ad_shake);

        if (ctaButton != null) {
            ctaButton.setBackgroundResource(DrawableIds.material_btn_cta);
        }
    }

    public void hideAdLayout() {
        if (rootAdView != null) {
            rootAdView.setVisibility(GONE);
        }

        hideShimmer();
    }

    /**
     * Rebuilds the ad views from scratch and creates a fresh reload timer; every bind method
     * relies on the view fields assigned here. Calling removeAllViews first keeps repeated calls,
     * such as the one from showInHouseAd, from stacking layouts.
     */
    public final void initViews() {
        removeAllViews();

        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getMetrics(metrics);

        screenWidth = metrics.widthPixels;


        int adPlacement = flag;
        if (adPlacement == AdPlacement.EXIT.ordinal()) {
            inflate(context, LayoutIds.exit_ad_layout_new, this);

        } else {
            inflate(context, LayoutIds.exit_ad_layout_new, this);
        }



        iconContainer = findViewById(ViewIds.native_ad_icon);
        titleText = findViewById(ViewIds.native_ad_title);
        bodyText = findViewById(ViewIds.native_ad_body);
        ctaButton = findViewById(ViewIds.native_cta);
        adChoiceContainer = findViewById(ViewIds.native_adchoice_view);
        contentLayout = findViewById(ViewIds.layout_content_ad);
        mediaContainer = findViewById(ViewIds.native_layout_media);
        rootAdView = findViewById(ViewIds.root_ad_view);

        // The media height is 9/16 of the screen width minus 20 pixels: a width of 1080 gives 603
        // - 20 = 583.
        mediaContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (screenWidth / 16 * 9) - 20));

        mediaContainer.requestLayout();

        shimmerContainer = findViewById(ViewIds.shimmer_view_container);
        shimmerContainer.startShimmer();

        if (themeColor == ThemeColor.WHITE.ordinal()) {
            titleText.setTextColor(Color.BLACK);
            rootAdView.setBackgroundColor(Color.WHITE);
        }


        // The reload period in seconds, taken from remote config.
        int reloadSeconds = RemoteConfig.getInstance().getInt(AdConfigKeys.nativeTimeReloadKey, AdDefaults.defaultReloadSeconds);

        // Reloads the ad when the countdown ends, as long as the hosting activity is still in front and online
        refreshTimer = new CountDownTimer(reloadSeconds * 1000, 2000) {

            // Every 2 seconds this checks that the view's context is the activity the app reports
            // as current, that the app is resumed and that the network is up. If any check fails,
            // the countdown is cancelled, and only a later refreshAd starts it again.
            public void onTick(long milliseconds) {
                timerRunning = true;
                if (getContext() instanceof Activity && (!((Activity) getContext()).equals(OpenApplication.getActivity()) || !OpenApplication.isResumed() || !NetworkUtils.isNetworkAvailable(context))) {
                    timerRunning = false;
                    refreshTimer.cancel();
                }
            }

            // This repeats the onTick checks, so with a context that is not an Activity the
            // countdown runs out without reloading.
            public void onFinish() {
                timerRunning = false;
                if (getContext() instanceof Activity && ((Activity) getContext()).equals(OpenApplication.getActivity()) && OpenApplication.isResumed() && NetworkUtils.isNetworkAvailable(context)) {
                    refreshAd();
                }
            }
        };
    }

    /**
     * Sets the colors and the primary Google unit, then starts the first cycle through refreshAd.
     * Premium or ad-free users get a static image instead, and no timer. Any exception falls back
     * to the in-house ad.
     */
    public final void initAd() {
        try {
            backgroundColor = ContextCompat.getColor(context, ColorIds.piscesxx_richs_ads_bg);
            // initViews must run before the theme lines below, because they use the views it
            // finds.
            initViews();

            if (themeColor == ThemeColor.WHITE.ordinal()) {
                titleText.setTextColor(ContextCompat.getColor(context, ColorIds.text_color_ads_title2));
                bodyText.setTextColor(ContextCompat.getColor(context, ColorIds.text_color_ads_body2));
                backgroundColor = ContextCompat.getColor(context, ColorIds.piscesxx_richs_ads_bg2);
                rootAdView.setBackgroundColor(Color.WHITE);
            }

            adUnitId = RemoteConfig.getInstance().getString(AdConfigKeys.gadNtGlobalKey, AdDefaults.defaultNativeAdUnitId);

            if (TextUtils.isEmpty(adUnitId)) {
                adUnitId = AdDefaults.defaultNativeAdUnitId;
            }
            // screenWidth was set by initViews above, so the image gets the 16:9 height, for
            // example 603 pixels for a width of 1080.
            if (PrefsHelper.isPremium() || PrefsHelper.isAdsRemoved()) {
                hideShimmer();
                removeAllViews();

                ImageView premiumImage = new ImageView(context);
                premiumImage.setImageResource(DrawableIds.bg_native_premium);
                premiumImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth / 16 * 9));
                premiumImage.requestLayout();

                addView(premiumImage);
                return;
            }

            refreshAd();
        } catch (Exception e) {
            e.printStackTrace();
            showInHouseAd();
        }
    }
}

/*
 * Fills one banner-sized slot with an ad chosen by a remote-configured network priority, using a
 * fallback waterfall of AdMob native, Facebook native, AdMob adaptive banner, Facebook banner and
 * an in-house promo picked from AdPool. Each loader either binds its ad into adsLayout or calls
 * its matching ...Done handler. That handler marks the step as done and starts the first step
 * whose flag is still false. A CountDownTimer reloads the slot after the remote reload interval
 * while the view is shown and online. onResume either refreshes right away or restarts that
 * countdown. Premium or ads-removed users get the view hidden at every entry point.
 */
package com.core.lib_networking.ads.singleads;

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
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdsManager;
import com.facebook.shimmer.ShimmerFrameLayout;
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
import ads.AdCacheManager;
import ads.RemoteConfig;
import app.core.lib.ads.manager.AdManager;
import app.ads.model.NativeAdWrapper;
import adbase.AdDefaults;
import houseads.core.AdPool;
import houseads.model.AdItem;
import houseads.util.ImageLoader;
import houseads.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class FlexibleBannerSingle extends BaseAdLayout {
    private String tag = "FlexibleBanner";
    private LinearLayout adsLayout;
    /**
     * Read from the XML "flag" attribute, default 1; it is appended to the AdMob banner click
     * event name.
     */
    private int flag = 1;
    private CountDownTimer countDownTimer;
    private String admobBannerId;
    private String admobNativeId;
    private AdView admobBannerView;
    /**
     * Waterfall progress: each ...Done handler sets its own flag and then starts the first step
     * that is still unmarked. Only this class writes these flags, and it only ever sets them to
     * true, so on a later refresh a failing step skips past the steps already marked. gadDone is
     * set by onGadDone, which the Facebook native path calls.
     */
    private boolean bannerDone = false;
    private boolean nativeDone = false;
    private boolean gadDone = false;
    private boolean fbDone = false;
    /**
     * Set when the in-house fallback has nothing to show; the timer conditions in onResume and
     * refreshAds read it.
     */
    private boolean giveUp = false;
    /**
     * Screen width in dp, truncated to an int in initBanner; it sizes the adaptive AdMob banner.
     */
    private int adWidthDp;

    /**
     * Epoch millis of the last load attempt or fill. It starts at 0, so the first onResume is
     * always outside the reload window.
     */
    private long lastRefreshTime = 0;
    /**
     * Marks a running countdown. It is true from just before start and on every tick, and false
     * after onFinish or after onTick cancels.
     */
    boolean timeOver = false;

    public FlexibleBannerSingle(Context context) {
        super(context);
        // This constructor skips setAttributes, so flag stays 1 and theme keeps whatever value
        // BaseAdLayout gives it.
        initBanner();
    }

    public FlexibleBannerSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before initBanner, which picks the background color from theme.
        setAttributes(attrs);
        initBanner();
    }

    public FlexibleBannerSingle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAttributes(attrs);
        initBanner();
    }

    private AdSize getAdSize() {
        // Example: 1080 px at density 2.75 gives 392.7, stored as 392 dp, so the banner gets the
        // anchored adaptive height for a 392 dp width.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ctx, adWidthDp);
        String TAG = "getAdSize: " + adSize.getHeight();
        return adSize;
    }

    /**
     * Last step of the waterfall, and also the direct choice when the device is offline. An empty
     * pool hides the whole view through giveUp.
     */
    private void showInhouseAd() {
        Random random = new Random();
        if (AdPool.items.isEmpty()) {
            giveUp();
            return;
        }

        try {

            adsLayout.removeAllViews();
            // The same layout as the Facebook native path is freshly inflated. bindViews must come
            // after addView because it searches this view for the shared fields.
            View adView = RelativeLayout.inflate(ctx, LayoutIds.df_ad_fb_view2, null);
            adView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            adView.requestLayout();
            adsLayout.addView(adView);
            bindViews(this);

            // Uniform random pick from the pool on each call.
            AdItem index = AdPool.items.get(random.nextInt(AdPool.items.size()));
            packageName = index.getPackageName();
            ImageLoader imageLoader = new ImageLoader(ctx);
            boolean isPackageInstalled = isPackageInstalled(packageName);
            String adButtonText = "";
            if (!isPackageInstalled) {
                // nextInt(5) yields 0 to 4, and both 3 and 4 reach default. So install_app shows 2
                // times in 5, and each other label shows 1 time in 5.
                switch (random.nextInt(5)) {
                    case 0:
                        adButtonText = ctx.getString(StringRes.get_it_now);
                        break;
                    case 1:
                        adButtonText = ctx.getString(StringRes.free_install);
                        break;
                    case 2:
                        adButtonText = ctx.getString(StringRes.try_it_now);
                        break;
                    default:
                        adButtonText = ctx.getString(StringRes.install_app);
                }
            } else {
                adButtonText = ctx.getString(StringRes.open_app);
            }
            // The containers are emptied so that only the views added below are shown.
            mediaContainer.removeAllViews();
            iconContainer.removeAllViews();
            adChoiceContainer.removeAllViews();

            titleView.setText(index.getTitle());

            final String bodyText = index.getDescription();
            if (!TextUtils.isEmpty(bodyText)) {
                bodyView.setText(bodyText);
            } else {
                // The layout is re-inflated on every call, so a body hidden here does not carry
                // over to the next in-house ad.
                bodyView.setVisibility(View.GONE);
            }

            ctaButton.setText(adButtonText);

            ImageView bannerImage = new ImageView(ctx);
            ImageView iconImage = new ImageView(ctx);

            bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
            mediaContainer.addView(bannerImage, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            iconContainer.addView(iconImage, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            iconContainer.setVisibility(View.VISIBLE);
            iconContainer.setBackgroundColor(backgroundColor);
            mediaContainer.setVisibility(View.VISIBLE);

            String icon = index.getIconUrl();
            String image = index.getImageUrl();
            String activityName = index.getActivityName();

            // A load failure or a missing URL both show the default icon drawable.
            if (!TextUtils.isEmpty(icon)) {
                try {
                    imageLoader.load(iconImage, icon, DrawableIds.rich_icon_default);
                } catch (Exception e) {
                    e.printStackTrace();
                    iconImage.setImageResource(DrawableIds.rich_icon_default);
                }
            } else {
                iconImage.setImageResource(DrawableIds.rich_icon_default);
            }

            if (!TextUtils.isEmpty(image)) {
                try {
                    imageLoader.load(bannerImage, image, DrawableIds.rich_smart_banner);
                } catch (Exception e) {
                    e.printStackTrace();
                    bannerImage.setImageResource(DrawableIds.rich_smart_banner);
                }
            } else {
                // The fallback drawable is centered rather than stretched, unlike a loaded image,
                // which stays FIT_XY.
                bannerImage.setImageResource(DrawableIds.rich_smart_banner);
                bannerImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            // For an installed package with a known activity, the click launches that component
            // explicitly. In every other case, including installed but no activity name, it opens
            // the powerads_link_googleplay string with the package name appended. The listener
            // reads the packageName field at click time.
            OnClickListener listener = new OnClickListener() {
                public void onClick(View view) {
                    // isPackageInstalled is captured once, when the ad is bound, not when it is
                    // clicked.
                    if (isPackageInstalled && !TextUtils.isEmpty(activityName)) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setComponent(new ComponentName(packageName, activityName));
                        try {
                            ctx.startActivity(intent);
                            FirebaseAnalytics.getInstance(ctx).logEvent("INHOUSE_OPEN_APP", null);
                        } catch (Exception e) {
                            // The named activity is missing or not exported: nothing opens.
                            e.printStackTrace();
                        }
                        return;
                    }
                    ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ctx.getString(StringRes.powerads_link_googleplay) + packageName)));
                    FirebaseAnalytics.getInstance(ctx).logEvent("INHOUSE_CLICK", null);
                }
            };
            // The CTA and the whole content area share one listener, so either one triggers the
            // same action.
            ctaButton.setOnClickListener(listener);
            contentView.setOnClickListener(listener);

            setAdVisible(true);
        } catch (Exception e3) {
            e3.printStackTrace();
            giveUp();
        }

    }


    /**
     * Reached when the Facebook native step fails or is disabled. Starting from AdMob priority
     * with every network failing, the chain runs AdMob native, then Facebook native (here), then
     * AdMob banner, then Facebook banner, then in-house.
     */
    private void onGadDone() {
        gadDone = true;
        if (!nativeDone) {
            loadAdmobNative();
        } else if (!bannerDone) {
            loadAdmobBanner();
        } else if (!fbDone) {
            loadFbBanner();
        } else {
            showInhouseAd();
        }
    }

    /**
     * Reached after the Facebook banner. It does not look at gadDone, so once native and banner
     * are done the next step is in-house.
     */
    private void onFbDone() {
        fbDone = true;
        if (!nativeDone) {
            loadAdmobNative();
        } else if (!bannerDone) {
            loadAdmobBanner();
        } else {
            showInhouseAd();
        }
    }

    /**
     * Reached after the AdMob native step. Facebook native comes next if it has not run yet.
     */
    private void onNativeDone() {
        nativeDone = true;
        if (!gadDone) {
            tryFbNative();
        } else if (!bannerDone) {
            loadAdmobBanner();
        } else if (!fbDone) {
            loadFbBanner();
        } else {
            showInhouseAd();
        }
    }

    /**
     * Reached after the AdMob banner. With gadDone and fbDone both set, the in-house ad is shown.
     */
    private void onBannerDone() {
        bannerDone = true;
        if (!gadDone) {
            tryFbNative();
        } else if (!fbDone) {
            loadFbBanner();
        } else {
            showInhouseAd();
        }
    }

    /**
     * Records that no ad source is left, then clears and hides the slot.
     */
    private void giveUp() {
        giveUp = true;
        hideAd();
    }

    /**
     * Outside the reload window this does a full refresh. Inside it, a stopped countdown is
     * restarted only when the view is visible, taller than 30 px, online, and not premium or
     * ads-removed.
     */
    public void onResume() {
        if (!isWithinReloadWindow(lastRefreshTime)) {
            refreshAds();
        } else {
            // True unless bannerDone, gadDone and giveUp are all set.
            if (!bannerDone || !gadDone || !giveUp) {
                if (!timeOver) {
                    if (this.getVisibility() == View.VISIBLE && this.getHeight() > 30 && NetworkUtils.isNetworkAvailable(ctx) && !PrefsHelper.isPremium() && !PrefsHelper.isAdsRemoved()) {
                        String TAG = "onResume: countDownTimer" + timeOver;
                        if (countDownTimer != null) {
                            // start() begins the full interval again; it does not resume the
                            // remaining time.
                            countDownTimer.start();
                        }
                    }
                }
            }
        }
    }

    /**
     * Inflates the container into this view. adsLayout is the single host that every ad variant
     * replaces.
     */
    private void initViews() {
        RelativeLayout.inflate(ctx, LayoutIds.base_layout_banner, this);
        shimmerView = findViewById(ViewIds.shimmer_view_container);
        adsLayout = findViewById(ViewIds.layout_banner_base);
        shimmerView.startShimmer();
    }

    /**
     * Decides which network starts the waterfall and (re)starts the reload countdown.
     */
    private void refreshAds() {
        if (NetworkUtils.isNetworkAvailable(ctx) && !PrefsHelper.isPremium() && !PrefsHelper.isAdsRemoved()) {
            // A view hidden earlier by hideAd is shown again here once ads are allowed and the
            // network is up.
            if (this.getVisibility() == View.GONE) {
                this.setVisibility(View.VISIBLE);
                if (mediaContainer != null) {
                    mediaContainer.setBackgroundColor(backgroundColor);
                }
                showBanner();
            }
        }
        // Premium or ads-removed returns before the timer block, so no countdown starts.
        if (PrefsHelper.isPremium() || PrefsHelper.isAdsRemoved()) {
            hideAd();
            return;
        }
        // An empty remote value falls back to the built-in unit id, and the same happens for the
        // native id below.
        admobBannerId = RemoteConfig.getInstance().get(AdConfigKeys.gadBannerGlobalKey, AdDefaults.defaultBannerAdUnitId);
        if (TextUtils.isEmpty(admobBannerId)) {
            admobBannerId = AdDefaults.defaultBannerAdUnitId;
        }
        admobNativeId = RemoteConfig.getInstance().get(AdConfigKeys.gadNtGlobal3Key, AdDefaults.defaultNativeAdUnitId);
        if (TextUtils.isEmpty(admobNativeId)) {
            admobNativeId = AdDefaults.defaultNativeAdUnitId;
        }
        // The remote integer is compared with NetPriority ordinals, so the order of the enum
        // constants defines what each number selects.
        int netPriority = RemoteConfig.getInstance().get(AdConfigKeys.flagPriorityKey, AdDefaults.defaultNetPriority);
        String TAG = "refresh: netPriority " + netPriority;
        // NO_NET hides the view but does not return. Unlike the offline branch, it still reaches
        // the timer block below.
        if (netPriority == AdDefaults.NetPriority.NO_NET.ordinal()) {
            hideAd();
        } else if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showInhouseAd();
            return;
        } else if (netPriority == AdDefaults.NetPriority.GAD_NET.ordinal()
                || netPriority == AdDefaults.NetPriority.GAD_NO_INTERSTITIAL.ordinal()
                || netPriority == AdDefaults.NetPriority.GAD_IRON_INTERSTITIAL.ordinal()) {
            loadAdmobNative();
        } else if (netPriority == AdDefaults.NetPriority.FG_FLEXIBLE.ordinal()
                || netPriority == AdDefaults.NetPriority.FB_NET.ordinal()
                || netPriority == AdDefaults.NetPriority.FB_GAD_INTERSTITIAL.ordinal()
                || netPriority == AdDefaults.NetPriority.FB_NO_INTERSTITIAL.ordinal()
                || netPriority == AdDefaults.NetPriority.FB_IRON_INTERSTITIAL.ordinal()) {
            tryFbNative();
        } else {
            // Any priority outside the listed ordinals goes straight to the in-house ad.
            showInhouseAd();
        }

        if (!bannerDone || !gadDone || !giveUp) {
            // A running countdown is cancelled first, so the start below always gives a full new
            // interval. timeOver is set before start so that onResume sees it as running.
            if (timeOver) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
            timeOver = true;
            if (countDownTimer != null) {
                countDownTimer.start();
            }
        }

    }

    public void setAttributes(AttributeSet attrs) {
        // The attributes are read by namespace URI and name; when absent, they fall back to flag 1
        // and the BLACK theme ordinal.
        flag = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "flag", 1);
        theme = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "theColor", AdTheme.BLACK.ordinal());
    }

    /**
     * adsLayout is still null when initBanner hides a premium user before initViews runs, hence
     * the check.
     */
    public void hideAd() {
        clearAdViews();
        if (adsLayout != null) {
            adsLayout.removeAllViews();
        }
        setVisibility(GONE);
    }

    /**
     * Measures the screen, sets the theme color, builds the reload timer, inflates the container
     * and runs the first refresh, in that order.
     */
    public void initBanner() {
        try {
            DisplayMetrics outMetrics = new DisplayMetrics();
            ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(outMetrics);
            screenWidthPx = outMetrics.widthPixels;
            float screenWidthDp = screenWidthPx / outMetrics.density;
            adWidthDp = (int) screenWidthDp;
            backgroundColor = ContextCompat.getColor(ctx, ColorIds.piscesxx_richs_ads_bg);
            // The WHITE theme swaps in the second background color; bindViews applies the same
            // swap again for each bound layout.
            if (theme == AdTheme.WHITE.ordinal()) {
                backgroundColor = ContextCompat.getColor(ctx, ColorIds.piscesxx_richs_ads_bg2);
            }
            setBackgroundColor(backgroundColor);
            // Returning here leaves countDownTimer and adsLayout null. The null checks on the
            // timer in onResume and refreshAds cover this.
            if (PrefsHelper.isPremium() || PrefsHelper.isAdsRemoved()) {
                hideAd();
                return;
            }

            //countdown refresh
            int seconds = RemoteConfig.getInstance().get(AdConfigKeys.nativeTimeReloadKey, AdDefaults.defaultReloadSeconds);
            // The duration is seconds × 1000 ms, ticking every 2 s. Example: 30 seconds gives a
            // 30000 ms countdown with about 15 ticks before onFinish.
            countDownTimer = new CountDownTimer(seconds * 1000, 2000L) {
                @Override
                public void onFinish() {
                    // The running mark is cleared before refreshAds, which then starts a fresh
                    // countdown without cancelling.
                    timeOver = false;
                    if (isShown() && NetworkUtils.isNetworkAvailable(ctx)) {
                        String TAG = "onFinish: activity.showed()" + flag;
                        refreshAds();
                    } else {
                        String TAG_3 = "onFinish: activity.isDestroyed()" + flag;
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick checks that the view is still shown and online. If not, the timer
                    // stops and is marked as not running, so that onResume can start it again
                    // later.
                    timeOver = true;
                    if (isShown() && NetworkUtils.isNetworkAvailable(ctx)) {
                        String TAG = "onTick: activity.showed()" + flag;
                    } else {
                        timeOver = false;
                        countDownTimer.cancel();
                        String TAG_3 = "onTick: activity.isDestroyed()" + flag;
                    }
                }
            };

            // The views must exist before the first refresh because every loader writes into
            // adsLayout.
            initViews();
            refreshAds();


        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }


    /**
     * First AdMob step, and the entry point for the GAD_* priorities.
     */
    private void loadAdmobNative() {
        try {
            // Stamped at request time, so the onResume window counts from the attempt even when
            // nothing fills.
            lastRefreshTime = new Date().getTime();
            // A missing unit id or a disabled live flag skips straight to the next waterfall step.
            if (TextUtils.isEmpty(admobNativeId)
                    || !RemoteConfig.getInstance().get(AdConfigKeys.gadNtGlobalLiveKey, true)) {
                onNativeDone();
                return;
            }

            // A cached ad from AdManager is reused only if it has a body or a headline. Otherwise
            // a fresh request is made.
            NativeAdWrapper nativeAdWrapper = AdManager.getInstance().getNativeAd(ctx, false);
            if (nativeAdWrapper != null) {
                lastRefreshTime = new Date().getTime();
                admobNativeAd = nativeAdWrapper.getNativeAd();
                if (admobNativeAd != null && (admobNativeAd.getBody() != null || admobNativeAd.getHeadline() != null)) {
                    bindAdmobNative(admobNativeAd);
                    return;
                }
            }
            AdLoader adLoader = new AdLoader.Builder(ctx, admobNativeId)
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            lastRefreshTime = new Date().getTime();
                            admobNativeAd = nativeAd;

                            // Paid events report micros ÷ 1,000,000. For example, 1,250,000 micros
                            // becomes 1.25 in the reported currency. The value goes to a Firebase
                            // ad_impression event, with the unit id as ad_format, and to Adjust.
                            admobNativeAd.setOnPaidEventListener(adValue -> {
                                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(ctx);
                                if (adValue != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("ad_platform", AdConfigKeys.admobKey);
                                    bundle.putString("ad_source", AdConfigKeys.admobKey);
                                    bundle.putString("ad_format", admobNativeId);
                                    bundle.putString("currency", adValue.getCurrencyCode());
                                    bundle.putDouble("value", adValue.getValueMicros() / 1000000.00d);
                                    analytics.logEvent("ad_impression", bundle);
                                }

                                AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("admob_sdk");
                                adjustAdRevenue.setRevenue(adValue.getValueMicros() / 1000000.0d, adValue.getCurrencyCode());
                                Adjust.trackAdRevenue(adjustAdRevenue);
                            });

                            // Stored so a later getNativeAd call can reuse this ad without a new
                            // request.
                            AdManager.getInstance().cacheNativeAd(ctx, admobNativeAd);

                            bindAdmobNative(admobNativeAd);
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            try {
                                // The next step is wrapped so that its exception cannot escape the
                                // SDK callback.
                                onNativeDone();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdClicked() {
                            FirebaseAnalytics.getInstance(ctx).logEvent(AdConfigKeys.rectNativeEvent, null);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                    })
                    .build();

            adLoader.loadAd(new AdRequest.Builder().build());

        } catch (Exception e2) {
            e2.printStackTrace();
            // A synchronous failure while building or requesting advances the waterfall the same
            // way a load error does.
            onNativeDone();
        }
    }


    /**
     * Facebook native step; a disabled live flag or any failure continues through onGadDone.
     */
    private void loadFbNative() {
        try {
            lastRefreshTime = new Date().getTime();
            String placementId = RemoteConfig.getInstance().get(AdConfigKeys.fanNtSplashKey, AdDefaults.defaultFanNativeId);
            if (TextUtils.isEmpty(placementId)) {
                placementId = AdDefaults.defaultFanNativeId;
            }
            if (!RemoteConfig.getInstance().get(AdConfigKeys.fanNtSplashLiveKey, true)) {
                onGadDone();
                return;
            }
            // Unless AdCacheManager reports state 2, a new manager requesting one ad is created.
            // In state 2, the cache's manager is reused only if it has already loaded.
            if (AdCacheManager.getInstance().getState() != 2) {
                fbNativeManager = new NativeAdsManager(ctx, placementId, 1);
                fbNativeManager.setListener(new NativeAdsManager.Listener() {
                    public void onAdError(AdError adError) {
                        String TAG = "FL onAdError: " + adError.getErrorMessage();
                        onGadDone();
                    }

                    public void onAdsLoaded() {
                        lastRefreshTime = new Date().getTime();
                        pollFbNative(ctx);
                        AdCacheManager.getInstance().getNativeAdsManager(ctx, null);
                    }
                });
                // MediaCacheFlag.ALL makes the SDK fetch media before onAdsLoaded fires.
                fbNativeManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
                return;
            }
            fbNativeManager = AdCacheManager.getInstance().getNativeAdsManager(ctx, null);
            if (fbNativeManager == null || !fbNativeManager.isLoaded()) {
                onGadDone();
            } else {
                pollFbNative(ctx);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            onGadDone();
        }
    }

    /**
     * Gated by fanBannerGlobalLiveKey, the same flag that loadFbBanner checks, so one false value
     * skips both Facebook steps.
     */
    private void tryFbNative() {
        if (RemoteConfig.getInstance().get(AdConfigKeys.fanBannerGlobalLiveKey, true)) {
            loadFbNative();
        } else {
            onGadDone();
        }
    }

    /**
     * Fourth step, reached from onBannerDone or onGadDone.
     */
    private void loadFbBanner() {
        String placementId = "YOUR_FAN_BANNER_PLACEMENT_ID";
        try {
            // The remote placement id replaces the built-in one only when it is non-empty.
            String remotePlacementId = RemoteConfig.getInstance().get(AdConfigKeys.fanBannerGlobalKey, "YOUR_FAN_BANNER_PLACEMENT_ID");
            if (!TextUtils.isEmpty(remotePlacementId)) {
                placementId = remotePlacementId;
            }
            if (!RemoteConfig.getInstance().get(AdConfigKeys.fanBannerGlobalLiveKey, true)) {
                onFbDone();
                return;
            }

            // The banner this one replaces is released first.
            if (fbBannerView != null) fbBannerView.destroy();
            // BANNER_HEIGHT_90 is a fixed 90 dp tall banner.
            fbBannerView = new com.facebook.ads.AdView(ctx, placementId, com.facebook.ads.AdSize.BANNER_HEIGHT_90);
            com.facebook.ads.AdView.AdViewLoadConfig loadAdConfig = fbBannerView.buildLoadAdConfig()
                    .withAdListener(new com.facebook.ads.AdListener() {
                        public void onError(Ad ad, AdError adError) {
                            onFbDone();
                        }

                        // On load, the banner replaces whatever adsLayout held.
                        public void onAdLoaded(Ad ad) {
                            try {
                                if (fbBannerView != null) {
                                    adsLayout.removeAllViews();
                                    fbBannerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                                    fbBannerView.requestLayout();
                                    adsLayout.addView(fbBannerView);
                                    setAdVisible(false);
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                onFbDone();
                            }
                        }

                        public void onAdClicked(Ad ad) {
                        }

                        public void onLoggingImpression(Ad ad) {
                        }
                    }).build();

            fbBannerView.loadAd(loadAdConfig);

        } catch (Exception e2) {
            e2.printStackTrace();
            onFbDone();
        }
    }

    /**
     * AdMob adaptive banner step; its failure continues through onBannerDone.
     */
    private void loadAdmobBanner() {
        try {
            lastRefreshTime = new Date().getTime();
            if (!RemoteConfig.getInstance().get(AdConfigKeys.gadBannerGlobalLiveKey, true)) {
                onBannerDone();
                return;
            }

            // A new AdView is built on every call, so isLoading is false at the check below.
            // The banner this one replaces is released first.
            if (admobBannerView != null) admobBannerView.destroy();
            admobBannerView = new AdView(ctx);
            // The size and the unit id are both set before loadAd, as the Google Mobile Ads SDK
            // expects.
            admobBannerView.setAdSize(getAdSize());
            admobBannerView.setAdUnitId(admobBannerId);
            admobBannerView.setOnPaidEventListener(adValue -> {
                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(ctx);
                if (adValue != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ad_platform", AdConfigKeys.admobKey);
                    bundle.putString("ad_source", AdConfigKeys.admobKey);
                    bundle.putString("ad_format", admobBannerId);
                    bundle.putString("currency", adValue.getCurrencyCode());
                    bundle.putDouble("value", adValue.getValueMicros() / 1000000.00d);
                    analytics.logEvent("ad_impression", bundle);
                }

                AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("admob_sdk");
                adjustAdRevenue.setRevenue(adValue.getValueMicros() / 1000000.0d, adValue.getCurrencyCode());
                Adjust.trackAdRevenue(adjustAdRevenue);
            });
            admobBannerView.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        lastRefreshTime = new Date().getTime();
                        if (admobBannerView != null) {
                            adsLayout.removeAllViews();
                            admobBannerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                            admobBannerView.requestLayout();
                            adsLayout.addView(admobBannerView);
                            setAdVisible(false);
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        onBannerDone();
                    }
                }

                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    onBannerDone();
                }

                public void onAdClicked() {
                    super.onAdClicked();
                    // The event name is bannerEvent with flag appended; for example, flag 2 gives
                    // bannerEvent + "2".
                    FirebaseAnalytics.getInstance(ctx).logEvent(AdConfigKeys.bannerEvent + flag, null);
                }
            });
            if (!admobBannerView.isLoading() && ctx != null) {
                admobBannerView.loadAd(new AdRequest.Builder().build());
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            onBannerDone();
        }
    }

    /**
     * Example: with a 30 s reload and a refresh 10 s ago, 10000 < 30000, so it is inside the
     * window. With lastRefreshTime 0, the difference is the full epoch time, so it is outside.
     */
    private boolean isWithinReloadWindow(long lastRefreshTime) {
        long timeNow = new Date().getTime();
        long cooldownTime = RemoteConfig.getInstance().get(AdConfigKeys.nativeTimeReloadKey, AdDefaults.defaultReloadSeconds) * 1000L;
        return timeNow - lastRefreshTime < cooldownTime;
    }

    /**
     * Every successful bind passes through here. It calls the base clearAdViews, makes the slot
     * visible and restyles the CTA.
     */
    public void setAdVisible(boolean isShow) {

        clearAdViews();
        setVisibility(VISIBLE);

        if (ctaButton != null) {
            ctaButton.setBackgroundResource(DrawableIds.material_btn_cta);
        }

    }

    /**
     * Binds the Facebook ad held in fbNativeAd; a null ad or any failure continues through
     * onGadDone.
     */
    private void bindFbNative(Context ctx) {
        try {
            if (fbNativeAd == null) {
                onGadDone();
                return;
            }
            adsLayout.removeAllViews();
            View adView = RelativeLayout.inflate(ctx, LayoutIds.df_ad_fb_view2, null);
            adView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            adView.requestLayout();
            adsLayout.addView(adView);
            bindViews(this);
            iconContainer.removeAllViews();
            adChoiceContainer.removeAllViews();

            // The AdChoices view goes first in its container.
            AdOptionsView adChoice = new AdOptionsView(ctx, fbNativeAd, null);
            adChoiceContainer.addView(adChoice, 0);
            titleView.setText(fbNativeAd.getAdvertiserName());
            ctaButton.setText(fbNativeAd.getAdCallToAction());
            // Only the CTA is listed as clickable, so taps elsewhere on the layout are not passed
            // to the ad.
            ArrayList<View> clickableViews = new ArrayList<>();
            clickableViews.add(ctaButton);
            if (bodyView != null) {
                bodyView.setText(fbNativeAd.getAdBodyText());
            }

            MediaView iconView = new MediaView(ctx);
            MediaView bannerView = new MediaView(ctx);

            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            iconContainer.addView(iconView, iconParams);
            if (mediaContainer != null) {
                mediaContainer.removeAllViews();
                mediaContainer.addView(bannerView, iconParams);
            }
            // Registration happens after the MediaViews are attached, with ctaButton passed as the
            // ad's view.
            fbNativeAd.registerViewForInteraction(ctaButton, bannerView, iconView, clickableViews);
            setAdVisible(false);
        } catch (Exception e3) {
            onGadDone();
            e3.printStackTrace();
        }
    }

    /**
     * Renders an AdMob native ad by wrapping the inflated content in a NativeAdView.
     */
    private void bindAdmobNative(NativeAd nativeAd) {
        try {
            // An ad that arrives after its Activity is destroyed is released and not shown.
            if (ctx instanceof Activity && ((Activity) ctx).isDestroyed()) {
                nativeAd.destroy();
                return;
            }
            adsLayout.removeAllViews();
            View adView = RelativeLayout.inflate(ctx, LayoutIds.df_ad_smart_ga_view2, null);
            adView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            adView.requestLayout();
            adsLayout.addView(adView);
            bindViews(this);
            mediaContainer.removeAllViews();
            iconContainer.removeAllViews();
            adChoiceContainer.removeAllViews();
            // rootAdView is emptied so the new NativeAdView is its only child.
            rootAdView.removeAllViews();
            titleView.setText(nativeAd.getHeadline());
            bodyView.setText(nativeAd.getBody());
            ctaButton.setText(nativeAd.getCallToAction());
            NativeAdView adView2 = new NativeAdView(ctx);
            adView2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            com.google.android.gms.ads.nativead.MediaView mediaView = new com.google.android.gms.ads.nativead.MediaView(ctx);
            mediaContainer.addView(mediaView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            ImageView iconView = new ImageView(ctx);
            iconContainer.addView(iconView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            NativeAd.Image icon = nativeAd.getIcon();
            if (icon == null || icon.getDrawable() == null) {
                iconContainer.setVisibility(View.GONE);
            } else {
                iconView.setImageDrawable(icon.getDrawable());
                iconContainer.setVisibility(View.VISIBLE);
                iconContainer.setBackgroundColor(backgroundColor);
            }

            // The asset views are registered before setNativeAd so the SDK can find them when it
            // binds the ad.
            adView2.setHeadlineView(titleView);
            adView2.setMediaView(mediaView);
            adView2.setCallToActionView(ctaButton);
            adView2.setBodyView(bodyView);
            adView2.setIconView(iconView);
            adView2.setNativeAd(nativeAd);
            // contentView is detached first because a view that still has a parent cannot be added
            // to another one; addView would throw IllegalStateException.
            ViewGroup mParentView = (ViewGroup) contentView.getParent();
            if (mParentView != null) {
                mParentView.removeView(contentView);
            }
            adView2.addView(contentView);
            rootAdView.addView(adView2);
            setAdVisible(true);


        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Called with this right after a layout is added, so the shared fields point at the newest ad
     * layout.
     */
    private void bindViews(View adView) {
        rootAdView = adView.findViewById(ViewIds.root_ad_view);
        iconContainer = adView.findViewById(ViewIds.native_ad_icon);
        mediaContainer = adView.findViewById(ViewIds.native_layout_media);
        titleView = adView.findViewById(ViewIds.native_ad_title);
        bodyView = adView.findViewById(ViewIds.native_ad_body);
        ctaButton = adView.findViewById(ViewIds.native_cta);
        adChoiceContainer = adView.findViewById(ViewIds.native_adchoice_view);
        contentView = adView.findViewById(ViewIds.layout_content_ad);

        // The WHITE theme also rewrites the backgroundColor field, which later binds reuse for the
        // icon background.
        if (theme == AdTheme.WHITE.ordinal()) {
            titleView.setTextColor(ContextCompat.getColor(ctx, ColorIds.text_color_ads_title2));
            bodyView.setTextColor(ContextCompat.getColor(ctx, ColorIds.text_color_ads_body2));
            backgroundColor = (ContextCompat.getColor(ctx, ColorIds.piscesxx_richs_ads_bg2));
            rootAdView.setBackgroundColor(backgroundColor);
        }

        setBackgroundColor(backgroundColor);
    }

    /**
     * The previous Facebook ad is unregistered and destroyed before the next one replaces it.
     */
    private void pollFbNative(Context ctx) {
        try {
            if (fbNativeAd != null) {
                fbNativeAd.unregisterView();
                fbNativeAd.destroy();
            }
            fbNativeAd = fbNativeManager.nextNativeAd();
            // A null ad or one without a call to action gets a single retry. The loop that follows
            // retries only on null, up to 4 more times, so there are at most 6 calls to
            // nextNativeAd.
            if (fbNativeAd == null || !fbNativeAd.hasCallToAction()) {
                fbNativeAd = fbNativeManager.nextNativeAd();
            }
            int index = 0;
            while (fbNativeAd == null && index < 4) {
                index += 1;
                fbNativeAd = fbNativeManager.nextNativeAd();
            }
            // A null result after all retries falls back through onGadDone.
            if (fbNativeAd == null) {
                onGadDone();
            } else {
                bindFbNative(ctx);
            }

        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which is turned into
     * false.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager pm = ctx.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}

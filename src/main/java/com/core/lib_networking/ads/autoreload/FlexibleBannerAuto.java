/*
 * A self-refreshing banner view that fills its container with one ad, trying AdMob native,
 * Facebook native, AdMob banner and Facebook banner, and falling back to a random in-house
 * promotion from AdPool. refreshAds starts each cycle. It reads unit ids and a network priority
 * from RemoteConfig, clears the per-source failure flags and calls the first loader. Each failure
 * handler sets its own flag and calls the next source whose flag is still clear, so a cycle ends
 * at a shown ad or at the in-house step. Native layouts are wired through bindNativeViews into
 * view fields inherited from BaseAdLayout. A CountDownTimer built in init calls refreshAds again,
 * but only while the host activity is current, resumed and online; premium or ad-free users get a
 * hidden view, and paid events are reported to Firebase Analytics and Adjust.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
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

import app.R;
import ads.AdCacheManager;
import ads.RemoteConfig;
import app.core.lib.ads.manager.AdManager;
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

public class FlexibleBannerAuto extends BaseAdLayout {
  private String logTag = "FlexibleBanner";

  public FlexibleBannerAuto(Context context) {
    super(context);
    init();
  }

  /**
   * Constructors that receive XML attributes read them before init, because init picks the
   * background color from themeColor; the context-only constructor keeps displayFlag at 1 and
   * whatever themeColor already holds.
   */
  public FlexibleBannerAuto(Context context, AttributeSet attrs) {
    super(context, attrs);
    setAttributes(attrs);
    init();
  }

  public FlexibleBannerAuto(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setAttributes(attrs);
    init();
  }

  /**
   * Comes from the flag XML attribute, default 1, and is appended to the AdMob banner click event
   * name, so a flag of 1 logs bannerEvent followed by 1.
   */
  private int displayFlag = 1;

  /**
   * Both values come from the res-auto namespace, that is, app: attributes in layout XML. theColor
   * is compared against ThemeColor ordinals, with BLACK's ordinal as the default. attrs must not
   * be null here.
   */
  public void setAttributes(AttributeSet attrs) {
    displayFlag = attrs.getAttributeIntValue(
        "http://schemas.android.com/apk/res-auto",
        "flag",
        1);

    themeColor = attrs.getAttributeIntValue(
            "http://schemas.android.com/apk/res-auto",
            "theColor",
            BaseAdLayout.ThemeColor.BLACK.ordinal());
  }

  /**
   * Screen width in density-independent pixels, set by init and used as the AdMob banner width.
   */
  private int adWidth;
  /**
   * Both unit ids are re-read from RemoteConfig on every refreshAds, with the AdDefaults id
   * substituted when the config value is empty.
   */
  private String adUnitId;
  private String nativeAdUnitId;
  private LinearLayout bannerContainer;
  /**
   * The current AdMob banner; loadAdMobBanner destroys the previous one before creating a new one.
   */
  private AdView adView;
  /**
   * Each failure flag, once set, keeps its source out of the later fallback choices of the same
   * refresh cycle. refreshAds clears them when a new cycle starts.
   */
  private boolean adMobBannerFailed = false;
  private boolean adLoaderFailed = false;
  private boolean nativeAdsManagerFailed = false;
  private boolean fbBannerFailed = false;
  /**
   * Set by onNoAds when the in-house step cannot show anything. Together with two of the failure
   * flags, it decides whether refreshAds restarts the timer.
   */
  private boolean noAds = false;
  private long lastLoadTime;
  /**
   * Created once in init and restarted by refreshAds; timerStarted records whether a countdown is
   * believed to be running, so that refreshAds cancels it before calling start again.
   */
  private CountDownTimer refreshTimer;
  private boolean timerStarted = false;
  /**
   * Starts white, is replaced in init by a theme color, and bindNativeViews switches it again for
   * the WHITE theme.
   */
  private int bannerBackgroundColor = Color.WHITE;

  /**
   * Clears the loaded ad and makes the view GONE; on a later cycle, refreshAds checks for GONE to
   * bring the view back with a shimmer.
   */
  public void hideBanner() {
    hideShimmer();
    if (this.bannerContainer != null) {
      this.bannerContainer.removeAllViews();
    }
    setVisibility(View.GONE);
  }

  /**
   * Config for AdMob
   */
  private AdSize getAdSize() {
    // The width is adWidth and the height is 90, both in dp; on a 1080-pixel screen at density
    // 2.625 this requests a 411 by 90 banner.
    return new AdSize(adWidth, 90);
  }

  @Override
  public void showContent(boolean isUnifiedAd) {
    hideShimmer();
    setVisibility(View.VISIBLE);
    if (this.ctaButton != null) {
      this.ctaButton.setBackgroundResource(R.drawable.material_btn_cta);
    }
  }

  /**
   * Runs once from each constructor. Any exception during setup is only printed, leaving the view
   * as far as it was built.
   */
  public void init() {
    try {
      DisplayMetrics displayMetrics = new DisplayMetrics();
      WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      windowManager.getDefaultDisplay().getMetrics(displayMetrics);
      this.screenWidth = displayMetrics.widthPixels;
      // Dividing pixels by density gives dp, and the cast truncates; for example, 1080 / 2.625 =
      // 411.43 becomes 411.
      float widthPixels = displayMetrics.widthPixels;
      float density = displayMetrics.density;
      this.adWidth = (int) (widthPixels / density);


      this.bannerBackgroundColor = ContextCompat.getColor(context, R.color.piscesxx_richs_ads_bg);
      // The WHITE theme uses the second background color; every other themeColor value keeps the
      // first.
      if (themeColor == ThemeColor.WHITE.ordinal()){
        this.bannerBackgroundColor = ContextCompat.getColor(context, R.color.piscesxx_richs_ads_bg2);
      }
      setBackgroundColor(bannerBackgroundColor);

      // Premium or ad-free users get the view hidden before the timer and the layout exist.
      // refreshAds returns early on the same check, so it never touches the null timer for them.
      if (PrefsHelper.isPremium() || PrefsHelper.isAdsRemoved()) {
        hideBanner();
        return;
      }

      // Khởi tạo timer ngay từ đầu
      int timeReloadSecond = RemoteConfig.getInstance().getInt(AdConfigKeys.nativeTimeReloadKey, AdDefaults.defaultReloadSeconds);
      // Counts down timeReloadSecond seconds in ticks of 2 seconds; with a configured value of 30
      // that is 30000 ms, about 15 ticks, before onFinish.
      refreshTimer = new CountDownTimer(timeReloadSecond * 1000, 2000) {
        @Override
        public void onTick(long millisUntilFinished) {
          timerStarted = true;
          if (getContext() instanceof Activity) {

            if (((Activity) getContext()).equals(OpenApplication.getCurrentActivity())
                    && OpenApplication.isResumed()
                    && NetworkUtils.isNetworkAvailable(context)) {
              // Keep counting while this screen is in front.
            } else {
              timerStarted = false;
              refreshTimer.cancel(); // child đang che lại, cần dừng.
            }
          }
        }

        @Override
        public void onFinish() {
          timerStarted = false;
          // The reload runs only under the same foreground and network conditions; if they fail at
          // the end, or the context is not an Activity, the countdown simply ends without a new
          // cycle.
          if (getContext() instanceof Activity) {
            if (((Activity) getContext()).equals(OpenApplication.getCurrentActivity())
                    && OpenApplication.isResumed()
                    && NetworkUtils.isNetworkAvailable(context)) {
              refreshAds();
            }
          }
        }
      };

      // The layout must be inflated before refreshAds, because every loader writes into
      // bannerContainer and this step starts the shimmer.
      inflateBannerLayout();
      refreshAds();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void inflateBannerLayout() {
    // Inflates into this view itself, so the findViewById calls below search the newly added
    // children.
    RelativeLayout.inflate(context, R.layout.base_layout_banner, this);

    this.shimmerContainer = findViewById(R.id.shimmer_view_container);
    bannerContainer = findViewById(R.id.layout_banner_base);
    shimmerContainer.startShimmer();
  }

  /**
   * Facebook banner step, 90 dp high. The placement id comes from RemoteConfig, with the same
   * constant substituted for an empty value, and a disabled live switch is treated as a failure so
   * the chain moves on.
   */
  private void loadFbBanner() {

    String fbPlacementId = "YOUR_FB_BANNER_PLACEMENT_ID";
    try {
      fbPlacementId = RemoteConfig.getInstance().getString(
              AdConfigKeys.fanBannerGlobalKey,
              "YOUR_FB_BANNER_PLACEMENT_ID");
      if (TextUtils.isEmpty(fbPlacementId)) {
        fbPlacementId = "YOUR_FB_BANNER_PLACEMENT_ID";
      }

      boolean fbBannerGlobalLive = RemoteConfig.getInstance().getBoolean(
              AdConfigKeys.fanBannerGlobalLiveKey,
              true);

      if (!fbBannerGlobalLive) {
        onFbBannerFailed();
        return;
      }

      // The banner this one replaces is released first.
      if (bannerAdView != null) bannerAdView.destroy();
      bannerAdView = new com.facebook.ads.AdView(context, fbPlacementId, com.facebook.ads.AdSize.BANNER_HEIGHT_90);

      // Create a banner's ad view with a unique placement ID (generate your own on the Facebook
      // app settings).
      // Use different ID for each ad placement in your app.
      com.facebook.ads.AdView.AdViewLoadConfig loadAdConfig = bannerAdView.buildLoadAdConfig()
              .withAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                  onFbBannerFailed();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                  try {
                    // The container is emptied first, so the new banner replaces whatever ad was
                    // showing; an exception while attaching it is handled like a load failure.
                    if (bannerAdView != null) {
                      bannerContainer.removeAllViews();
                      bannerAdView.setLayoutParams(new RelativeLayout.LayoutParams(
                              RelativeLayout.LayoutParams.MATCH_PARENT,
                              RelativeLayout.LayoutParams.WRAP_CONTENT));
                      bannerAdView.requestLayout();
                      bannerContainer.addView(bannerAdView);

                      showContent(false);
                    }
                  } catch (Exception e) {
                    e.printStackTrace();
                    onFbBannerFailed();
                  }
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {
                  // Ad impression logged callback
                }
              })
              .build();

      // Load the banner ad.
      bannerAdView.loadAd(loadAdConfig);
    } catch (Exception ex) {
      ex.printStackTrace();
      onFbBannerFailed();
    }
  }

  /**
   * Next choices after the Facebook banner: AdMob native, then the AdMob banner, then in-house.
   * Facebook native is not picked from here even when its flag is clear.
   */
  private void onFbBannerFailed() {
    fbBannerFailed = true;
    if (!adLoaderFailed) {
      loadAdMobNative(context, nativeAdUnitId);
    } else if (!adMobBannerFailed) {
      loadAdMobBanner();
    } else {
      showInHouseAd();
    }
  }

  /**
   * After Facebook native fails, the order is AdMob native, AdMob banner, Facebook banner, then
   * in-house.
   */
  private void onNativeAdsManagerFailed() {
    nativeAdsManagerFailed = true;
    if (!adLoaderFailed) {
      loadAdMobNative(context, nativeAdUnitId);
    } else if (!adMobBannerFailed) {
      loadAdMobBanner();
    } else if (!fbBannerFailed) {
      loadFbBanner();
    } else {
      showInHouseAd();
    }
  }

  /**
   * From a GAD priority with every source failing, the calls run AdMob native, Facebook native,
   * AdMob banner, Facebook banner and in-house. Each handler skips sources whose flags are already
   * set, so no source is tried twice in one cycle.
   */
  private void onAdLoaderFailed() {
    adLoaderFailed = true;
    if (!nativeAdsManagerFailed) {
      loadFbNativeAds();
    } else if (!adMobBannerFailed) {
      loadAdMobBanner();
    } else if (!fbBannerFailed) {
      loadFbBanner();
    } else {
      showInHouseAd();
    }
  }

  /**
   * After the AdMob banner fails, the order is Facebook native, Facebook banner, then in-house;
   * AdMob native is not considered from here.
   */
  private void onAdMobBannerFailed() {
    adMobBannerFailed = true;

    if (!nativeAdsManagerFailed) {
      loadFbNativeAds();
    } else if (!fbBannerFailed) {
      loadFbBanner();
    } else {
      showInHouseAd();
    }
  }

  private void onNoAds() {
    // Marks the in-house step as unable to show anything and hides the whole view.
    noAds = true;
    hideBanner();
  }

  /**
   * AdMob banner step, using the unit id read by the last refreshAds; a disabled live switch is
   * treated as a failure.
   */
  private void loadAdMobBanner() {
    try {
      boolean gadBannerGlobalLive = RemoteConfig.getInstance().getBoolean(
          AdConfigKeys.gadBannerGlobalLiveKey,
          true);
      if (!gadBannerGlobalLive) {
        onAdMobBannerFailed();
        return;
      }

      // The banner this one replaces is released first.
      if (adView != null) adView.destroy();
      adView = new AdView(context);
      adView.setAdSize(getAdSize());
      adView.setAdUnitId(adUnitId);

      // Each paid event is reported twice. Firebase receives an ad_impression event carrying the
      // unit id in ad_format and the value converted from micros, so 12500 micros becomes 0.0125.
      // Adjust receives ad revenue in the same currency.
      adView.setOnPaidEventListener(adValue -> {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        if (adValue != null) {
          Bundle params = new Bundle();
          params.putString("ad_platform", AdConfigKeys.admobKey);
          params.putString("ad_source", AdConfigKeys.admobKey);
          params.putString("ad_format", adUnitId);
          params.putString("currency", adValue.getCurrencyCode());
          params.putDouble("value", adValue.getValueMicros() / 1000000.0);
          mFirebaseAnalytics.logEvent("ad_impression", params);
        }

        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("admob_sdk");
        adjustAdRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
        Adjust.trackAdRevenue(adjustAdRevenue);
      });

      adView.setAdListener(new com.google.android.gms.ads.AdListener() {
        @Override
        public void onAdClicked() {
          super.onAdClicked();
          // The event name is bannerEvent with displayFlag appended, which separates clicks from
          // banners declared with different flag attributes.
          FirebaseAnalytics.getInstance(context).logEvent(AdConfigKeys.bannerEvent + displayFlag, null);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
          super.onAdFailedToLoad(adError);
          onAdMobBannerFailed();
        }

        @Override
        public void onAdLoaded() {
          super.onAdLoaded();
          try {
            // Wall-clock milliseconds of the last successful AdMob banner load.
            lastLoadTime = new Date().getTime();
            if (adView != null) {
              // Emptying the container first makes the new banner replace the previous ad; an
              // exception while attaching falls back like a load failure.
              bannerContainer.removeAllViews();
              adView.setLayoutParams(new RelativeLayout.LayoutParams(
                      RelativeLayout.LayoutParams.MATCH_PARENT,
                      RelativeLayout.LayoutParams.WRAP_CONTENT));
              adView.requestLayout();

              bannerContainer.addView(adView);
              showContent(false);
            }

          } catch (Exception e) {
            e.printStackTrace();
            onAdMobBannerFailed();
          }
        }
      });

      // The request is sent only when this freshly created AdView is not already loading and a
      // context exists; load failures arrive later through onAdFailedToLoad.
      if (!adView.isLoading() && context != null) {
        adView.loadAd(new AdRequest.Builder().build());
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      onAdMobBannerFailed();
    }
  }

  /**
   * AdMob native step, also reused for the waterfall backups with another unit id. An empty id or
   * a disabled live switch goes straight to onAdLoaderFailed.
   */
  private void loadAdMobNative(Context context, String nativeAdsId) {
    try {
      if (TextUtils.isEmpty(nativeAdsId)) {
        onAdLoaderFailed();
        return;
      }

      boolean gadNativeLive = RemoteConfig.getInstance().getBoolean(AdConfigKeys.gadNtGlobalLiveKey, true);
      if (!gadNativeLive) {
        onAdLoaderFailed();
        return;
      }

      // A loaded ad gets its revenue listener, is handed to AdManager's cache and is bound into
      // the banner; the listener below handles only clicks and failures.
      AdLoader adLoader = new AdLoader.Builder(context, nativeAdsId).forNativeAd(ad -> {
        ad.setOnPaidEventListener(adValue -> {
          FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.context);
          if (adValue != null) {
            Bundle params = new Bundle();
            params.putString("ad_platform", AdConfigKeys.admobKey);
            params.putString("ad_source", AdConfigKeys.admobKey);
            params.putString("ad_format", nativeAdUnitId);
            params.putString("currency", adValue.getCurrencyCode());
            params.putDouble("value", adValue.getValueMicros() / 1000000.0);
            mFirebaseAnalytics.logEvent("ad_impression", params);
          }

          AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("admob_sdk");
          adjustAdRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
          Adjust.trackAdRevenue(adjustAdRevenue);
        });

        AdManager.getInstance().cacheNativeAd(this.context, ad);
        bindAdMobNative(ad);
      }).withAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClicked() {
                  FirebaseAnalytics.getInstance(context).logEvent(AdConfigKeys.rectNativeEvent, null);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                  try {
                    boolean gadWaterfallLive = RemoteConfig.getInstance().getBoolean(AdConfigKeys.gadWaterfallKey, true);
                    // failCount grows on every native failure. The first failure retries with the
                    // second unit id from RemoteConfig, and the second failure with the third. A
                    // third failure, an empty backup id or the waterfall switch turned off goes on
                    // to onAdLoaderFailed.
                    failCount++;
                    if (gadWaterfallLive) {
                      if (failCount == 1) {
                        String nativeUnitId1 = RemoteConfig.getInstance().getString(
                            AdConfigKeys.gadNtGlobal2Key,
                            AdDefaults.defaultNativeAdUnitId2);
                        if (!TextUtils.isEmpty(nativeUnitId1)) {
                          loadAdMobNative(context, nativeUnitId1);
                          return;
                        }
                      } else if (failCount == 2) {
                        String nativeUnitId2 = RemoteConfig.getInstance().getString(
                            AdConfigKeys.gadNtGlobal3Key,
                            AdDefaults.defaultNativeAdUnitId3);
                        if (!TextUtils.isEmpty(nativeUnitId2)) {
                          loadAdMobNative(context, nativeUnitId2);
                          return;
                        }
                      }

                    }
                    onAdLoaderFailed();
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }

                @Override
                public void onAdLoaded() {
                  super.onAdLoaded();
                }
              })
              .build();
      adLoader.loadAd(new AdRequest.Builder().build());
    } catch (Exception ex) {
      ex.printStackTrace();
      onAdLoaderFailed();
    }
  }

  /**
   * Looking up package info is the installed check: NameNotFoundException means the package is
   * absent and yields false.
   */
  private boolean isPackageInstalled(String packageName) {
    PackageManager pm = context.getPackageManager();
    try {
      pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
      return true;
    } catch (PackageManager.NameNotFoundException ignored) {
    }

    return false;
  }

  /**
   * Final step of every chain and the path used when offline. An empty AdPool hides the view
   * through onNoAds, and any exception while building the promotion does the same.
   */
  private void showInHouseAd() {
    Random random = new Random();
    if (AdPool.items.isEmpty()) {
      onNoAds();
      return;
    }

    try {

      bannerContainer.removeAllViews();
      // The in-house promotion reuses the Facebook native layout, so bindNativeViews finds the
      // same view ids.
      View view = RelativeLayout.inflate(context, R.layout.df_ad_fb_view, null);
      view.setLayoutParams(new RelativeLayout.LayoutParams(
              RelativeLayout.LayoutParams.MATCH_PARENT,
              RelativeLayout.LayoutParams.WRAP_CONTENT));
      view.requestLayout();

      bannerContainer.addView(view);
      bindNativeViews(this);

      // The index is uniform over the pool; with 4 items it is 0 to 3.
      int randValue = random.nextInt(AdPool.items.size());
      AdItem adModel = AdPool.items.get(randValue);
      targetPackage = adModel.getPackageName();
      ImageLoader imageLoader = new ImageLoader(context);

      boolean isInstalled = isPackageInstalled(targetPackage);
      String ctaText = isInstalled
              ? context.getString(R.string.open_app)
              : context.getString(R.string.install_app);
      // Installed apps keep open_app. Otherwise nextInt(5) gives 0 to 4: values 0, 1 and 2 swap in
      // one of three other labels, while 3 or 4 keep install_app, so the install label shows two
      // times in five.
      if (!isInstalled) {
        int randomCta = random.nextInt(5);
        switch (randomCta) {
          case 0:
            ctaText = context.getString(R.string.get_it_now);
            break;

          case 1:
            ctaText = context.getString(R.string.free_install);
            break;

          case 2:
            ctaText = context.getString(R.string.try_it_now);
            break;
        }
      }

      mediaContainer.removeAllViews();
      iconContainer.removeAllViews();
      adChoiceContainer.removeAllViews();
      titleText.setText(adModel.getTitle());

      String bodyString = adModel.getDescription();
      // An empty description hides the body text instead of leaving a blank line.
      if (!TextUtils.isEmpty(bodyString)) {
        bodyText.setText(bodyString);
      } else {
        bodyText.setVisibility(GONE);
      }
      ctaButton.setText(ctaText);

      ImageView ivMediaCover = new ImageView(context);
      ImageView ivIcon = new ImageView(context);
      ivMediaCover.setScaleType(ImageView.ScaleType.FIT_XY);

      mediaContainer.addView(ivMediaCover, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
      iconContainer.addView(ivIcon, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

      iconContainer.setVisibility(VISIBLE);
      iconContainer.setBackgroundColor(Color.WHITE);
      mediaContainer.setVisibility(VISIBLE);

      String iconUrl = adModel.getIconUrl();
      String bannerUrl = adModel.getImageUrl();

      final String activityName = adModel.getActivityName();

      if (!TextUtils.isEmpty(iconUrl)) {
        try {
          imageLoader.load(ivIcon, iconUrl, R.drawable.rich_icon_default);
        } catch (Exception e) {
          e.printStackTrace();
          ivIcon.setImageResource(R.drawable.rich_icon_default);
        }
      } else {
        ivIcon.setImageResource(R.drawable.rich_icon_default);
      }
      // Images load with a default placeholder; without a banner URL, the default banner is shown
      // with FIT_CENTER instead of FIT_XY, so it is not stretched.
      if (!TextUtils.isEmpty(bannerUrl)) {
        try {
          imageLoader.load(ivMediaCover, bannerUrl, R.drawable.rich_smart_banner);
        } catch (Exception e) {
          e.printStackTrace();
          ivMediaCover.setImageResource(R.drawable.rich_smart_banner);
        }
      } else {
        ivMediaCover.setImageResource(R.drawable.rich_smart_banner);
        ivMediaCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
      }
      // The listener reads the field targetPackage when clicked, so it uses the package of the
      // most recently shown promotion. An installed app with a named activity is launched by
      // explicit component with ACTION_MAIN. Otherwise, the powerads_link_googleplay string with
      // the package name appended is opened with ACTION_VIEW.
      OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
          if (isInstalled && !TextUtils.isEmpty(activityName)) {
            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
            ComponentName componentName = new ComponentName(
                    targetPackage,
                    activityName);
            launchIntent.setComponent(componentName);
            try {
              context.startActivity(launchIntent);

              FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
              mFirebaseAnalytics.logEvent("INHOUSE_OPEN_APP", null);
            } catch (Exception e) {
              // The named activity is missing or not exported: nothing opens.
              e.printStackTrace();
            }
          } else {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.powerads_link_googleplay) + targetPackage));
            context.startActivity(browserIntent);
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            mFirebaseAnalytics.logEvent("INHOUSE_CLICK", null);
          }
        }
      };
      // Both the CTA button and the whole content area open the promotion.
      ctaButton.setOnClickListener(clickListener);
      contentLayout.setOnClickListener(clickListener);

      showContent(true);
    } catch (Exception e) {
      e.printStackTrace();
      onNoAds();
    }
  }

  /**
   * Starts a refresh cycle. It is called from init, from the timer's onFinish, and, being public,
   * from outside this class.
   */
  public void refreshAds() {
    // When ads may be shown and the view was hidden, it becomes visible again with a white media
    // area and a running shimmer as a placeholder while the load is in progress.
    if (NetworkUtils.isNetworkAvailable(context)) {
      if (!PrefsHelper.isPremium() && !PrefsHelper.isAdsRemoved()) {
        if (getVisibility() == GONE) {
          setVisibility(VISIBLE);
          if (mediaContainer != null) mediaContainer.setBackgroundColor(Color.WHITE);
          showShimmer();
        }
      }
    }

    // Premium or ad-free users are hidden here and return before the timer code, so no further
    // reload is scheduled.
    if (PrefsHelper.isPremium() || PrefsHelper.isAdsRemoved()) {
      hideBanner();
      return;
    }

    adUnitId = RemoteConfig.getInstance().getString(
            AdConfigKeys.gadBannerGlobalKey,
            AdDefaults.defaultBannerAdUnitId);
    if (TextUtils.isEmpty(adUnitId)) {
      adUnitId = AdDefaults.defaultBannerAdUnitId;
    }

    nativeAdUnitId = RemoteConfig.getInstance().getString(
            AdConfigKeys.gadNtGlobalKey,
            AdDefaults.defaultNativeAdUnitId);
    if (TextUtils.isEmpty(nativeAdUnitId)) {
      nativeAdUnitId = AdDefaults.defaultNativeAdUnitId;
    }

    // The priority value is compared against NetPriority ordinals to choose the first source of
    // the cycle.
    int netPriority = RemoteConfig.getInstance().getInt(AdConfigKeys.flagPriorityKey,
            AdDefaults.defaultNetPriority);

    // A new cycle tries every source again.
    adMobBannerFailed = adLoaderFailed = nativeAdsManagerFailed = fbBannerFailed = noAds = false;


    // NO_NET hides the view but does not return, so the timer still restarts and a later cycle
    // reads the priority again. Offline, the in-house promotion is shown and the method returns
    // before the timer, so this cycle schedules no reload.
    if (netPriority == AdDefaults.NetPriority.NO_NET.ordinal()) {
      hideBanner();
    } else if (!NetworkUtils.isNetworkAvailable(getContext())) {
      showInHouseAd();
      return;
    } else {
      // GAD priorities start at AdMob native, the FB and FG_FLEXIBLE priorities start at Facebook
      // native, and any other value goes straight to in-house.
      if (netPriority == AdDefaults.NetPriority.GAD_NET.ordinal()
              || netPriority == AdDefaults.NetPriority.GAD_NO_INTERSTITIAL.ordinal()
              || netPriority == AdDefaults.NetPriority.GAD_IRON_INTERSTITIAL.ordinal()) {
        loadAdMobNative(context, nativeAdUnitId);
      } else if (netPriority == AdDefaults.NetPriority.FG_FLEXIBLE.ordinal()
              || netPriority == AdDefaults.NetPriority.FB_NET.ordinal()
              || netPriority == AdDefaults.NetPriority.FB_GAD_INTERSTITIAL.ordinal()
              || netPriority == AdDefaults.NetPriority.FB_NO_INTERSTITIAL.ordinal()
              || netPriority == AdDefaults.NetPriority.FB_IRON_INTERSTITIAL.ordinal()) {
        loadFbNativeAds();
      } else {
        showInHouseAd();
      }
    }

    // The timer is skipped only when the AdMob banner, Facebook native and in-house steps have all
    // failed in this cycle. Cancelling first keeps two countdowns from running at once.
    if (!(adMobBannerFailed && nativeAdsManagerFailed && noAds)) {
      if (timerStarted) {
        refreshTimer.cancel();
      }
      timerStarted = true;
      refreshTimer.start();
    }
  }

  private void loadFbNativeAds() {
    // Facebook native is gated by the same live switch as the Facebook banner; when it is off, the
    // step counts as a failure.
    boolean fbBannerGlobalLive = RemoteConfig.getInstance().getBoolean(
            AdConfigKeys.fanBannerGlobalLiveKey,
            true);

    if (!fbBannerGlobalLive) {
      onNativeAdsManagerFailed();
      return;
    }

    loadFbNativeAdsManager();
  }

  /**
   * Facebook native step. An empty native id falls back to the AdDefaults id, and a disabled live
   * switch counts as a failure.
   */
  private void loadFbNativeAdsManager() {
    try {
      String ntSplashKey = RemoteConfig.getInstance().getString(
              AdConfigKeys.fanNtSplashKey,
              AdDefaults.defaultFanNativeId);
      if (TextUtils.isEmpty(ntSplashKey)) {
        ntSplashKey = AdDefaults.defaultFanNativeId;
      }

      boolean fanNtSplashLive = RemoteConfig.getInstance().getBoolean(
              AdConfigKeys.fanNtSplashLiveKey,
              true);

      if (!fanNtSplashLive) {
        onNativeAdsManagerFailed();
        return;
      }

      // State 2 means a cached ads manager can be reused.
      if (AdCacheManager.getInstance().getState() != 2) {

        // A new manager requesting a single ad is created whenever the cache is not in the
        // reusable state.
        adsManager = new NativeAdsManager(context, ntSplashKey, 1);
        adsManager.setListener(new NativeAdsManager.Listener() {
          @Override
          public void onAdError(AdError adError) {
            onNativeAdsManagerFailed();
          }

          @Override
          public void onAdsLoaded() {
            // On load, the time is stamped and the next ad is bound right away through
            // showFbNativeAd.
            lastLoadTime = new Date().getTime();
            showFbNativeAd(context);
            AdCacheManager
                    .getInstance()
                    .getNativeAdsManager(context,
                            null);
          }
        });
        adsManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
      } else {
        adsManager = AdCacheManager
                .getInstance()
                .getNativeAdsManager(context, null);
        // A cached manager is used only if it exists and reports loaded ads; otherwise the chain
        // moves on.
        if (adsManager != null && adsManager.isLoaded()) {
          showFbNativeAd(context);
        } else {
          onNativeAdsManagerFailed();
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      onNativeAdsManagerFailed();
    }
  }

  /**
   * Show native view from AdMob.
   */
  private void bindAdMobNative(NativeAd ad) {
    try {
      // Each bind inflates a fresh AdMob layout into the emptied container, and bindNativeViews
      // then points the inherited view fields at its children.
      bannerContainer.removeAllViews();
      View view = RelativeLayout.inflate(context, R.layout.df_ad_smart_ga_view, null);
      view.setLayoutParams(new RelativeLayout.LayoutParams(
              RelativeLayout.LayoutParams.MATCH_PARENT,
              RelativeLayout.LayoutParams.WRAP_CONTENT));
      view.requestLayout();

      bannerContainer.addView(view);
      bindNativeViews(this);

      mediaContainer.removeAllViews();
      iconContainer.removeAllViews();
      adChoiceContainer.removeAllViews();
      rootAdView.removeAllViews();

      titleText.setText(ad.getHeadline());
      bodyText.setText(ad.getBody());
      ctaButton.setText(ad.getCallToAction());

      // The SDK tracks clicks and impressions through the NativeAdView: the asset views are
      // assigned first, and setNativeAd then registers the ad against them.
      NativeAdView adView = new NativeAdView(context);
      adView.setLayoutParams(new RelativeLayout.LayoutParams(
              RelativeLayout.LayoutParams.MATCH_PARENT,
              RelativeLayout.LayoutParams.MATCH_PARENT));

      com.google.android.gms.ads.nativead.MediaView mvMediaCover =
              new com.google.android.gms.ads.nativead.MediaView(context);
      mediaContainer.addView(mvMediaCover, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

      ImageView ivIcon = new ImageView(context);
      iconContainer.addView(ivIcon, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

      // Without an icon image, the icon area is hidden rather than left blank.
      NativeAd.Image nativeIcon = ad.getIcon();
      if (nativeIcon != null && nativeIcon.getDrawable() != null) {
        ivIcon.setImageDrawable(nativeIcon.getDrawable());
        iconContainer.setVisibility(VISIBLE);
        iconContainer.setBackgroundColor(Color.WHITE);
      } else {
        iconContainer.setVisibility(GONE);
      }

      adView.setHeadlineView(titleText);
      adView.setMediaView(mvMediaCover);
      adView.setCallToActionView(ctaButton);
      adView.setBodyView(bodyText);
      adView.setIconView(ivIcon);
      adView.setNativeAd(ad);

      // contentLayout is detached from any current parent before it joins the NativeAdView,
      // because a view can have only one parent and addView throws otherwise; the NativeAdView
      // then goes into rootAdView, which was cleared above.
      ViewGroup viewGroupAdContentSplash = (ViewGroup) this.contentLayout.getParent();
      if (viewGroupAdContentSplash != null) {
        viewGroupAdContentSplash.removeView(this.contentLayout);
      }

      adView.addView(this.contentLayout);
      this.rootAdView.addView(adView);

      showContent(true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Called on this view after the ad layout has been added to bannerContainer, so the lookups find
   * the newly inflated children. The WHITE theme also switches the text colors and the background.
   */
  private void bindNativeViews(View view) {
    rootAdView = view.findViewById(R.id.root_ad_view);
    iconContainer = view.findViewById(R.id.native_ad_icon);
    mediaContainer = view.findViewById(R.id.native_layout_media);
    titleText = view.findViewById(R.id.native_ad_title);
    bodyText = view.findViewById(R.id.native_ad_body);
    ctaButton = view.findViewById(R.id.native_cta);
    adChoiceContainer = view.findViewById(R.id.native_adchoice_view);
    contentLayout = view.findViewById(R.id.layout_content_ad);

    if (themeColor == ThemeColor.WHITE.ordinal()){
      titleText.setTextColor(ContextCompat.getColor(context, R.color.text_color_ads_title2));
      bodyText.setTextColor(ContextCompat.getColor(context, R.color.text_color_ads_body2));
      bannerBackgroundColor = ContextCompat.getColor(context, R.color.piscesxx_richs_ads_bg2);
    }
    setBackgroundColor(bannerBackgroundColor);
  }

  /**
   * Binds the nativeAd chosen by showFbNativeAd into a fresh Facebook layout. A missing ad or any
   * exception is treated as a Facebook native failure.
   */
  private void bindFbNativeAd(Context context) {
    try {
      // Add adChoices icon
      if (nativeAd != null) {
        bannerContainer.removeAllViews();
        View view = RelativeLayout.inflate(this.context, R.layout.df_ad_fb_view, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.requestLayout();
        bannerContainer.addView(view);
        bindNativeViews(this);

        iconContainer.removeAllViews();
        adChoiceContainer.removeAllViews();
        // The AdOptionsView is placed first in the AdChoices container.
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, null);

        adChoiceContainer.addView(adOptionsView, 0);
        // Set the Text.

        titleText.setText(nativeAd.getAdvertiserName());
        ctaButton.setText(nativeAd.getAdCallToAction());

        // Create a list of clickable views
        ArrayList<View> clickableViews = new ArrayList<>();
        // Only the CTA button is registered as clickable, so taps elsewhere in the layout do not
        // count as ad clicks.
        clickableViews.add(ctaButton);

        if (bodyText != null){
          bodyText.setText(nativeAd.getAdBodyText());
        }
        // Create native UI using the ad metadata.

        MediaView nativeAdIcon = new MediaView(context);
        MediaView fbMediaView = new MediaView(context);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        iconContainer.addView(nativeAdIcon, params);
        // When the layout has no media container, the media view is created but never attached.
        if (mediaContainer != null) {
          mediaContainer.removeAllViews();
          mediaContainer.addView(fbMediaView, params);
        }

        // Registration ties the ad to the CTA button, the media view, the icon view and the
        // clickable list; this must happen after the views are added.
        nativeAd.registerViewForInteraction(ctaButton, fbMediaView, nativeAdIcon, clickableViews);

        showContent(false);

      } else {
        onNativeAdsManagerFailed();
      }
    } catch (Exception e) {
      onNativeAdsManagerFailed();
      e.printStackTrace();
    }
  }

  private void showFbNativeAd(Context context) {
    try {
      if (nativeAd != null) {
        // The previous Facebook native ad is unregistered and destroyed before a new one is taken,
        // so its old views stop tracking it.
        nativeAd.unregisterView();
        nativeAd.destroy();
      }

      // Up to six pulls are made. A second pull happens if the first ad is null or has no call to
      // action, and up to four more follow while the ad is still null. A second pick that lacks a
      // call to action is kept.
      nativeAd = this.adsManager.nextNativeAd();
      if (nativeAd == null || !nativeAd.hasCallToAction()) {
        nativeAd = this.adsManager.nextNativeAd();
      }

      int multiCount = 0;
      while (nativeAd == null && multiCount < 4) {
        multiCount++;
        nativeAd = this.adsManager.nextNativeAd();
      }

      // If the manager yielded nothing after the retries, the chain moves on past Facebook native.
      if (nativeAd == null) {
        onNativeAdsManagerFailed();
        return;
      }

      bindFbNativeAd(context);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}

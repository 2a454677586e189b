/*
 * Gathers, as static fields on a subclass of AdDefaults, the names used as remote-config keys and
 * analytics event labels, plus a few boolean defaults. The static block sets the house-ad base
 * URL, the two RemoteConfig keys that AdListLoader uses for the stored ad list and its timestamp,
 * and the event labels. The other fields get their values in their own declarations. The
 * capitalised aliases copy lowercase fields once, at class initialization, so changing a lowercase
 * field at run time leaves its alias as it was.
 */
package app.config;

import adbase.AdDefaults;

public class AdConfigKeys extends AdDefaults {

    static {
        String.valueOf(new char[]{'h', 't', 't', 'p', ':', '/', '/', 'a', 'd', 's', 'e', 'r', 'v', 'e', 'r', '.', 'e', 'x', 'a', 'm', 'p', 'l', 'e', '/'});
        baseUrlHttps = new String(new char[]{'h', 't', 't', 'p', 's', ':', '/', '/', 'a', 'd', 's', 'e', 'r', 'v', 'e', 'r', '.', 'e', 'x', 'a', 'm', 'p', 'l', 'e', '/'});
        String.valueOf(new char[]{'A', 'D', 'S', '_', 'P', 'R', 'E', 'F', '_', 'H', 'T', 'T', 'P', 'S'});
        // Key under which AdListLoader saves the JSON list of house ads in RemoteConfig.
        prefAllHouseAd = new String(new char[]{'P', 'R', 'E', 'F', '_', 'A', 'L', 'L', '_', 'H', 'O', 'U', 'S', 'E', 'A', 'D'});
        // Key for the time in milliseconds of the last saved list, compared against the one-day
        // limit in AdListLoader.fetchAds.
        prefCurrentTimeHouseAd = new String(new char[]{'C', 'U', 'R', 'R', 'E', 'N', 'T', '_', 'T', 'I', 'M', 'E', '_', 'H', 'O', 'U', 'S', 'E', 'A', 'D'});
        String.valueOf(new char[]{'p', 'h', 'o', 't', 'o', 'u', 'p', '/'});
        String.valueOf(new char[]{'T', 'h', 'u', 'm', 'b'});
        String.valueOf(new char[]{'O', 'r', 'i', 'g', 'i', 'n', 'a', 'l'});
        // Event labels are assigned here, not where they are declared, and they depend on the
        // ordering rule described for this block.
        bannerEvent = "BANNER_EVENT";
        rectNativeEvent = "RECT_NATIVE_EVENT";
        interstitialEvent = "INTERSTITIAL_EVENT";
        fbInterstitialEvent = "FBINTERSTITIAL_EVENT";
        userDenyPermission = "USER_DENY_PERMISSION";
        userAllowPermission = "USER_ALLOW_PERMISSION";
        showTutorial = "SHOW_TUTORIAL";
        skipTutorial = "SKIP_TUTORIAL";
        doneTutorial = "DONE_TUTORIAL";
        clickSuperSale = "CLICK_SUPER_SALE";
        showSuperSale = "SHOW_SUPER_SALE";
        getHouseadSuccess = "GET_HOUSEAD_SUCCESS";
        getHouseadFail = "GET_HOUSEAD_FAIL";
        splashStepOpenAds = "SPLASH_STEP_OPENADS";
        splashOpenAdsShowed = "SPLASH_OPENADS_SHOWED";
        splashOpenAdsFail = "SPLASH_OPENADS_FAIL";
        splashOpenAdsNotGrantPermission = "SPLASH_OPENADS_NOT_GRAND_PERMISION";
        splashStepFullAds = "SPLASH_STEP_FULLADS";
        splashFullAdsShowed = "SPLASH_FULLADS_SHOWED";
        splashFullAdsClosed = "SPLASH_FULLADS_CLOSED";
        splashFullAdsFail = "SPLASH_FULLADS_FAIL";
        splashStartMain = "SPLASH_START_MAIN";
        splashRequirePermission = "SPLASH_REQUIRE_PERMISION";
        mainRequestManagerPermission = "MAIN_REQUEST_MANAGER_PERMISION";
        mainRequestWritePermission = "MAIN_REQUEST_WRITE_PERMISION";
    }

    /**
     * Remote-config key names fixed at declaration; these initializers run after the static block,
     * in the order written.
     */
    public static String flagPriorityKey = "flagPriority";
    public static String countryPriorityKey = "countryPriority";
    public static String splashRandomKey = "splashRandom";
    public static String showSplashKey = "showSplash";
    public static String domainNameKey = "domainName";
    public static String storeIdKey = "storeID";
    public static String packageNameKey = "packageName";
    public static String versionCodeKey = "versionCode";
    public static String forcePDateKey = "forcepdate";
    public static String adjustIdKey = "adjust_id";
    public static String tyroIdKey = "tyro_id";

    /**
     * Ad-unit and waterfall key names for Google and Facebook ad formats, read by other code as
     * remote-config parameters.
     */
    public static String gadWaterfallKey = "gad_waterfall";
    public static String countryMaxKey = "countryMax";

    public static String gadItResultKey = "gad_it_result";
    public static String gadItResult2Key = "gad_it_result2";
    public static String gadItResult3Key = "gad_it_result3";
    public static String fanItSplashKey = "fan_it_splash";
    public static String gadOpenKey = "gad_open";
    public static String gadOpen2Key = "gad_open2";
    public static String gadOpen3Key = "gad_open3";
    public static String gadPreloadKey = "gad_preload";
    public static String fbPreloadKey = "fb_preload";
    public static String gadTimeoutKey = "gad_timeout";
    /**
     * Key names for timing and crash-handling settings.
     */
    public static String nativeTimeReloadKey = "native_timereload";
    public static String waitToShowKey = "wait_to_show";
    public static String openAppCrashKey = "open_app_crash";

    /**
     * Live-mode variants of the interstitial keys, one for each screen slot.
     */
    public static String fanItSplashLiveKey = "fan_it_splash_live";
    public static String fanItEditLiveKey = "fan_it_edit_live";
    public static String fanItResultLiveKey = "fan_it_result_live";
    public static String fanItFeatureLiveKey = "fan_it_feature_live";

    public static String gadItSplashLiveKey = "gad_it_splash_live";
    public static String gadItResultLiveKey = "gad_it_result_live";
    public static String gadItFeatureLiveKey = "gad_it_feature_live";
    public static String gadItGlobalLiveKey = "gad_it_global_live";

    // The spellings ads/* read. Each holds the same key or event as its lowercase twin.
    public static String GadItResultKey = gadItResultKey;
    public static String GadItResult2Key = gadItResult2Key;
    public static String GadItResult3Key = gadItResult3Key;
    public static String GadWaterfallKey = gadWaterfallKey;
    public static String FanItSplashKey = fanItSplashKey;
    public static String FanItSplashLiveKey = fanItSplashLiveKey;
    public static String FanItEditLiveKey = fanItEditLiveKey;
    public static String FanItResultLiveKey = fanItResultLiveKey;
    public static String FanItFeatureLiveKey = fanItFeatureLiveKey;
    public static String GadItSplashLiveKey = gadItSplashLiveKey;
    public static String GadItResultLiveKey = gadItResultLiveKey;
    public static String GadItFeatureLiveKey = gadItFeatureLiveKey;
    public static String GadItGlobalLiveKey = gadItGlobalLiveKey;
    public static String FlagPriorityKey = flagPriorityKey;
    public static String AdShowSplashKey = showSplashKey;
    public static String FlagSplashFreqKey = splashRandomKey;
    /**
     * Qualified with the class name because interstitialEvent is declared further down, and a bare
     * forward reference in an initializer does not compile. It picks up the value the static block
     * has already set.
     */
    public static String FullAdEvent = AdConfigKeys.interstitialEvent;
    public static String FbInterstitialEvent = AdConfigKeys.fbInterstitialEvent;
    /**
     * Unlike the other entries in this group, this is a new label, not a copy.
     */
    public static String userClickAllowPermission = "USER_CLICK_ALLOW_PERMISSION";
    /**
     * Boolean default held alongside the keys, with no remote key declared for it here.
     */
    public static boolean defaultFanItLIVE = true;

    public static String fanNtSplashKey = "fan_nt_splash";
    public static String fanNtSplashLiveKey = "fan_nt_splash_live";

    /**
     * Banner key names, each with a live variant.
     */
    public static String gadBannerGlobalKey = "gad_banner_global";
    public static String fanBannerGlobalKey = "fan_banner_global";
    public static String fanBannerGlobalLiveKey = "fan_banner_global_live";
    public static String gadBannerGlobalLiveKey = "gad_banner_global_live";

    /**
     * Native-ad key names; the numbered variants follow the gadItResult pattern.
     */
    public static String gadNtGlobalKey = "gad_nt_global";
    public static String gadNtGlobal2Key = "gad_nt_global2";
    public static String gadNtGlobal3Key = "gad_nt_global3";
    public static String fanNtGlobalKey = "fan_nt_global";
    public static String gadNtGlobalLiveKey = "gad_nt_global_live";
    public static String fanNtGlobalLiveKey = "fan_nt_global_live";

    public static String admobKey = "admob";
    /**
     * Plain boolean defaults, set at declaration.
     */
    public static boolean adFlagOne = false;
    public static boolean defaultOpenAppCrash = false;

    /**
     * Has no initializer, so it keeps the address built in the static block.
     */
    public static String baseUrlHttps;
    public static String prefAllHouseAd;
    public static String prefCurrentTimeHouseAd;

    /**
     * These labels have no initializers and hold the static block's values. Any access through
     * AdConfigKeys first triggers class initialization, so readers see those values and never
     * null.
     */
    public static String interstitialEvent;
    public static String fbInterstitialEvent;
    public static String bannerEvent;
    public static String rectNativeEvent;

    public static String doneTutorial;
    public static String skipTutorial;
    public static String clickSuperSale;
    public static String showSuperSale;

    /**
     * Event labels for the outcome of the house-ad request and for permission choices.
     */
    public static String getHouseadSuccess;
    public static String getHouseadFail;
    public static String userDenyPermission;
    public static String userAllowPermission;

    public static String showTutorial;


    /**
     * Labels for each step of the splash and permission flow, all set in the static block.
     */
    public static String splashStepOpenAds;
    public static String splashOpenAdsShowed;
    public static String splashOpenAdsFail;
    public static String splashOpenAdsNotGrantPermission;
    public static String splashStepFullAds;
    public static String splashFullAdsShowed;
    public static String splashFullAdsClosed;
    public static String splashFullAdsFail;
    public static String splashStartMain;
    public static String splashRequirePermission;
    public static String mainRequestManagerPermission;
    public static String mainRequestWritePermission;
}

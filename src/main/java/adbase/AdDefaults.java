/*
 * Supplies the fallback for each remote ad setting and defines the two enums whose ordinals stand
 * for network priority and splash show mode. RemoteConfig readers pass these fields as defaults,
 * and ScreenWellcome compares stored ints against the enum ordinals. The fields are public, static
 * and not final, so any code can change a default for the rest of the process.
 */
package adbase;

/**
 * The built-in ad settings: the value each remote key takes until the remote config gives one.
 * Priorities and show modes are stored remotely as the ordinals of the two enums, so their
 * constants keep this order.
 */
public class AdDefaults {

    /**
     * Ordinals run from 0 to 10: NO_NET is 0 and the default, GAD_NET, is 6.
     */
    public enum NetPriority {
        NO_NET, FB_NET, FB_GAD_INTERSTITIAL, FB_NO_INTERSTITIAL, FB_IRON_INTERSTITIAL, FG_FLEXIBLE,
        GAD_NET, GAD_NO_INTERSTITIAL, GAD_IRON_INTERSTITIAL, APPLOVIN_NET, IRON_NET
    }

    /**
     * Ordinals run from 0 to 6. ScreenWellcome shows no ad for 0, an app-open ad for 5 (the
     * default), and an interstitial for any other value.
     */
    public enum AdShowMode {
        NO_SHOW, SHOW_FB_NET, SHOW_GAD_NET, SHOW_GAD_FB, SHOW_FB_GA, SHOW_OPEN_ADS, SHOW_IRON_NET
    }

    /** Default of "flagPriority". */
    public static int defaultNetPriority = NetPriority.GAD_NET.ordinal();
    /** Default of "showSplash". */
    public static int defaultShowMode = AdShowMode.SHOW_OPEN_ADS.ordinal();
    /** Default of "wait_to_show": seconds between two interstitials. */
    public static int defaultWaitSeconds = 30;
    /** Default of "native_timereload": seconds before an ad view reloads. */
    public static int defaultReloadSeconds = 30;

    // AdMob units (Google's published test units); the second and third of each waterfall have
    // no default and come only from the remote config.
    public static String gadOpenDefault = "ca-app-pub-3940256099942544/9257395921";
    public static String gadOpen2Default = "";
    public static String gadOpen3Default = "";
    public static String defaultAdmobInterstitialId = "ca-app-pub-3940256099942544/1033173712";
    public static String defaultGadItResult2Id = "";
    public static String defaultGadItResult3Id = "";

    public static String defaultBannerAdUnitId = "ca-app-pub-3940256099942544/6300978111";
    public static String defaultNativeAdUnitId = "ca-app-pub-3940256099942544/2247696110";
    public static String defaultNativeAdUnitId2 = "";
    public static String defaultNativeAdUnitId3 = "";

    public static String defaultFbInterstitialId = "fan_interstitial";
    public static String defaultFanNativeId = "fan_native";
    public static String ironSourceAppKey = "ironsource_app_key";

    // Tracking starts only when the remote config names an id.
    public static String tyroIdDefault = "";
    public static String adjustIdDefault = "";
}

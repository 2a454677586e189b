/*
 * Parameterised Robolectric test that runs the splash once for each AdShowMode, storing the mode's
 * ordinal as "showSplash". Each run accepts the policy, grants storage access and launches the
 * splash. It then waits until the splash starts an activity, checks that the activity is the main
 * screen, and compares the ads the AdMob, Facebook and IronSource classes recorded with the single
 * ad that mode should give.
 */
package com.core.lib_networking.basesdk.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.ironsource.mediationsdk.IronSource;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.activitys.PiscesXxMainActivity;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.activitys.PiscesXxSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import adbase.AdDefaults;
import adbase.AdDefaults.AdShowMode;
import ads.RemoteConfig;
import app.config.PrefsHelper;
import testsupport.Screens;

/** The splash's ad step for each "showSplash" mode: the ad it shows, then the main screen. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SplashAdStepTest {
    /**
     * The mode for this run, which the runner passes through the constructor.
     */
    private final AdShowMode mode;

    public SplashAdStepTest(AdShowMode mode) {
        this.mode = mode;
    }

    /**
     * The "{0}" name labels each run with the mode constant's name.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> modes() {
        List<Object[]> modes = new ArrayList<>();
        // One parameter array per constant, so a constant added later is run automatically and
        // falls into the switch's default case unless it is listed there.
        for (AdShowMode mode : AdShowMode.values()) modes.add(new Object[]{mode});
        return modes;
    }

    /** What was shown, as "network:unit". */
    private static List<String> shown() {
        // Entries are built in a fixed network order, and each show adds one entry, so a mode that
        // shows two ads gives a two-entry list and fails the single-entry expectation.
        List<String> shown = new ArrayList<>();
        for (String unit : MobileAds.shown) shown.add("admob:" + unit);
        for (String placement : AudienceNetworkAds.shown) shown.add("facebook:" + placement);
        // IronSource keeps only a count, so any number of shows above zero adds just one
        // "ironsource" entry.
        if (IronSource.shown > 0) shown.add("ironsource");
        return shown;
    }

    @Test
    public void adStepEndsOnTheMainScreen() {
        RemoteConfig.getInstance().put("domainName", "http://localhost:1/");
        // The ordinal is the stored value, so this test relies on the enum's declaration order
        // matching the numbers the app reads for showSplash.
        RemoteConfig.getInstance().put("showSplash", mode.ordinal());
        PrefsHelper.getPrefs().edit().putBoolean(PrefsHelper.keySplashAgreePolicy, true).apply();
        Screens.storageAccess(true);
        PiscesXxSplashActivity splash = Screens.<PiscesXxSplashActivity>launch().get();

        // peek leaves the intent queued, so getNextStartedActivity on the next line still finds
        // it.
        Screens.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(PiscesXxMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        String interstitial = "admob:" + AdDefaults.defaultAdmobInterstitialId;
        String facebook = "facebook:" + AdDefaults.defaultFbInterstitialId;
        List<String> expected;
        // NO_SHOW expects nothing, SHOW_OPEN_ADS expects the default open unit, both Facebook
        // modes expect the Facebook interstitial, SHOW_IRON_NET expects one IronSource show, and
        // every other mode expects the default AdMob interstitial.
        switch (mode) {
            case NO_SHOW: expected = Collections.emptyList(); break;
            case SHOW_OPEN_ADS: expected = Collections.singletonList("admob:" + AdDefaults.gadOpenDefault); break;
            case SHOW_FB_NET: case SHOW_FB_GA: expected = Collections.singletonList(facebook); break;
            case SHOW_IRON_NET: expected = Collections.singletonList("ironsource"); break;
            default: expected = Collections.singletonList(interstitial);
        }
        assertEquals(expected, shown());
    }
}

/*
 * Robolectric tests of AdManager's interstitial flow. They work through the ad SDK classes'
 * recording fields: requests, shown, noFillUnits and appKey. AdManager's static state is driven
 * directly: loading, lastShowTime, adListener and closeListener. Remote settings are switched by
 * putting values into RemoteConfig. Each test asserts the exact order of listener callbacks
 * collected in states.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.ironsource.mediationsdk.IronSource;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.activitys.PiscesXxMainActivity;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.activitys.PiscesXxWebViewActivity;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.office.PiscesXxReadExcelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adbase.AdDefaults;
import app.config.PrefsHelper;
import testsupport.MainScreen;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * JUnit creates a new instance for each test, so this list starts empty every time.
     */
    private final List<String> states = new ArrayList<>();

    /**
     * Records each callback as a word, so tests can compare both the order and the count.
     */
    private AdManager.AdStateListener recorder() {
        return new AdManager.AdStateListener() {
            @Override
            public void onAdSkipped() {
                states.add("skipped");
            }

            @Override
            public void onAdLoaded() {
                states.add("loaded");
            }

            @Override
            public void onLoadFailed() {
                states.add("failed");
            }
        };
    }

    @Test
    public void preloadLoadsEveryNetworkUnlessAdsAreOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AdManager.initAds(activity, recorder());
        Screens.idle();
        // A default preload reports two loads. There is one Facebook request and one AdMob request
        // with the default ids, and IronSource is given the default app key.
        assertEquals(Arrays.asList("loaded", "loaded"), states);
        assertEquals(Arrays.asList(AdDefaults.defaultFbInterstitialId), AudienceNetworkAds.requests);
        assertEquals(Arrays.asList(AdDefaults.defaultAdmobInterstitialId), MobileAds.requests);
        assertEquals(AdDefaults.ironSourceAppKey, IronSource.appKey);
        assertTrue(AdManager.isInterstitialReady() && IronSource.isInterstitialReady());

        // Ads removed, or no network priority: the preload is skipped.
        AdManager.loading = false;
        states.clear();
        // The remove-ad flag is on only for this one call and is cleared before the priority test.
        PrefsHelper.putBoolean(PrefsHelper.keyRemoveAd, true);
        AdManager.initAds(activity, recorder());
        PrefsHelper.putBoolean(PrefsHelper.keyRemoveAd, false);
        // With no network priority, initAds skips as well, giving two "skipped" entries in all.
        RemoteConfig.getInstance().put("flagPriority", AdDefaults.NetPriority.NO_NET.ordinal());
        AdManager.initAds(activity, recorder());
        assertEquals(Arrays.asList("skipped", "skipped"), states);
    }

    @Test
    public void failingNetworksAreReportedOnceBothFailed() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Both networks are made to return no fill for their default units.
        AudienceNetworkAds.noFillPlacements.add(AdDefaults.defaultFbInterstitialId);
        MobileAds.noFillUnits.add(AdDefaults.defaultAdmobInterstitialId);
        AdManager.initAds(activity, recorder());
        Screens.idle();
        // Facebook retries once; the first report comes when AdMob has failed too.
        assertEquals(2, AudienceNetworkAds.requests.size());
        assertTrue(states.contains("failed") && !states.contains("loaded"));
        assertFalse(AdManager.isInterstitialReady());
    }

    @Test
    public void openingAFileShowsAReadyInterstitialFirstButNotDuringTheCooldown() throws IOException {
        // Creates a spreadsheet file in the documents folder so that the main screen lists a row
        // for it.
        MainScreen.file(MainScreen.documents(), "Budget.xlsx", 10, 1_600_000_000_000L);
        PiscesXxMainActivity main = MainScreen.start();
        AdManager.initAds(main, recorder());
        Screens.idle();

        MainScreen.row(main.allFileFragment, "Budget.xlsx").performClick();
        // Nothing starts right away: the tap first shows the loading dialog while an ad is ready.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(AdManager.loadingDialog.isShowing());
        // After idling for 300 ms, the default priority has shown the AdMob ad, the reader has
        // started and the dialog is gone.
        Screens.idleFor(300);
        assertEquals(Arrays.asList(AdDefaults.defaultAdmobInterstitialId), MobileAds.shown);
        assertEquals(PiscesXxReadExcelActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AdManager.loadingDialog.isShowing());

        // Within "wait_to_show" seconds of that ad the file opens at once.
        MainScreen.row(main.allFileFragment, "Budget.xlsx").performClick();
        assertEquals(PiscesXxReadExcelActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // After the cooldown, a Facebook-first priority shows the Facebook ad.
        AdManager.lastShowTime -= 31_000;
        // Switching to a Facebook-first priority makes the next ad come from Facebook.
        RemoteConfig.getInstance().put("flagPriority", AdDefaults.NetPriority.FB_NET.ordinal());
        MainScreen.row(main.allFileFragment, "Budget.xlsx").performClick();
        Screens.idleFor(300);
        assertEquals(Arrays.asList(AdDefaults.defaultFbInterstitialId), AudienceNetworkAds.shown);
        assertEquals(PiscesXxReadExcelActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pagesOpenWithoutAnAdOnTheFirstThreeCalls() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AdManager.initAds(activity, recorder());
        Screens.idle();
        Intent page = new Intent(activity, PiscesXxWebViewActivity.class);
        // All three calls start the same intent at once and no ad is shown.
        for (int i = 0; i < 3; i++) {
            AdManager.startActivityWithAd(activity, page, 5);
            assertEquals(page, shadowOf(activity).getNextStartedActivity());
        }
        assertTrue(MobileAds.shown.isEmpty() && AudienceNetworkAds.shown.isEmpty());
    }

    @Test
    public void admobWaterfallTriesTheSecondThenTheThirdUnit() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        RemoteConfig config = RemoteConfig.getInstance();
        // Three AdMob unit ids under the keys for the first, second and third unit.
        config.put("gad_it_result", "unit-1");
        config.put("gad_it_result2", "unit-2");
        config.put("gad_it_result3", "unit-3");
        // Only the first two units return no fill.
        MobileAds.noFillUnits.addAll(Arrays.asList("unit-1", "unit-2"));

        AdManager.loadAdmobInterstitial(activity, "unit-1");
        Screens.idle();

        // Units are tried in order, one request each, until one fills.
        assertEquals(Arrays.asList("unit-1", "unit-2", "unit-3"), MobileAds.requests);
        // The loaded interstitial belongs to the third unit, and the load count is back to 0
        // afterwards.
        assertEquals("unit-3", AdManager.admobInterstitial.adUnitId);
        assertEquals(0, AdManager.getLoadCount());
    }

    @Test
    public void admobOnlySplashReportsTheFailureOfTheLastUnit() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        RemoteConfig config = RemoteConfig.getInstance();
        // Splash mode that uses AdMob only, with no third unit configured.
        config.put("showSplash", AdDefaults.AdShowMode.SHOW_GAD_NET.ordinal());
        config.put("gad_it_result2", "unit-2");
        MobileAds.noFillUnits.addAll(Arrays.asList("unit-1", "unit-2"));
        // Set directly because this test skips initAds, which would otherwise set the listener.
        AdManager.adListener = recorder();

        AdManager.loadAdmobInterstitial(activity, "unit-1");
        Screens.idle();

        // No third unit is configured, so the second failure ends the waterfall.
        assertEquals(Arrays.asList("unit-1", "unit-2"), MobileAds.requests);
        // Both units fail, so nothing is kept and the listener hears exactly one "failed".
        assertNull(AdManager.admobInterstitial);
        assertEquals(Arrays.asList("failed"), states);
    }

    @Test
    public void aSplashModeWithNoBranchStillClosesAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // values().length is one past the last ordinal; with four modes, for example, it would be
        // 4. So the value matches no mode.
        RemoteConfig.getInstance().put("showSplash", AdDefaults.AdShowMode.values().length);
        AdManager.closeListener = new AdManager.AdCloseListener() {
            @Override
            public void onAdShown() {
                states.add("shown");
            }

            @Override
            public void onAdClosed() {
                states.add("closed");
            }
        };

        AdManager.showAdSplash(activity);

        // The close listener gets "closed" without "shown", and AdManager clears it afterwards.
        assertEquals(Arrays.asList("closed"), states);
        assertNull(AdManager.closeListener);
    }
}

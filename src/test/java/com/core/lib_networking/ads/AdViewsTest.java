/*
 * Builds each banner and native ad view with the attributes a layout would pass, adds it to the
 * main activity's content view, idles, and checks visible texts, visibility and the requests each
 * network recorded. The networks are steered through static lists: noFillUnits and
 * noFillPlacements make the listed ids fail, and requests records every id asked for in order.
 * RemoteConfig values such as flagPriority, unit ids and live flags are set before a view is
 * placed, so they apply to its load. The house ad in AdPool is the last source when both networks
 * fail.
 */
package com.core.lib_networking.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.core.lib_networking.ads.autoreload.FlexibleBannerAuto;
import com.core.lib_networking.ads.autoreload.FlexibleBannerAuto2;
import com.core.lib_networking.ads.autoreload.MaterialAdViewAuto;
import com.core.lib_networking.ads.banner.FlexibleBannerSmart;
import com.core.lib_networking.ads.normal.FlexibleBannerM;
import com.core.lib_networking.ads.normal.MaterialAdViewM;
import com.core.lib_networking.ads.preload.FlexibleBannerPre;
import com.core.lib_networking.ads.singleads.FlexibleBannerSingle;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.R;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.activitys.PiscesXxMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import adbase.AdDefaults;
import ads.AdCacheManager;
import ads.RemoteConfig;
import app.config.PrefsHelper;
import app.resource.DrawableIds;
import houseads.core.AdPool;
import houseads.model.AdItem;
import testsupport.MainScreen;
import testsupport.Screens;

/** The banner and native ad views, each placed in a screen of the app as a layout places it. */
@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {
    /**
     * The Facebook banner placement the M banner asks for after its native sources; it must match
     * exactly for the no-fill list to affect it.
     */
    private static final String FAN_BANNER_M = "YOUR_FAN_BANNER_PLACEMENT_ID";
    private PiscesXxMainActivity host;

    @Before
    public void host() {
        // The documents folder must exist before the main screen starts.
        MainScreen.documents();
        host = MainScreen.start();
        AdItem scanner = new AdItem();
        scanner.packageName = "com.example.scan";
        scanner.title = "Scanner";
        scanner.description = "Scan documents";
        // Gives every test one house ad so a waterfall that runs out of network ads still has
        // something to show; tests that need none clear the pool.
        AdPool.items.add(scanner);
    }

    /** Builds the view with the attributes a layout gives it and adds it to the host screen. */
    private <T extends View> T place(Function<AttributeSet, T> view) {
        // Every view gets the same attribute values, so differences between tests come only from
        // remote config and the network lists.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.flag, "2").addAttribute(R.attr.theColor, "1").build();
        T placed = view.apply(attrs);
        ((ViewGroup) host.findViewById(android.R.id.content))
                .addView(placed, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Idling after the view is added lets its load callbacks run before the caller reads
        // texts.
        Screens.idle();
        return placed;
    }

    private static List<String> texts(View view) {
        return Screens.visibleTexts(view);
    }

    @Test
    public void admobFirstViewsBindTheAdMobAd() {
        FlexibleBannerM banner = place(attrs -> new FlexibleBannerM(host, attrs));
        assertEquals(Arrays.asList("Stand-in AdMob native ad", "Google Mobile Ads is not available in this build.", "Learn more"), texts(banner));
        assertEquals(View.VISIBLE, banner.getVisibility());

        MaterialAdViewM card = place(attrs -> new MaterialAdViewM(host, attrs));
        assertEquals(Arrays.asList("Stand-in AdMob native ad", "Google Mobile Ads is not available in this build.", "Learn more"), texts(card));
        assertFalse(card.shimmerLayout.isShimmerStarted());

        // The smart banner starts with the AdMob banner.
        FlexibleBannerSmart smart = place(attrs -> new FlexibleBannerSmart(host, attrs));
        assertEquals(Arrays.asList("Stand-in AdMob banner"), texts(smart));
        // Requests are recorded in order: one native request from each of the first two views,
        // then the banner request from the smart banner.
        assertEquals(Arrays.asList(AdDefaults.defaultNativeAdUnitId, AdDefaults.defaultNativeAdUnitId, AdDefaults.defaultBannerAdUnitId),
                MobileAds.requests);
    }

    @Test
    public void facebookFirstWaterfallEndsOnAHouseAdThatOpensTheStore() {
        // flagPriority holds an enum ordinal, so the priority is chosen by its position in
        // NetPriority.
        RemoteConfig.getInstance().put("flagPriority", AdDefaults.NetPriority.FB_NET.ordinal());
        List<List<String>> shown = new java.util.ArrayList<>();
        List<String> sources = Arrays.asList(AdDefaults.defaultFanNativeId, AdDefaults.defaultNativeAdUnitId,
                AdDefaults.defaultBannerAdUnitId, FAN_BANNER_M);
        // Each step makes one more source answer no-fill, in the order the banner tries them
        // (with no Facebook ads cached from the step before).
        for (int failing = 0; failing <= sources.size(); failing++) {
            // Resetting the shared AdCacheManager gives each step an empty cache.
            AdCacheManager.instance = null;
            for (String source : sources.subList(0, failing)) {
                // Each id goes into both lists, so it fails on whichever network is asked for it.
                MobileAds.noFillUnits.add(source);
                AudienceNetworkAds.noFillPlacements.add(source);
            }
            shown.add(texts(place(attrs -> new FlexibleBannerM(host, attrs))));
        }
        assertEquals(Arrays.asList("Stand-in Facebook native ad", "Audience Network is not available in this build.", "Install now"), shown.get(0));
        assertEquals("Stand-in AdMob native ad", shown.get(1).get(0));
        assertEquals(Arrays.asList("Stand-in AdMob banner"), shown.get(2));
        assertEquals(Arrays.asList("Stand-in Facebook banner"), shown.get(3));
        assertEquals(Arrays.asList("Scanner", "Scan documents"), shown.get(4).subList(0, 2));

        // Child 5 is the banner from the last step: the content view's first child comes before
        // the five banners the loop added.
        FlexibleBannerM houseAd = (FlexibleBannerM) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(5);
        houseAd.actionButton.performClick();
        Intent store = shadowOf(host).getNextStartedActivity();
        // The house ad's button opens the store listing for the ad's package name.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.scan", store.getDataString());
    }

    @Test
    public void noNetworkPriorityHidesAndPaidUsersSeeNoAds() {
        RemoteConfig.getInstance().put("flagPriority", AdDefaults.NetPriority.NO_NET.ordinal());
        // NO_NET hides the whole banner.
        assertEquals(View.GONE, place(attrs -> new FlexibleBannerM(host, attrs)).getVisibility());
        assertEquals(View.GONE, place(attrs -> new FlexibleBannerSmart(host, attrs)).getVisibility());
        MaterialAdViewM hiddenCard = place(attrs -> new MaterialAdViewM(host, attrs));
        // For the material card it is the inner ad root that is hidden.
        assertEquals(View.GONE, hiddenCard.findViewById(R.id.root_ad_view).getVisibility());

        // With the premium flag set, the M banner still hides, while the material card replaces
        // its content with a single premium image.
        PrefsHelper.putBoolean(PrefsHelper.keyPremium, true);
        assertEquals(View.GONE, place(attrs -> new FlexibleBannerM(host, attrs)).getVisibility());
        MaterialAdViewM card = place(attrs -> new MaterialAdViewM(host, attrs));
        ImageView premium = (ImageView) card.getChildAt(0);
        assertEquals(1, card.getChildCount());
        assertEquals(DrawableIds.bg_native_premium, shadowOf(premium.getDrawable()).getCreatedFromResId());
        // Neither network was asked for anything across all five views placed in this test.
        assertTrue(MobileAds.requests.isEmpty() && AudienceNetworkAds.requests.isEmpty());
    }

    @Test
    public void reloadingViewsBindTheirFirstSource() {
        List<Function<AttributeSet, View>> views = Arrays.asList(
                attrs -> new FlexibleBannerAuto(host, attrs), attrs -> new FlexibleBannerAuto2(host, attrs),
                attrs -> new MaterialAdViewAuto(host, attrs), attrs -> new FlexibleBannerPre(host, attrs),
                attrs -> new FlexibleBannerSingle(host, attrs));
        for (Function<AttributeSet, View> view : views) {
            List<String> texts = texts(place(view));
            // Under the default priority, every reloading variant first shows the AdMob native ad.
            assertTrue(texts.toString(), texts.contains("Stand-in AdMob native ad"));
        }
    }

    @Test
    public void admobNativeWaterfallTriesUnitsTwoAndThree() {
        // Units two and three of the native waterfall come from these keys; with the default and
        // the second unit failing, the third one fills.
        RemoteConfig.getInstance().put("gad_nt_global2", "native-2");
        RemoteConfig.getInstance().put("gad_nt_global3", "native-3");
        MobileAds.noFillUnits.addAll(Arrays.asList(AdDefaults.defaultNativeAdUnitId, "native-2"));

        MaterialAdViewAuto card = place(attrs -> new MaterialAdViewAuto(host, attrs));

        assertEquals(Arrays.asList(AdDefaults.defaultNativeAdUnitId, "native-2", "native-3"), MobileAds.requests);
        assertTrue(texts(card).contains("Stand-in AdMob native ad"));
        // Facebook is never asked while an AdMob unit in the chain still fills.
        assertTrue(AudienceNetworkAds.requests.isEmpty());
    }

    @Test
    public void aCachedNativeAdIsShownWithoutANewRequest() throws InterruptedException {
        // A reload window of 1, with the 1100 ms sleep below going past it, sets the window in
        // seconds.
        RemoteConfig.getInstance().put("native_timereload", 1);
        place(attrs -> new FlexibleBannerPre(host, attrs));
        FlexibleBannerSingle single = place(attrs -> new FlexibleBannerSingle(host, attrs));

        // The Pre view makes the only request and caches the ad, and the Single view placed after
        // it shows that ad.
        assertEquals(Arrays.asList(AdDefaults.defaultNativeAdUnitId), MobileAds.requests);
        assertTrue(texts(single).contains("Stand-in AdMob native ad"));

        // The host forwards its onResume; once the reload window (wall-clock time) has passed, the
        // view binds the cached ad again.
        View bound = single.findViewById(R.id.root_ad_view);
        Thread.sleep(1100);
        single.onResume();
        Screens.idle();
        // A new ad root shows the view rebound, and the request count staying at 1 shows it used
        // the cache.
        assertTrue(bound != single.findViewById(R.id.root_ad_view));
        assertEquals(1, MobileAds.requests.size());
    }

    @Test
    public void materialViewReloadsWhileInFrontAndStopsOnceEverySourceFailed() {
        MobileAds.noFillUnits.add(AdDefaults.defaultNativeAdUnitId);
        AudienceNetworkAds.noFillPlacements.add(AdDefaults.defaultFanNativeId);
        MaterialAdViewAuto card = place(attrs -> new MaterialAdViewAuto(host, attrs));
        assertEquals(1, MobileAds.requests.size());
        // Both networks failed: the house ad ends the chain.
        assertEquals(Arrays.asList("Scanner", "Scan documents"), texts(card).subList(0, 2));

        // The next reload tries both networks again (each Facebook failure also asks the cache).
        Screens.idleFor(31_000);
        // Both counts double after one reload interval: each cycle makes one AdMob request and two
        // Facebook requests.
        assertEquals(2, MobileAds.requests.size());
        assertEquals(4, AudienceNetworkAds.requests.size());

        // The next reload finds both networks switched off and no house ads.
        AdPool.items.clear();
        // With both live flags off and the pool empty, the next reload has no source left.
        RemoteConfig.getInstance().put("gad_nt_global_live", false);
        RemoteConfig.getInstance().put("fan_nt_global_live", false);
        Screens.idleFor(31_000);
        View hidden = card.findViewById(R.id.root_ad_view);
        assertEquals(View.GONE, hidden.getVisibility());
        // No more reloads: a reload would inflate the layout again.
        Screens.idleFor(120_000);
        // The same root object shows that nothing was inflated again, and the AdMob count is still
        // 2.
        assertTrue(hidden == card.findViewById(R.id.root_ad_view));
        assertEquals(2, MobileAds.requests.size());
    }

    @Test
    public void whenBothNetworksFailTheCardShowsAHouseAd() {
        MobileAds.noFillUnits.add(AdDefaults.defaultNativeAdUnitId);
        AudienceNetworkAds.noFillPlacements.add(AdDefaults.defaultFanNativeId);
        // Failing only the default native id on each network is enough for the card to end on the
        // house ad.
        MaterialAdViewM card = place(attrs -> new MaterialAdViewM(host, attrs));
        assertEquals(Arrays.asList("Scanner", "Scan documents"), texts(card).subList(0, 2));
    }

    @Test
    public void aReloadAfterACycleWhereEverySourceFailedTriesThemAgain() {
        List<String> units = Arrays.asList(AdDefaults.defaultNativeAdUnitId, AdDefaults.defaultBannerAdUnitId);
        MobileAds.noFillUnits.addAll(units);
        AudienceNetworkAds.noFillPlacements.addAll(Arrays.asList(AdDefaults.defaultFanNativeId, FAN_BANNER_M));
        // Every source of this banner fails and the pool is empty, so the first cycle ends with
        // nothing to show.
        AdPool.items.clear();
        FlexibleBannerAuto banner = place(attrs -> new FlexibleBannerAuto(host, attrs));
        // AdMob is asked for the native unit, then the banner unit.
        assertEquals(units, MobileAds.requests);

        Screens.idleFor(31_000);
        // The next reload asks for both units again, so a cycle in which everything failed does
        // not stop the reloads.
        assertEquals(4, MobileAds.requests.size());
        MobileAds.noFillUnits.clear();
        Screens.idleFor(31_000);
        // Once AdMob fills again, the following reload shows the native ad.
        assertTrue(texts(banner).toString(), texts(banner).contains("Stand-in AdMob native ad"));
    }

    @Test
    public void aHouseAdNamingAMissingActivityDoesNothingWhenTapped() {
        AdPool.items.get(0).activityName = "com.example.scan.Missing";
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.scan";
        shadowOf(host.getPackageManager()).installPackage(installed);
        // The house ad's package is installed but its named activity is not, and checkActivities
        // makes starting a missing activity fail.
        shadowOf(host.getApplication()).checkActivities(true);
        // With APPLOVIN_NET priority this view ends on the house ad, as the assertion below shows.
        RemoteConfig.getInstance().put("flagPriority", AdDefaults.NetPriority.APPLOVIN_NET.ordinal());
        FlexibleBannerSingle single = place(attrs -> new FlexibleBannerSingle(host, attrs));
        assertTrue(texts(single).toString(), texts(single).contains("Scanner"));

        single.ctaButton.performClick();
        // No open-app event is logged, because the launch did not go through.
        assertFalse(FirebaseAnalytics.events.contains("INHOUSE_OPEN_APP"));
    }
}

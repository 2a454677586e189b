package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adbase.AdDefaults;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final List<String> states = new ArrayList<>();

    private AdManager.AdStateListener recorder() {
        return new AdManager.AdStateListener() {
            @Override
            public void onAdSkipped() {
                states.add("skipped");
            }

            @Override
            public void onAdLoaded2() {
                states.add("loaded");
            }

            @Override
            public void onLoadFailed() {
                states.add("failed");
            }
        };
    }

    @Test
    public void admobWaterfallTriesTheSecondThenTheThirdUnit() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        RemoteConfig config = RemoteConfig.getInstance();
        config.put("gad_it_result", "unit-1");
        config.put("gad_it_result2", "unit-2");
        config.put("gad_it_result3", "unit-3");
        MobileAds.noFillUnits.addAll(Arrays.asList("unit-1", "unit-2"));

        AdManager.loadAdmobInterstitial(activity, "unit-1");
        Screens.idle();

        assertEquals(Arrays.asList("unit-1", "unit-2", "unit-3"), MobileAds.requests);
        assertEquals("unit-3", AdManager.admobInterstitial.adUnitId);
        assertEquals(0, AdManager.getLoadCount());
    }

    @Test
    public void admobOnlySplashReportsTheFailureOfTheLastUnit() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        RemoteConfig config = RemoteConfig.getInstance();
        config.put("showSplash", AdDefaults.AdShowMode.SHOW_GAD_NET.ordinal());
        config.put("gad_it_result2", "unit-2");
        MobileAds.noFillUnits.addAll(Arrays.asList("unit-1", "unit-2"));
        AdManager.adListener = recorder();

        AdManager.loadAdmobInterstitial(activity, "unit-1");
        Screens.idle();

        // No third unit is configured, so the second failure ends the waterfall.
        assertEquals(Arrays.asList("unit-1", "unit-2"), MobileAds.requests);
        assertNull(AdManager.admobInterstitial);
        assertEquals(Arrays.asList("failed"), states);
    }
}

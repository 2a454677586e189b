/*
 * Robolectric tests of the app-open ad that appears when the main screen comes back to the
 * foreground. Each test gets its activity from mainWithAdLoaded, which prepares the documents
 * folder and providers, starts the main activity, and asks OpenApplication to load an ad. The
 * tests then run background and foreground cycles through returnAfter and check what MobileAds and
 * Adjust recorded. Fields of OpenApplication.adCache are shifted by hand wherever the app's timing
 * follows the wall clock rather than Robolectric's scheduler.
 */
package com.core.lib_networking.basesdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.adjust.sdk.Adjust;
import com.google.android.gms.ads.MobileAds;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.activitys.PiscesXxMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import adbase.AdDefaults;
import ads.RemoteConfig;
import app.dialog.AdLoadingDialog;
import testsupport.MainScreen;
import testsupport.Screens;

/** The app-open ad shown when the app comes back to the foreground. */
@RunWith(RobolectricTestRunner.class)
public class OpenApplicationTest {

    /** Leaves the app for a while, then comes back to it. */
    private static void returnAfter(ActivityController<?> controller, long millis) {
        // Stopping before the wait makes the return a real restart and resume rather than only a
        // resume.
        controller.pause().stop();
        // Lets millis of scheduled time pass while the activity sits in the background.
        Screens.idleFor(millis);
        controller.restart().resume();
        // Runs work queued by the resume, so the welcome dialog is already posted when the caller
        // looks for it.
        Screens.idle();
    }

    private static ActivityController<PiscesXxMainActivity> mainWithAdLoaded() {
        MainScreen.documents();
        Screens.installProviders();
        ActivityController<PiscesXxMainActivity> controller = Robolectric.buildActivity(PiscesXxMainActivity.class).setup();
        // The load starts by hand after setup, and the idle that follows lets it finish, so each
        // test begins with an ad in adCache.
        OpenApplication.loadAd(controller.get());
        Screens.idle();
        return controller;
    }

    @Test
    public void returningShowsTheWelcomeDialogThenTheAdButNotTwiceInAMinute() {
        ActivityController<PiscesXxMainActivity> controller = mainWithAdLoaded();

        returnAfter(controller, 1000);
        Dialog welcome = ShadowDialog.getLatestDialog();
        // The first return after one second shows the AdLoadingDialog before any ad.
        assertTrue(welcome instanceof AdLoadingDialog && welcome.isShowing());
        Screens.idleFor(300);
        // After 300 ms the default open unit has been shown exactly once, the dialog is gone, and
        // one revenue event was reported: source "admob_sdk", 0.001.
        assertEquals(Collections.singletonList(AdDefaults.gadOpenDefault), MobileAds.shown);
        assertTrue(!welcome.isShowing());
        assertEquals("admob_sdk", Adjust.adRevenues.get(0).source);
        assertEquals(0.001, Adjust.adRevenues.get(0).revenue, 1e-9);

        // A second return within the same minute must not show again, so shown still holds one
        // entry.
        returnAfter(controller, 1000);
        Screens.idleFor(300);
        assertEquals(1, MobileAds.shown.size());

        // The app times ads with new Date(), the wall clock: move the last show a minute back.
        OpenApplication.adCache.lastShownTime -= 60_000;
        // With the last show moved a full minute back, a third return shows a second ad.
        returnAfter(controller, 1000);
        Screens.idleFor(300);
        assertEquals(2, MobileAds.shown.size());
    }

    @Test
    public void noAdOfflineOrWhenTheLoadedOneExpired() {
        ActivityController<PiscesXxMainActivity> controller = mainWithAdLoaded();
        ConnectivityManager connectivity = controller.get().getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Clearing the active network makes the device look offline; the original info is kept so
        // it can be restored below.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        returnAfter(controller, 1000);
        Screens.idleFor(300);
        assertTrue(MobileAds.shown.isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Moving loadTime back 4 hours (14,400,000 ms) makes the cached ad count as expired, so
        // nothing shows even though the device is online again.
        OpenApplication.adCache.loadTime -= 4 * 3600_000L;
        returnAfter(controller, 1000);
        Screens.idleFor(300);
        assertTrue(MobileAds.shown.isEmpty());
    }

    @Test
    public void appOpenWaterfallTriesUnitsTwoAndThree() {
        RemoteConfig.getInstance().put("gad_open2", "open-2");
        RemoteConfig.getInstance().put("gad_open3", "open-3");
        // Units two and three come from RemoteConfig; the default unit and open-2 are set to get
        // no fill, so loading must fall through to open-3.
        MobileAds.noFillUnits.addAll(Arrays.asList(AdDefaults.gadOpenDefault, "open-2"));

        mainWithAdLoaded();

        // Requests are recorded in order, so this checks the waterfall order default, then open-2,
        // then open-3, and that the cached ad comes from the last one.
        assertEquals(Arrays.asList(AdDefaults.gadOpenDefault, "open-2", "open-3"), MobileAds.requests);
        assertEquals("open-3", OpenApplication.adCache.appOpenAd.adUnitId);
    }
}

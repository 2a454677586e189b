/*
 * Robolectric tests that go through the launcher start of the splash and print each screen's
 * visible texts under a step label. The @Before method prepares the documents folder and points
 * the house-ad domain at port 1 on this machine. splashAfterLogo launches the splash, prints the
 * "start" step and waits until the splash has begun its onboarding step. The tests cover consent
 * followed by the storage request, consent coming first even when storage is granted, the ad step
 * ending on the file list, and the update dialog for a newer stored version.
 */
package com.sysafen.reader.file.xlsx_viewer.excel.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.sysafen.reader.file.xlsx_viewer.excel.reader.activitys.PiscesXxMainActivity;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.activitys.PiscesXxSplashActivity;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.fragment.PiscesXxAllFileFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ads.RemoteConfig;
import app.config.PrefsHelper;
import testsupport.MainScreen;
import testsupport.Screens;

/**
 * Starts the app from the manifest's launcher and prints what each screen shows, step by step
 * (the README's start command runs this class).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static void show(String step, Activity activity) {
        // Prints lines such as "[consent] PiscesXxSplashActivity: [..texts..]": the step label,
        // the activity's simple class name, then the visible texts.
        System.out.println("[" + step + "] " + activity.getClass().getSimpleName() + ": " + Screens.visibleTexts(activity));
    }

    /** The splash after its house-ad fetch answered and the logo animation ended. */
    private static PiscesXxSplashActivity splashAfterLogo() {
        PiscesXxSplashActivity splash = Screens.<PiscesXxSplashActivity>launch().get();
        show("start", splash);
        // Blocks until the splash sets isOnboardingStarted, so the checks that follow see the
        // screen after the logo step.
        Screens.waitFor(() -> splash.isOnboardingStarted);
        return splash;
    }

    @Before
    public void houseAdServerIsThisMachine() {
        MainScreen.documents();
        RemoteConfig.getInstance().put("domainName", "http://localhost:1/");
    }

    @Test
    public void firstRunAsksConsentThenStorageAndDenyCloses() {
        // keySplashAgreePolicy is not set in this test, so the consent view shows first, and
        // storage access is denied.
        Screens.storageAccess(false);
        PiscesXxSplashActivity splash = splashAfterLogo();
        assertEquals(View.VISIBLE, splash.viewPolicyConsent.getVisibility());
        show("consent", splash);

        // Start stores the agreement, hides the splash view and shows the permission view with its
        // "Allow storage access" title.
        splash.findViewById(R.id.piscesxx_chipads_view_start).performClick();
        assertTrue(PrefsHelper.getPrefs().getBoolean(PrefsHelper.keySplashAgreePolicy, false));
        assertEquals(View.GONE, splash.splashView.getVisibility());
        assertEquals(View.VISIBLE, splash.viewPermission.getVisibility());
        assertEquals("Allow storage access", splash.titleText.getText().toString());
        show("permission", splash);

        // Deny finishes the splash.
        splash.denyButton.performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withStorageAlreadyGrantedConsentStillComesFirst() {
        Screens.storageAccess(true);
        PiscesXxSplashActivity splash = splashAfterLogo();
        // Even with storage granted, 7 s pass with the consent view still up and nothing started.
        Screens.idleFor(7000);
        assertEquals(View.VISIBLE, splash.viewPolicyConsent.getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());

        splash.findViewById(R.id.piscesxx_chipads_view_start).performClick();
        // Once consent is given, 7 s are enough for the ad step to reach the main screen.
        Screens.idleFor(7000);
        assertEquals(PiscesXxMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withStorageAccessTheAdStepEndsOnTheFileList() {
        // The policy is accepted ahead of time, so the splash goes straight to the ad step.
        PrefsHelper.getPrefs().edit().putBoolean(PrefsHelper.keySplashAgreePolicy, true).apply();
        Screens.storageAccess(true);
        PiscesXxSplashActivity splash = splashAfterLogo();
        Screens.idleFor(6000);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PiscesXxMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Main is started from the very intent the splash sent, and its tab frame must hold the
        // all-files fragment.
        PiscesXxMainActivity main = (PiscesXxMainActivity) Screens.start(next).get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.piscesxx_frame_tab) instanceof PiscesXxAllFileFragment);
        show("main", main);
    }

    @Test
    public void newerStoredVersionShowsTheUpdateDialog() {
        // 99 is above the installed version, so the launch stops at the update dialog.
        RemoteConfig.getInstance().put("versionCode", 99);
        PrefsHelper.getPrefs().edit().putBoolean(PrefsHelper.keySplashAgreePolicy, true).apply();
        Screens.storageAccess(true);
        Screens.launch();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        java.util.List<String> texts = Screens.visibleTexts(dialog.getWindow().getDecorView());
        // The first visible text names both versions; the installed one reads "10.0".
        assertEquals("Version 99 is available (installed: 10.0). Please update the app.", texts.get(0));
        System.out.println("[update] dialog: " + texts);
    }
}

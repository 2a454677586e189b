/*
 * Robolectric tests of the update dialog on the splash screen. The @Before method stores
 * versionCode 11 in RemoteConfig, marks the policy as accepted and grants storage access, so
 * launching the splash goes straight to the dialog. press launches the splash, clicks one button
 * of the latest AlertDialog and idles. The tests then read the activity the splash started and
 * check whether the splash is finishing.
 */
package com.core.lib_networking.basesdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.sysafen.reader.file.xlsx_viewer.excel.reader.activitys.PiscesXxMainActivity;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.activitys.PiscesXxSplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ads.RemoteConfig;
import app.config.PrefsHelper;
import testsupport.Screens;

/** The update dialog the splash shows when the stored version code is above the installed one. */
@RunWith(RobolectricTestRunner.class)
public class ScreenWellcomeTest {

    @Before
    public void newerVersionStored() {
        // Points the house-ad domain at port 1 on this machine, as the other splash tests do.
        RemoteConfig.getInstance().put("domainName", "http://localhost:1/");
        // 11 is above the installed version code, which is what brings up the dialog.
        RemoteConfig.getInstance().put("versionCode", 11);
        PrefsHelper.getPrefs().edit().putBoolean(PrefsHelper.keySplashAgreePolicy, true).apply();
        Screens.storageAccess(true);
    }

    private static PiscesXxSplashActivity press(int button) {
        PiscesXxSplashActivity splash = Screens.<PiscesXxSplashActivity>launch().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Screens.idle();
        return splash;
    }

    @Test
    public void updateOpensTheStoreListingAndCloses() {
        PiscesXxSplashActivity splash = press(AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Update opens the store listing for the app's own package and finishes the splash.
        assertEquals("market://details?id=" + splash.getPackageName(), store.getDataString());
        assertTrue(splash.isFinishing());

        // With packageName set in RemoteConfig, the listing uses that id instead of the installed
        // package.
        RemoteConfig.getInstance().put("packageName", "com.example.newer");
        splash = press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.example.newer", shadowOf(splash).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitGoesOnToTheAppUnlessTheUpdateIsForced() {
        PiscesXxSplashActivity splash = press(AlertDialog.BUTTON_NEGATIVE);
        // Exit carries on to the main screen and finishes the splash.
        assertEquals(PiscesXxMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // With "forcepdate" set to 1, Exit starts nothing but still finishes the splash.
        RemoteConfig.getInstance().put("forcepdate", 1);
        splash = press(AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }
}

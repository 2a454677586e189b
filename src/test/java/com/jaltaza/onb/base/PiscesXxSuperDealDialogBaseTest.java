/*
 * Robolectric tests of the "super deal" countdown in PiscesXxSuperDealDialogBase. show creates a
 * new dialog each time, shows it and idles, and time joins the hour, minute and second texts as
 * "hh:mm:ss". While the dialog is up, the Robolectric clock drives the ticks. The end time stored
 * under "endTime" in the "prefs" file is wall-clock time, so the tests move it back to stand for
 * time that passed between shows or while the screen was stopped.
 */
package com.jaltaza.onb.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.activitys.PiscesXxMainActivity;

import app.config.AdConfigKeys;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.MainScreen;
import testsupport.Screens;

/** The "super deal" offer's countdown, shown from a screen of the app. */
@RunWith(RobolectricTestRunner.class)
public class PiscesXxSuperDealDialogBaseTest {

    private static PiscesXxSuperDealDialogBase show(FragmentManager manager) {
        PiscesXxSuperDealDialogBase deal = new PiscesXxSuperDealDialogBase();
        deal.show(manager, "deal");
        Screens.idle();
        return deal;
    }

    private static String time(PiscesXxSuperDealDialogBase deal) {
        return deal.hoursText.getText() + ":" + deal.minutesText.getText() + ":" + deal.secondsText.getText();
    }

    @Test
    public void countdownRunsAndIsKeptAcrossShows() {
        MainScreen.documents();
        FragmentManager manager = MainScreen.start().getSupportFragmentManager();
        PiscesXxSuperDealDialogBase deal = show(manager);
        // Just after the first show, the countdown reads one second under three hours.
        assertEquals("02:59:59", time(deal));
        assertTrue(FirebaseAnalytics.events.contains(AdConfigKeys.showSuperSale));

        // 65 s of scheduler time pass while the dialog is shown: 02:59:59 minus 65 s gives
        // 02:58:54.
        Screens.idleFor(65_000);
        assertEquals("02:58:54", time(deal));

        // Close dismisses the dialog; the 5 s that follow bring the total since the first show to
        // 70 s.
        deal.closeButton.performClick();
        Screens.idle();
        assertFalse(deal.isAdded());
        Screens.idleFor(5_000);
        // The stored end time is wall-clock time, which Robolectric's clock does not move: move
        // it back by the 70 s that passed since the first show.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        prefs.edit().putLong("endTime", prefs.getLong("endTime", 0) - 70_000).apply();

        // A new dialog takes its remaining time from the stored end time instead of starting again
        // at 02:59:59: three hours less the 70 s shift reads 02:58:49 or a little less.
        PiscesXxSuperDealDialogBase again = show(manager);
        // 70 s have passed, less the real milliseconds the test took.
        assertTrue(time(again), time(again).startsWith("02:58:4"));
        // The submit button logs CLICK_SUPER_SALE.
        again.submitButton.performClick();
        assertTrue(FirebaseAnalytics.events.contains("CLICK_SUPER_SALE"));
    }

    @Test
    public void countdownGoesOnWhenTheScreenStopsAndStartsAgain() {
        MainScreen.documents();
        // Built through a controller so the screen can be stopped and restarted while the dialog
        // is shown.
        ActivityController<PiscesXxMainActivity> controller = Robolectric.buildActivity(PiscesXxMainActivity.class).setup();
        MainScreen.reloaded(controller.get());
        PiscesXxSuperDealDialogBase deal = show(controller.get().getSupportFragmentManager());
        Screens.idleFor(65_000);
        assertEquals("02:58:54", time(deal));

        // The screen stops while the dialog is still attached.
        controller.pause().stop();
        // Wall-clock end time, moved back by the 65 s as in the test above.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        prefs.edit().putLong("endTime", prefs.getLong("endTime", 0) - 65_000).apply();
        controller.restart().resume();
        Screens.idle();
        // The same dialog now reads from the shifted end time, so anything from 02:58:50 to
        // 02:58:59 passes; real time spent in the test also counts.
        assertTrue(time(deal), time(deal).startsWith("02:58:5"));
    }
}

/*
 * Robolectric tests of the onboarding pager in PiscesXxOnboardingDialogBase, run through
 * ThreePages, a subclass with three pages. show prepares the documents folder, sets a
 * dismissListener that raises the finished flag and dismisses the dialog, then shows the dialog on
 * the main screen's fragment manager. The tests move through the pages with Continue or leave with
 * Skip, then check the flag, the stored KEY_SHOW_ONBOARDING preference and the events
 * FirebaseAnalytics recorded.
 */
package com.jaltaza.onb.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import app.config.AdConfigKeys;
import app.config.PrefsHelper;
import lib.onboarding.core.ui.OnboardingPage;
import testsupport.MainScreen;
import testsupport.Screens;

/** The onboarding pager as a screen of the app would show it, through a three-page subclass. */
@RunWith(RobolectricTestRunner.class)
public class PiscesXxOnboardingDialogBaseTest {

    /**
     * Sets the base's pages field as well as returning the list, so both hold the same three
     * pages.
     */
    public static class ThreePages extends PiscesXxOnboardingDialogBase {
        @Override
        public ArrayList<OnboardingPage> createPages() {
            pages = new ArrayList<>();
            // Every page uses the launcher splash drawable with the title "Page n" and the text
            // "About page n", which the tests read back from the pager.
            for (int i = 1; i <= 3; i++) pages.add(new OnboardingPage(R.drawable.ic_launcher_splash, "Page " + i, "About page " + i));
            return pages;
        }
    }

    /**
     * A one-element array so the lambda in show can set it; JUnit makes a new instance for each
     * test, so it starts false every time.
     */
    private final boolean[] finished = {false};

    private ThreePages show() {
        MainScreen.documents();
        ThreePages onboarding = new ThreePages();
        // The listener dismisses the dialog itself as well as raising the flag.
        onboarding.dismissListener = () -> {
            finished[0] = true;
            onboarding.dismiss();
        };
        onboarding.show(MainScreen.start().getSupportFragmentManager(), "onboarding");
        Screens.idle();
        return onboarding;
    }

    @Test
    public void continueWalksThePagesAndFinishesOnTheLast() {
        ThreePages onboarding = show();
        assertTrue(FirebaseAnalytics.events.contains(AdConfigKeys.showTutorial));
        // One indicator child per page.
        assertEquals(3, onboarding.pageIndicator.getChildCount());
        // Handing the indicator its pager again moves its data observer rather than adding one.
        onboarding.pageIndicator.setPager(onboarding.viewPager);
        onboarding.viewPager.getAdapter().notifyDataSetChanged();
        assertEquals(3, onboarding.pageIndicator.getChildCount());
        // The first page shows its title and then its description.
        assertEquals(Arrays.asList("Page 1", "About page 1"), Screens.visibleTexts(onboarding.viewPager.getChildAt(0)));

        // Two Continue clicks move to pages 1 and 2; idleFor(1000) lets each page change settle,
        // and finished stays false until the last page.
        for (int page = 1; page <= 2; page++) {
            onboarding.continueButton.performClick();
            Screens.idleFor(1000);
            assertEquals(page, onboarding.viewPager.getCurrentItem());
            assertFalse(finished[0]);
        }
        // A third click, made on the last page, ends onboarding instead of paging.
        onboarding.continueButton.performClick();
        Screens.idle();

        assertTrue(finished[0]);
        assertTrue(PrefsHelper.getBoolean("KEY_SHOW_ONBOARDING", false));
        // The final two events are the show and the finish, in that order.
        assertEquals(Arrays.asList("SHOW_TUTORIAL", "DONE_TUTORIAL"), FirebaseAnalytics.events.subList(FirebaseAnalytics.events.size() - 2, FirebaseAnalytics.events.size()));
        assertFalse(onboarding.isAdded());
    }

    @Test
    public void skipFinishesAtOnce() {
        ThreePages onboarding = show();
        // Skip on page 0 finishes without moving the pager, yet still stores KEY_SHOW_ONBOARDING
        // and logs SKIP_TUTORIAL.
        onboarding.skipButton.performClick();
        Screens.idle();

        assertTrue(finished[0]);
        assertEquals(0, onboarding.viewPager.getCurrentItem());
        assertTrue(PrefsHelper.getBoolean("KEY_SHOW_ONBOARDING", false));
        assertTrue(FirebaseAnalytics.events.contains("SKIP_TUTORIAL"));
    }
}

/*
 * Checks the settings screen and the consent text on the splash activity by clicking their
 * controls and inspecting the intents the activity starts. Those intents are read one by one from
 * the shadow's started-activity queue. openSettings shows the settings fragment in the main
 * activity's list container. page starts a captured intent as a real activity and checks the title
 * and the asset its web view loaded. The first test goes through share, feedback and policy in
 * that order and then presses back. The second reaches the splash activity's onboarding with
 * storage access denied and follows its two links.
 */
package com.sysafen.reader.file.xlsx_viewer.excel.reader.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.sysafen.reader.file.xlsx_viewer.excel.reader.R;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.activitys.PiscesXxMainActivity;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.activitys.PiscesXxSplashActivity;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.activitys.PiscesXxWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ads.RemoteConfig;
import testsupport.MainScreen;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class PiscesXxSettingFragmentTest {

    private static PiscesXxSettingFragment openSettings(PiscesXxMainActivity main) {
        main.findViewById(R.id.piscesxx_btn_setting).performClick();
        Screens.idle();
        // Looked up by container id; the first test later expects this same lookup to return null
        // once back is pressed.
        return (PiscesXxSettingFragment) main.getSupportFragmentManager().findFragmentById(R.id.piscesxx_frame_list_xlsx);
    }

    /** Opens the page an intent names and checks its title and the asset it loads. */
    private static PiscesXxWebViewActivity page(Intent intent, String title, String url) {
        assertEquals(PiscesXxWebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The captured intent itself starts the activity, so the page sees exactly the extras that
        // settings or the splash put on it.
        PiscesXxWebViewActivity page = (PiscesXxWebViewActivity) Screens.start(intent).get();
        assertEquals(title, page.tv_title.getText().toString());
        // Robolectric's WebView shadow records the last URL instead of rendering it, and the asset
        // path shows which page was chosen.
        assertEquals(url, shadowOf(page.webview).getLastLoadedUrl());
        return page;
    }

    @Test
    public void settingsShareFeedbackAndPolicy() {
        MainScreen.documents();
        PiscesXxMainActivity main = MainScreen.start();
        PiscesXxSettingFragment settings = openSettings(main);
        assertEquals("Version 10.0", ((TextView) settings.requireView().findViewById(R.id.piscesxx_tv_version_name)).getText().toString());

        settings.shareText.performClick();
        // getNextStartedActivity removes the oldest unread intent, so each click is followed by
        // exactly one read to keep later reads in step.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // Sharing goes through a chooser; the send intent travels inside it as EXTRA_INTENT and
        // carries the store link for this package.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));

        settings.feedbackText.performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"feedback@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Excel Reader feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        settings.policyText.performClick();
        PiscesXxWebViewActivity policy = page(shadowOf(main).getNextStartedActivity(), "Privacy Policy", "file:///android_asset/pol.html");
        policy.img_back.performClick();
        assertTrue(policy.isFinishing());

        settings.requireView().findViewById(R.id.piscesxx_imv_back_setting).performClick();
        Screens.idle();
        assertEquals(null, main.getSupportFragmentManager().findFragmentById(R.id.piscesxx_frame_list_xlsx));
    }

    @Test
    public void consentLinksOpenTheTermsAndPrivacyPages() {
        RemoteConfig.getInstance().put("domainName", "http://localhost:1/");
        // Access is denied before launch; the test then waits for the splash activity's onboarding
        // flag, after which the consent text is on screen.
        Screens.storageAccess(false);
        PiscesXxSplashActivity splash = Screens.<PiscesXxSplashActivity>launch().get();
        Screens.waitFor(() -> splash.isOnboardingStarted);
        TextView policy = splash.findViewById(R.id.piscesxx_chipads_text_policy);
        // The spans come back in text order: index 0 must open the terms page and index 1 the
        // privacy page, as the checks below require.
        ClickableSpan[] links = ((Spanned) policy.getText()).getSpans(0, policy.getText().length(), ClickableSpan.class);

        links[0].onClick(policy);
        page(shadowOf(splash).getNextStartedActivity(), "Terms of Service", "file:///android_asset/tos.html");
        links[1].onClick(policy);
        page(shadowOf(splash).getNextStartedActivity(), "Privacy Policy", "file:///android_asset/pol.html");
    }
}

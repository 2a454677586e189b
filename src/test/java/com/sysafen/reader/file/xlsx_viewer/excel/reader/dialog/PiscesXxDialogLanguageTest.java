/*
 * Drives the language dialog from the settings screen and checks what choosing does. Picking a
 * different language stores its code in default shared preferences, applies it to the activity's
 * configuration, finishes the activity and restarts at the splash activity. Confirming the
 * language already in use only dismisses the dialog. openLanguages opens settings and then the
 * dialog, idling the main looper after each click so the fragment transactions run; row finds a
 * list row by its visible text. The last test shows the splash activity applying a stored language
 * when it launches.
 */
package com.sysafen.reader.file.xlsx_viewer.excel.reader.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysafen.reader.file.xlsx_viewer.excel.reader.R;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.activitys.PiscesXxMainActivity;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.activitys.PiscesXxSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ads.RemoteConfig;
import testsupport.MainScreen;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class PiscesXxDialogLanguageTest {

    /**
     * The language entry sits on the settings screen, so settings is opened first. The dialog is
     * then found by the tag equal to its class name, and the cast returns null if it was never
     * shown.
     */
    private static PiscesXxDialogLanguage openLanguages(PiscesXxMainActivity main) {
        main.findViewById(R.id.piscesxx_btn_setting).performClick();
        Screens.idle();
        main.findViewById(R.id.piscesxx_tv_language).performClick();
        Screens.idle();
        return (PiscesXxDialogLanguage) main.getSupportFragmentManager().findFragmentByTag(PiscesXxDialogLanguage.class.getName());
    }

    private static CheckedTextView row(PiscesXxDialogLanguage dialog, String name) {
        RecyclerView list = dialog.requireView().findViewById(R.id.piscesxx_rcv_language);
        // Gives the RecyclerView time to lay out before its children are counted. Only attached
        // rows are scanned, so a language scrolled out of view is not found and raises an
        // AssertionError carrying the name.
        Screens.idleFor(100);
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckedTextView row = (CheckedTextView) list.getChildAt(i);
            if (row.getText().toString().equals(name)) return row;
        }
        throw new AssertionError(name);
    }

    @Test
    public void choosingAnotherLanguageSavesAppliesAndRestartsAtTheSplash() {
        MainScreen.documents();
        PiscesXxMainActivity main = MainScreen.start();
        PiscesXxDialogLanguage dialog = openLanguages(main);
        assertTrue(row(dialog, "English").isChecked());
        assertFalse(row(dialog, "Deutsch").isChecked());

        row(dialog, "Deutsch").performClick();
        assertTrue(row(dialog, "Deutsch").isChecked());
        dialog.doneButton.performClick();
        Screens.idle();

        // The stored value is the bare language code, the same one then read from the first locale
        // of the activity's configuration.
        assertEquals("de", PreferenceManager.getDefaultSharedPreferences(main).getString("prefs_language", null));
        assertEquals("de", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(main.isFinishing());
        // The restart is read from the shadow's queue of started intents; it must name the splash
        // activity, not the main one.
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(PiscesXxSplashActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void doneWithTheSameLanguageOnlyCloses() {
        MainScreen.documents();
        PiscesXxMainActivity main = MainScreen.start();
        PiscesXxDialogLanguage dialog = openLanguages(main);
        row(dialog, "English").performClick();
        dialog.doneButton.performClick();
        Screens.idle();

        assertFalse(dialog.isAdded());
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Re-confirming the current language writes nothing, so the preference is still absent and
        // reads as the null default.
        assertNull(PreferenceManager.getDefaultSharedPreferences(main).getString("prefs_language", null));
    }

    @Test
    public void theSplashAppliesTheSavedLanguage() {
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putString("prefs_language", "fr").apply();
        // Both the preference and domainName are put before launch, because setup runs the splash
        // activity's create and resume straight away.
        RemoteConfig.getInstance().put("domainName", "http://localhost:1/");
        PiscesXxSplashActivity splash = Screens.<PiscesXxSplashActivity>launch().get();
        assertEquals("fr", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}

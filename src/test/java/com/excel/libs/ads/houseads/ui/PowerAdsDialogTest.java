/*
 * Robolectric tests of PowerAdsDialog shown over the main screen. show adds the dialog through the
 * activity's fragment manager and idles until the transaction has run. The first test fills
 * AdPool.items with two parsed house ads, then checks the names in the grid, the store links
 * opened by a row and by the store button, and that the back button dismisses the dialog. The
 * second test shows the dialog with an empty pool and checks that it removes itself and hides its
 * list.
 */
package com.excel.libs.ads.houseads.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.R;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.activitys.PiscesXxMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.ads.loader.AdListLoaderTest;
import houseads.core.AdPool;
import houseads.model.AdResponse;
import testsupport.MainScreen;
import testsupport.Screens;

/** The "more apps" dialog, shown from a screen of the app (nothing in the app opens it yet). */
@RunWith(RobolectricTestRunner.class)
public class PowerAdsDialogTest {

    private static PowerAdsDialog show(PiscesXxMainActivity main) {
        PowerAdsDialog dialog = new PowerAdsDialog();
        dialog.show(main.getSupportFragmentManager(), "more apps");
        Screens.idle();
        return dialog;
    }

    @Test
    public void listsThePoolsAppsAndOpensTheirStorePages() {
        MainScreen.documents();
        PiscesXxMainActivity main = MainScreen.start();
        // subList(1, 3) takes the second and third items of the parsed response, and the new
        // ArrayList copies them so the pool does not hold a view of the response's list.
        AdPool.items = new ArrayList<>(new Gson().fromJson(AdListLoaderTest.TWO_ADS, AdResponse.class).getAdItems().subList(1, 3));
        PowerAdsDialog dialog = show(main);

        RecyclerView grid = dialog.requireView().findViewById(R.id.rv_list_ads);
        // Gives the RecyclerView time to lay out its rows before they are read.
        Screens.idleFor(100);
        List<String> names = new ArrayList<>();
        // getChildCount counts only attached rows, so this reads every item only while all of them
        // fit on screen.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.powerads_app_name)).getText().toString());
        }
        assertEquals(java.util.Arrays.asList("PDF Tools again", "Scanner"), names);

        // Clicking the second row, "Scanner", opens the market details page for its package.
        grid.getChildAt(1).performClick();
        assertEquals("market://details?id=com.example.scan", shadowOf(main).getNextStartedActivity().getDataString());
        // The store button opens a publisher search rather than a single listing.
        dialog.requireView().findViewById(R.id.btn_view_store).performClick();
        assertEquals("market://search?q=pub:Excel Reader", shadowOf(main).getNextStartedActivity().getDataString());

        dialog.requireView().findViewById(R.id.back_main_app).performClick();
        // The idle lets the dismiss transaction run before isAdded is checked.
        Screens.idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void anEmptyPoolClosesTheDialog() {
        MainScreen.documents();
        PowerAdsDialog dialog = show(MainScreen.start());
        // Right after show, the dialog is already gone, the pool is still empty and the list is
        // GONE.
        assertFalse(dialog.isAdded());
        assertTrue(AdPool.items.isEmpty());
        assertEquals(View.GONE, dialog.recyclerView.getVisibility());
    }
}

/*
 * Robolectric tests of the main screen. They cover the Excel file list built from the documents
 * folder, search, the sort popup, the bookmark tab, empty-list texts, a reload whose query is
 * still running when the screen is destroyed, the settings overlay, the exit dialog with its
 * reminder alarm and notification, and the request for storage access. setUp gives every test a
 * fresh documents folder; file writes a file of a given size and modification time into it.
 * MainScreen helpers read row names and the empty-list text from a fragment.
 */
package com.sysafen.reader.file.xlsx_viewer.excel.reader.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sysafen.reader.file.xlsx_viewer.excel.reader.PiscesXxPushReceiver;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.R;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.fragment.PiscesXxAllFileFragment;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.fragment.PiscesXxSettingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import testsupport.MainScreen;
import testsupport.MediaStoreStandIn;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class PiscesXxMainActivityTest {
    /**
     * The documents folder from setUp, created again for each test.
     */
    private File folder;

    /**
     * size is in bytes and modified in milliseconds since the epoch.
     */
    private File file(String name, int size, long modified) throws IOException {
        return MainScreen.file(folder, name, size, modified);
    }

    @Before
    public void setUp() {
        folder = MainScreen.documents();
    }

    @Test
    public void allFilesListsTheExcelFilesWithDateAndSize() throws IOException {
        // Three Excel files and a .txt file that must be left out. By date, Zeta (1.5e12) is
        // oldest, then Budget (1.6e12), then alpha (1.7e12); by size, alpha (100) < Zeta (200) <
        // Budget (300).
        file("Budget.xlsx", 300, 1_600_000_000_000L);
        file("alpha.xls", 100, 1_700_000_000_000L);
        file("Zeta.xlsx", 200, 1_500_000_000_000L);
        file("notes.txt", 50, 1_500_000_000_000L);
        PiscesXxMainActivity main = MainScreen.start();

        List<String> names = MainScreen.names(main.allFileFragment);
        // Only the three Excel files are listed; their order is not checked here.
        assertEquals(3, names.size());
        assertTrue(names.containsAll(Arrays.asList("Budget.xlsx", "alpha.xls", "Zeta.xlsx")));
        View alphaRow = MainScreen.row(main.allFileFragment, "alpha.xls");
        // The date line ends with the file's size in bytes, 100 for alpha.xls.
        assertTrue(((TextView) alphaRow.findViewById(R.id.piscesxx_tv_date)).getText().toString().endsWith(" | 100 B"));
        assertEquals(View.VISIBLE, alphaRow.findViewById(R.id.piscesxx_ll_feature_all_file).getVisibility());
        assertNotNull(((ImageView) alphaRow.findViewById(R.id.piscesxx_imv_thumbnail)).getDrawable());
        // null means no empty-list message is shown.
        assertEquals(null, MainScreen.emptyText(main.allFileFragment));
    }

    @Test
    public void searchNarrowsTheListAndClearingRestoresIt() throws IOException {
        file("Budget.xlsx", 300, 1_600_000_000_000L);
        file("Zeta.xlsx", 200, 1_500_000_000_000L);
        PiscesXxMainActivity main = MainScreen.start();
        EditText search = main.findViewById(R.id.piscesxx_search_view);

        // "ZE" matches Zeta.xlsx only through its "Ze", so the match ignores case.
        search.setText("ZE");
        assertEquals(Arrays.asList("Zeta.xlsx"), MainScreen.names(main.allFileFragment));
        search.setText("xyz");
        // The no-match message quotes the query.
        assertEquals("No file matches xyz", MainScreen.emptyText(main.allFileFragment));
        // An empty query brings back both files and clears the message.
        search.setText("");
        assertEquals(2, MainScreen.names(main.allFileFragment).size());
        assertEquals(null, MainScreen.emptyText(main.allFileFragment));
    }

    @Test
    public void sortMenuOrdersByNameDateAndSize() throws IOException {
        file("Budget.xlsx", 300, 1_600_000_000_000L);
        file("alpha.xls", 100, 1_700_000_000_000L);
        file("Zeta.xlsx", 200, 1_500_000_000_000L);
        PiscesXxMainActivity main = MainScreen.start();

        // Each menu item id sits in a one-element array whose index matches its row in expected.
        int[][] cases = {
                {R.id.piscesxx_menuSortByPdfName_as}, {R.id.piscesxx_menuSortByPdfName_des},
                {R.id.piscesxx_menuSortByPdfModifiedDate_as}, {R.id.piscesxx_menuSortByPdfModifiedDate_des},
                {R.id.piscesxx_menuSortByPdfSize_as}, {R.id.piscesxx_menuSortByPdfSize_des}};
        // Name ascending gives Budget, Zeta, alpha because uppercase B (66) and Z (90) come before
        // lowercase a (97), so the name sort is case-sensitive; the date and size rows follow the
        // values set above.
        List<List<String>> expected = Arrays.asList(
                Arrays.asList("Budget.xlsx", "Zeta.xlsx", "alpha.xls"),
                Arrays.asList("alpha.xls", "Zeta.xlsx", "Budget.xlsx"),
                Arrays.asList("Zeta.xlsx", "Budget.xlsx", "alpha.xls"),
                Arrays.asList("alpha.xls", "Budget.xlsx", "Zeta.xlsx"),
                Arrays.asList("alpha.xls", "Zeta.xlsx", "Budget.xlsx"),
                Arrays.asList("Budget.xlsx", "Zeta.xlsx", "alpha.xls"));
        for (int i = 0; i < cases.length; i++) {
            // Each case opens the popup again from the sort button and calls its listener directly
            // with the chosen item.
            main.findViewById(R.id.piscesxx_btn_sort_main).performClick();
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(cases[i][0]));
            // The "case i" message tells which menu item failed.
            assertEquals("case " + i, expected.get(i), MainScreen.names(main.allFileFragment));
        }

        // The list's own sort icon sorts it directly.
        main.findViewById(R.id.piscesxx_imv_sort).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.piscesxx_menuSortByPdfName_as));
        assertEquals(expected.get(0), MainScreen.names(main.allFileFragment));
    }

    @Test
    public void starredFilesShowInTheBookmarkTabWhileTheyExist() throws IOException {
        file("Budget.xlsx", 300, 1_600_000_000_000L);
        File zeta = file("Zeta.xlsx", 200, 1_500_000_000_000L);
        PiscesXxMainActivity main = MainScreen.start();
        RecyclerView list = main.findViewById(R.id.piscesxx_rcv_all_file);
        // Stars both rows, whatever their order.
        for (int i = 0; i < 2; i++) list.getChildAt(i).findViewById(R.id.piscesxx_imv_star).performClick();
        MainScreen.reloaded(main);
        // Zeta is deleted after it has been starred, so the bookmark tab shows only the starred
        // files that still exist.
        zeta.delete();

        main.findViewById(R.id.piscesxx_tv_bookmark).performClick();
        // Waits until the bookmark fragment has resumed and loaded its files.
        Screens.waitFor(() -> main.favoriteFragment.isResumed() && !main.favoriteFragment.allFiles.isEmpty());
        assertEquals(Arrays.asList("Budget.xlsx"), MainScreen.names(main.favoriteFragment));
        // The tab text colours mark bookmarks as selected and All files as not selected.
        assertEquals(ContextCompat.getColor(main, R.color.piscesxx_color_tab_text_select), main.bookmarkTab.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(main, R.color.piscesxx_color_tab_text_unselect), main.allFileTab.getCurrentTextColor());
    }

    @Test
    public void emptyListsSayWhy() {
        // No files are created, so both lists are empty.
        PiscesXxMainActivity main = MainScreen.start();
        assertEquals("No Excel files found", MainScreen.emptyText(main.allFileFragment));

        main.findViewById(R.id.piscesxx_tv_bookmark).performClick();
        // Waits until the bookmark fragment has resumed and shows its empty text.
        Screens.waitFor(() -> main.favoriteFragment.isResumed() && MainScreen.emptyText(main.favoriteFragment) != null);
        assertEquals("No bookmarked files yet", MainScreen.emptyText(main.favoriteFragment));
        // Going back to All files puts the all-files fragment back in the tab frame.
        main.findViewById(R.id.piscesxx_tv_all_file).performClick();
        Screens.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.piscesxx_frame_tab) instanceof PiscesXxAllFileFragment);
    }

    @Test
    public void aReloadKeepsTheListUntilItsQueryAnswersAndMayEndAfterLeaving() throws Exception {
        file("Budget.xlsx", 10, 1_000_000L);
        ActivityController<PiscesXxMainActivity> controller = Robolectric.buildActivity(PiscesXxMainActivity.class).setup();
        PiscesXxMainActivity main = controller.get();
        MainScreen.reloaded(main);
        // This load's background part runs on its own thread, as on a device, and waits in the query.
        ShadowPausedAsyncTask.overrideExecutor(work -> new Thread(work).start());
        // The test uses querying to learn that the query has begun and hold to let that query go
        // on.
        MediaStoreStandIn.hold = new CountDownLatch(1);
        MediaStoreStandIn.querying = new CountDownLatch(1);
        // A full stop and restart starts a new reload.
        controller.pause().stop().restart().resume();
        // Waits up to 10 s for the query to begin; while it waits, the list still holds the
        // earlier result of one file.
        assertTrue(MediaStoreStandIn.querying.await(10, TimeUnit.SECONDS));
        assertEquals(1, main.allFileFragment.allFiles.size());
        assertEquals(Arrays.asList("Budget.xlsx"), MainScreen.names(main.allFileFragment));

        // The user leaves while the query runs, and it then finds no files.
        new File(folder, "Budget.xlsx").delete();
        // The activity is destroyed before the held query is released.
        controller.pause().stop().destroy();
        MediaStoreStandIn.hold.countDown();
        // The refresh indicator stopping shows the load ended even after destroy, and since the
        // file was deleted the list ends empty.
        Screens.waitFor(() -> !main.allFileFragment.refreshLayout.isRefreshing());
        assertTrue(main.allFileFragment.allFiles.isEmpty());
    }

    @Test
    public void settingsOpensOverTheListAndBackCloses() {
        ActivityController<PiscesXxMainActivity> controller = Robolectric.buildActivity(PiscesXxMainActivity.class).setup();
        PiscesXxMainActivity main = controller.get();
        // Settings opens in frame_list_xlsx over the list.
        main.findViewById(R.id.piscesxx_btn_setting).performClick();
        Screens.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.piscesxx_frame_list_xlsx) instanceof PiscesXxSettingFragment);

        // Back removes settings and leaves the all-files fragment in the tab frame.
        main.onBackPressed();
        Screens.idle();
        assertEquals(null, main.getSupportFragmentManager().findFragmentById(R.id.piscesxx_frame_list_xlsx));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.piscesxx_frame_tab) instanceof PiscesXxAllFileFragment);

        // Settings outlives a rotation, and its own back button still closes it.
        main.findViewById(R.id.piscesxx_btn_setting).performClick();
        Screens.idle();
        // recreate builds a new activity instance; the settings fragment is restored into it, and
        // its own back icon still removes it.
        PiscesXxMainActivity rotated = controller.recreate().get();
        Screens.idle();
        rotated.findViewById(R.id.piscesxx_imv_back_setting).performClick();
        Screens.idle();
        assertNull(rotated.getSupportFragmentManager().findFragmentById(R.id.piscesxx_frame_list_xlsx));
    }

    @Test
    public void backAsksBeforeLeavingAndSetsTheReminder() {
        ActivityController<PiscesXxMainActivity> controller = Robolectric.buildActivity(PiscesXxMainActivity.class).setup();
        PiscesXxMainActivity main = controller.get();
        AlarmManager alarms = main.getSystemService(AlarmManager.class);

        // The first Back shows the exit dialog instead of finishing, and schedules a reminder
        // alarm.
        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Do you want to exit the app?"), Screens.visibleTexts(exit.findViewById(android.R.id.message)));
        ShadowAlarmManager.ScheduledAlarm reminder = shadowOf(alarms).peekNextScheduledAlarm();
        // The alarm is set 172,800,000 ms (48 hours) after the current elapsedRealtime, which
        // matches exactly because Robolectric's clock does not move on its own.
        assertEquals(SystemClock.elapsedRealtime() + 172_800_000L, reminder.triggerAtTime);
        // The alarm's PendingIntent targets PiscesXxPushReceiver.
        assertEquals(PiscesXxPushReceiver.class.getName(), shadowOf(reminder.operation).getSavedIntent().getComponent().getClassName());

        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        // The negative button closes the dialog and keeps the app open.
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        // Leaving and coming back cancels the reminder; the next Back sets it again.
        controller.pause().stop().restart().resume();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        main.onBackPressed();
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button on the second exit dialog finishes the activity.
        Screens.idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void resumingCancelsTheReminderAndTheReminderNotifies() {
        ActivityController<PiscesXxMainActivity> controller = Robolectric.buildActivity(PiscesXxMainActivity.class).setup();
        PiscesXxMainActivity main = controller.get();
        AlarmManager alarms = main.getSystemService(AlarmManager.class);
        main.onBackPressed();
        // The reminder is read before resume cancels it, so its intent can still be delivered
        // below.
        ShadowAlarmManager.ScheduledAlarm reminder = shadowOf(alarms).peekNextScheduledAlarm();
        controller.pause().stop().restart().resume();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());

        // Delivering the saved intent runs the receiver, which posts a notification with the
        // reminder text and a content intent that opens the splash.
        Screens.deliver(shadowOf(reminder.operation).getSavedIntent());
        Notification notification = shadowOf(main.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Your spreadsheets are waiting. Open them in one tap.", shadowOf(notification).getContentText());
        assertEquals(PiscesXxSplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void withoutStorageAccessTheMainScreenAsksForIt() {
        Screens.storageAccess(false);
        // With storage access denied, setup alone leads the screen to start the all-files access
        // settings screen for this package.
        PiscesXxMainActivity main = Robolectric.buildActivity(PiscesXxMainActivity.class).setup().get();
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, request.getAction());
        assertEquals("package:" + main.getPackageName(), request.getDataString());
    }
}

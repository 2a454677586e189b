/*
 * Drives the file-row actions the main screen offers, end to end. Each test writes real files into
 * the documents folder, starts the main activity, finds a row by file name and clicks one of its
 * views. It then checks files on disk, the paths FavoriteManager keeps, dialogs, toasts and the
 * intents the activity started. The click helper idles the looper after each click, so work the
 * click posts has run before anything is asserted.
 */
package app.recent.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.R;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.activitys.PiscesXxMainActivity;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.fragment.PiscesXxBottomSheetDialogFragment;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.office.PiscesXxReadExcelActivity;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.pdf.files.PdfFileUtils;
import app.sort.FavoriteManager;
import testsupport.MainScreen;
import testsupport.MediaScannerStandIn;
import testsupport.Screens;

/** The actions of a file row, through the lists as the main screen shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaScannerStandIn.class)
public class RecentFileAdapterTest {
    private File folder;

    @Before
    public void setUp() {
        // A fresh documents folder for each test; the lists show the files created in it before
        // MainScreen.start().
        folder = MainScreen.documents();
    }

    /**
     * Idling after the click lets handlers posted by the click finish before the caller asserts
     * their effect.
     */
    private static void click(View row, int id) {
        row.findViewById(id).performClick();
        Screens.idle();
    }

    /**
     * Returns the resource id the star drawable was created from, so the tests can tell the
     * selected icon from the unselected one by id.
     */
    private static int starOf(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.piscesxx_imv_star)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tapOpensTheSpreadsheetInTheViewer() throws IOException {
        File book = new File(folder, "Sales.xlsx");
        // Writes a real one-sheet workbook so the viewer has cells to read: a text cell and a
        // numeric cell in the first row.
        try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(book)) {
            XSSFSheet sheet = workbook.createSheet("Q1");
            sheet.createRow(0).createCell(0).setCellValue("North");
            sheet.getRow(0).createCell(1).setCellValue(1200);
            workbook.write(out);
        }
        PiscesXxMainActivity main = MainScreen.start();

        MainScreen.row(main.allFileFragment, "Sales.xlsx").performClick();
        // The row click starts the viewer through an intent, which the test takes from the shadow
        // and launches itself.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PiscesXxReadExcelActivity.class.getName(), open.getComponent().getClassName());
        PiscesXxReadExcelActivity viewer = (PiscesXxReadExcelActivity) Screens.start(open).get();

        String text = viewer.textView.getText().toString();
        // The viewer's text is passed as the failure message, so a failing run shows what was
        // rendered.
        assertTrue(text, text.contains("North") && text.contains("1200"));
        // Opening the file puts its absolute path at the head of the recent list.
        assertEquals(book.getAbsolutePath(), FavoriteManager.getInstance(main).recent.get(0));
        assertTrue(FirebaseAnalytics.events.contains("ReadExcelActivity"));

        // A png path goes to the same opener but ends in a toast and no activity.
        PdfFileUtils.openDocument(main, new File(folder, "photo.png").getPath());
        assertEquals("This file type is not supported", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void starTogglesTheBookmarkAndItsIcon() throws IOException {
        File budget = MainScreen.file(folder, "Budget.xlsx", 10, 1_600_000_000_000L);
        PiscesXxMainActivity main = MainScreen.start();
        FavoriteManager favorites = FavoriteManager.getInstance(main);
        assertEquals(R.drawable.piscesxx_ic_excel_item_star_unselect, starOf(MainScreen.row(main.allFileFragment, "Budget.xlsx")));

        // One star click turns the bookmark on, and a second click turns it off again.
        click(MainScreen.row(main.allFileFragment, "Budget.xlsx"), R.id.piscesxx_imv_star);
        assertTrue(favorites.isFavorite(budget.getAbsolutePath()));
        // The row is looked up again after the reload, so the icon is read from the rebuilt list.
        MainScreen.reloaded(main);
        assertEquals(R.drawable.piscesxx_ic_excel_item_star_selected, starOf(MainScreen.row(main.allFileFragment, "Budget.xlsx")));

        click(MainScreen.row(main.allFileFragment, "Budget.xlsx"), R.id.piscesxx_imv_star);
        assertFalse(favorites.isFavorite(budget.getAbsolutePath()));
        MainScreen.reloaded(main);
        assertEquals(R.drawable.piscesxx_ic_excel_item_star_unselect, starOf(MainScreen.row(main.allFileFragment, "Budget.xlsx")));
    }

    @Test
    public void shareSendsAContentUriAndFilesOutsideTheProviderCannotBeShared() throws IOException {
        MainScreen.file(folder, "Budget.xlsx", 10, 1_600_000_000_000L);
        // The file sits in the app's private files directory, outside what the file provider
        // shares. Adding it as a favorite makes it appear in the bookmark list.
        File internal = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "private.xlsx");
        internal.createNewFile();
        FavoriteManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).addFavorite(internal.getAbsolutePath());
        PiscesXxMainActivity main = MainScreen.start();

        click(MainScreen.row(main.allFileFragment, "Budget.xlsx"), R.id.piscesxx_ll_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and the shared file is that
        // inner intent's EXTRA_STREAM.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(main.getPackageName() + ".fileprovider", stream.getAuthority());
        // The content URI path ends in the Documents folder and the file name, so the provider
        // maps that folder.
        assertTrue(stream.getPath().endsWith("/Documents/Budget.xlsx"));

        main.findViewById(R.id.piscesxx_tv_bookmark).performClick();
        // The bookmark tab loads its list asynchronously, so the test waits until the fragment is
        // resumed and has files before finding the row.
        Screens.waitFor(() -> main.favoriteFragment.isResumed() && !main.favoriteFragment.allFiles.isEmpty());
        click(MainScreen.row(main.favoriteFragment, "private.xlsx"), R.id.piscesxx_imv_share_favorite);
        assertEquals("This file cannot be shared", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the rename dialog from a row, checks that the field starts with the name without its
     * extension, submits newName and idles. It returns the dialog so the caller can see whether it
     * closed.
     */
    private static Dialog renameTo(PiscesXxMainActivity main, String row, String expectedStart, String newName) {
        click(MainScreen.row(main.allFileFragment, row), R.id.piscesxx_ll_rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = dialog.findViewById(R.id.piscesxx_edt_rename);
        assertEquals(expectedStart, edit.getText().toString());
        edit.setText(newName);
        dialog.findViewById(R.id.piscesxx_tv_ok).performClick();
        Screens.idle();
        return dialog;
    }

    @Test
    public void renameKeepsTheFolderAndTheStoredPaths() throws IOException {
        File reportFolder = new File(folder, "report");
        reportFolder.mkdirs();
        File report = MainScreen.file(reportFolder, "report.xlsx", 10, 1_600_000_000_000L);
        PiscesXxMainActivity main = MainScreen.start();
        FavoriteManager favorites = FavoriteManager.getInstance(main);
        favorites.addFavorite(report.getAbsolutePath());

        // Submitting the unchanged name closes the dialog and leaves the file where it is.
        Dialog unchanged = renameTo(main, "report.xlsx", "report", "report");
        assertFalse(unchanged.isShowing());
        assertTrue(report.exists());

        // A name with a slash is refused: the dialog stays open with an error on the field, and
        // nothing on disk changes.
        Dialog invalid = renameTo(main, "report.xlsx", "report", "bad/name");
        assertTrue(invalid.isShowing());
        assertEquals("Invalid file name", ((EditText) invalid.findViewById(R.id.piscesxx_edt_rename)).getError().toString());
        assertTrue(report.exists());
        // Dismissed so that the next rename opens a new dialog, which becomes the latest one.
        invalid.dismiss();

        Dialog valid = renameTo(main, "report.xlsx", "report", "summary");
        // The extension is added back and the file stays in its own subfolder, not the documents
        // root.
        File renamed = new File(reportFolder, "summary.xlsx");
        assertFalse(valid.isShowing());
        assertTrue(renamed.exists());
        assertFalse(report.exists());
        // The favorite follows the rename to the new path, and the new path is the first one sent
        // for scanning.
        assertTrue(favorites.isFavorite(renamed.getAbsolutePath()));
        assertEquals(renamed.getPath(), MediaScannerStandIn.scanned.get(0));
        MainScreen.reloaded(main);
        assertEquals(java.util.Arrays.asList("summary.xlsx"), MainScreen.names(main.allFileFragment));
    }

    @Test
    public void deleteAsksFirstAndRemovesTheFileAndItsThumbnail() throws IOException {
        File budget = MainScreen.file(folder, "Budget.xlsx", 10, 1_600_000_000_000L);
        PiscesXxMainActivity main = MainScreen.start();
        // The thumbnail is the file name with .jpg in place of the extension, under Thumbnails in
        // the cache directory, and deleting the file must remove it too.
        File thumbnail = new File(main.getCacheDir(), "Thumbnails/Budget.jpg");
        thumbnail.getParentFile().mkdirs();
        thumbnail.createNewFile();

        click(MainScreen.row(main.allFileFragment, "Budget.xlsx"), R.id.piscesxx_ll_delete);
        // Cancel in the confirm dialog must leave the file alone.
        ShadowDialog.getLatestDialog().findViewById(R.id.piscesxx_tv_cancel).performClick();
        assertTrue(budget.exists());

        click(MainScreen.row(main.allFileFragment, "Budget.xlsx"), R.id.piscesxx_ll_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.piscesxx_tv_ok).performClick();
        // The file is gone straight after the OK click; the idle and reload that follow only
        // refresh the list, which then shows its empty text.
        assertFalse(budget.exists());
        assertFalse(thumbnail.exists());
        Screens.idle();
        MainScreen.reloaded(main);
        assertEquals("No Excel files found", MainScreen.emptyText(main.allFileFragment));
    }

    @Test
    public void longPressOffersTheFileOptions() throws IOException {
        File budget = MainScreen.file(folder, "Budget.xlsx", 10, 1_600_000_000_000L);
        PiscesXxMainActivity main = MainScreen.start();

        // A long press shows the options as a bottom-sheet DialogFragment, found among the
        // activity's fragments by its type.
        MainScreen.row(main.allFileFragment, "Budget.xlsx").performLongClick();
        Screens.idle();
        DialogFragment sheet = (DialogFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PiscesXxBottomSheetDialogFragment).findFirst().get();
        // The sheet shows the file name first, then the actions in this order.
        assertEquals(java.util.Arrays.asList("Budget.xlsx", "Open", "Bookmark", "Share", "Rename", "Delete"),
                Screens.visibleTexts(sheet.requireView()));

        sheet.requireView().findViewById(R.id.piscesxx_option_favorite).performClick();
        Screens.idle();
        assertTrue(FavoriteManager.getInstance(main).isFavorite(budget.getAbsolutePath()));
        // Choosing bookmark both stores the favorite and dismisses the sheet.
        assertFalse(sheet.isAdded());
    }
}

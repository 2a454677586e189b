/*
 * Sets up the main activity over real files and reads its All files list. documents must run
 * before start: it creates the Documents folder under external storage and registers
 * MediaStoreStandIn over the whole storage root, so the activity's first load queries those files.
 * file adds files there. start runs the activity through setup and blocks until the list stops
 * refreshing. rows, names and row read the attached list children, and emptyText reads the
 * empty-state view.
 */
package testsupport;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sysafen.reader.file.xlsx_viewer.excel.reader.R;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.activitys.PiscesXxMainActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The main screen over files a test wrote to the device's Documents folder. */
public final class MainScreen {
    private MainScreen() {
    }

    /** Installs the media store stand-in over external storage and returns its Documents folder. */
    public static File documents() {
        File folder = new File(Environment.getExternalStorageDirectory(), "Documents");
        folder.mkdirs();
        MediaStoreStandIn.install(Environment.getExternalStorageDirectory());
        return folder;
    }

    /**
     * Writes size zero bytes, so the length equals size. modified is in milliseconds, which
     * MediaStoreStandIn reports divided by 1000.
     */
    public static File file(File folder, String name, int size, long modified) throws IOException {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        file.setLastModified(modified);
        return file;
    }

    public static PiscesXxMainActivity start() {
        PiscesXxMainActivity main = Robolectric.buildActivity(PiscesXxMainActivity.class).setup().get();
        reloaded(main);
        return main;
    }

    /** Waits for the All files list to finish loading. */
    public static void reloaded(PiscesXxMainActivity main) {
        // The refresh indicator turning off marks the end of loading; the extra idle lets the
        // adapter lay out the new rows.
        Screens.waitFor(() -> !main.allFileFragment.refreshLayout.isRefreshing());
        Screens.idleFor(100);
    }

    /** The rows the list of a tab shows, top to bottom. */
    public static List<View> rows(Fragment fragment) {
        RecyclerView list = fragment.requireView().findViewById(R.id.piscesxx_rcv_all_file);
        Screens.idleFor(100);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    public static List<String> names(Fragment fragment) {
        List<String> names = new ArrayList<>();
        for (View row : rows(fragment)) names.add(((TextView) row.findViewById(R.id.piscesxx_tv_name)).getText().toString());
        return names;
    }

    public static View row(Fragment fragment, String name) {
        // Reads the rows and the names in two separate passes over the same children. An unknown
        // name gives indexOf -1, and get then throws IndexOutOfBoundsException.
        return rows(fragment).get(names(fragment).indexOf(name));
    }

    /** The empty-state text, or null while the list has rows. */
    public static String emptyText(Fragment fragment) {
        View empty = fragment.requireView().findViewById(R.id.piscesxx_ll_empty);
        // Only a VISIBLE empty view counts; when it is gone or invisible the result is null.
        return empty.getVisibility() == View.VISIBLE
                ? ((TextView) fragment.requireView().findViewById(R.id.piscesxx_tv_empty_file)).getText().toString() : null;
    }
}

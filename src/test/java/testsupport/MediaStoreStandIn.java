/*
 * Serves MediaStore queries from real files. install points the provider at a folder and registers
 * it under MediaStore's authority, and clears hold so that a pause set by an earlier test does not
 * carry over. Each query walks that folder again recursively, keeps the files its selection
 * matches and returns a MatrixCursor holding exactly the requested columns. A test can pause a
 * query on its worker thread by setting querying and hold: the query counts querying down and then
 * waits on hold, so the app can be observed mid-load. Inserts, updates and deletes throw.
 */
package testsupport;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * Robolectric has no media store: this provider stands in for the "media" authority. It answers
 * queries from the files under a folder the test made, reading the projection and the selection
 * the app sends ("column LIKE ?" terms joined by OR).
 */
public class MediaStoreStandIn extends ContentProvider {
    public static File root;
    /** When set, a query first counts down querying, then waits until hold is released. */
    public static CountDownLatch hold, querying;

    public static void install(File folder) {
        root = folder;
        hold = null;
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // querying must be set whenever hold is, because countDown is called on it without a null
        // check.
        if (hold != null) {
            querying.countDown();
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        List<File> files = new ArrayList<>();
        walk(root, files);
        MatrixCursor cursor = new MatrixCursor(projection);
        // Ids follow the file's position in the full walk before filtering, so a file's id is i +
        // 1 whatever the selection. Their order is whatever listFiles returns.
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            if (!matches(file, selection, args)) continue;
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) row[c] = column(file, i + 1, projection[c]);
            cursor.addRow(row);
        }
        return cursor;
    }

    private static void walk(File folder, List<File> files) {
        File[] children = folder.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) walk(child, files);
            else files.add(child);
        }
    }

    /**
     * Maps a projection column to a value of the file, with date modified in seconds:
     * 1700000000000 ms gives 1700000000. Any other column throws, so a query for an unserved
     * column fails loudly.
     */
    private static Object column(File file, long id, String name) {
        switch (name) {
            case MediaStore.Files.FileColumns._ID: return id;
            case MediaStore.Files.FileColumns.DATA: return file.getAbsolutePath();
            case MediaStore.Files.FileColumns.DISPLAY_NAME: return file.getName();
            case MediaStore.Files.FileColumns.SIZE: return file.length();
            case MediaStore.Files.FileColumns.DATE_MODIFIED: return file.lastModified() / 1000;
            default: throw new IllegalArgumentException("column " + name);
        }
    }

    private static boolean matches(File file, String selection, String[] args) {
        if (selection == null) return true;
        // Each OR term must read exactly "column LIKE ?", and term t is matched against args[t].
        // Any other shape throws instead of matching nothing.
        String[] terms = selection.split(" OR ");
        for (int t = 0; t < terms.length; t++) {
            String[] parts = terms[t].trim().split(" ");
            if (parts.length != 3 || !parts[1].equals("LIKE") || !parts[2].equals("?")) {
                throw new IllegalArgumentException("selection " + selection);
            }
            // The id passed here is 0 because selections only compare file columns; both sides are
            // lower-cased, so matching ignores case.
            String value = String.valueOf(column(file, 0, parts[0])).toLowerCase(Locale.ROOT);
            // Dots are escaped before % becomes .* so that the inserted dot is not escaped too.
            // For example "%.xlsx" becomes ".*\.xlsx" and matches "report.xlsx", while _ stands
            // for any single character.
            String pattern = args[t].toLowerCase(Locale.ROOT).replace(".", "\\.").replace("%", ".*").replace("_", ".");
            if (value.matches(pattern)) return true;
        }
        return false;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}

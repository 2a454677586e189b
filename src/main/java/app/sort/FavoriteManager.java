/*
 * Wraps two newline-joined path lists stored in the "favorite_files" preferences, plus a
 * MediaStore query. The constructor loads both lists into memory once. Every change edits the
 * in-memory list and then rewrites the whole list with save, so preferences and memory stay in
 * step. queryFiles builds document entries from the media store's files table, while getFavorites
 * builds them from the file system.
 */
package app.sort;

import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.sysafen.reader.file.xlsx_viewer.excel.reader.model.PiscesXxPdfDataType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import filetype.FileType;

/**
 * The device's documents and the two lists the user builds: favourites (the Bookmark tab) and
 * recently opened files, both kept as paths in preferences, newest first.
 */
public class FavoriteManager {
    public static FavoriteManager instance;
    public static final String KEY_FAVORITES = "favorites";
    public static final String KEY_RECENT = "recent";
    public final Context context;
    public final SharedPreferences prefs;
    public final ArrayList<String> favorites;
    public final ArrayList<String> recent;

    public FavoriteManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("favorite_files", Context.MODE_PRIVATE);
        favorites = load(KEY_FAVORITES);
        recent = load(KEY_RECENT);
    }

    /**
     * Synchronized so that two threads cannot each build a manager; the application context keeps
     * the singleton from holding an activity.
     */
    public static synchronized FavoriteManager getInstance(Context context) {
        if (instance == null) {
            instance = new FavoriteManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Reads the media store's files table for the documents of the FileType with this ordinal.
     * Dates are turned from seconds into milliseconds.
     */
    public ArrayList<PiscesXxPdfDataType> queryFiles(Uri collection, int fileType) {
        // fileType is an ordinal of FileType; a value outside its range throws
        // ArrayIndexOutOfBoundsException.
        String[] extensions = FileType.values()[fileType].extensions;
        String[] args = new String[extensions.length];
        StringBuilder selection = new StringBuilder();
        for (int i = 0; i < extensions.length; i++) {
            // Builds one LIKE clause per extension, joined by OR. Example: two extensions give
            // "_data LIKE ? OR _data LIKE ?" with the args "%.e1" and "%.e2".
            if (i > 0) selection.append(" OR ");
            selection.append(MediaStore.Files.FileColumns.DATA).append(" LIKE ?");
            args[i] = "%." + extensions[i];
        }
        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED};
        ArrayList<PiscesXxPdfDataType> files = new ArrayList<>();
        // try-with-resources closes the cursor and skips a null one, so a null cursor leaves the
        // list empty.
        try (Cursor cursor = context.getContentResolver().query(collection, projection, selection.toString(), args, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // Column indexes follow the projection: 0 is the id, 1 the path, 2 the display
                // name, 3 the size and 4 the modified date.
                String path = cursor.getString(1);
                String name = cursor.getString(2);
                PiscesXxPdfDataType file = new PiscesXxPdfDataType();
                file.setAbsolutePath(path);
                // A missing display name falls back to the last segment of the path.
                file.setName(TextUtils.isEmpty(name) ? new File(path).getName() : name);
                file.setLength(cursor.getLong(3));
                // Example: 90 seconds becomes 90000 ms.
                file.setLastModified(cursor.getLong(4) * 1000);
                file.setUri(ContentUris.withAppendedId(collection, cursor.getLong(0)));
                files.add(file);
            }
        }
        return files;
    }

    /** The favourites that still exist on disk. */
    public ArrayList<PiscesXxPdfDataType> getFavorites() {
        ArrayList<PiscesXxPdfDataType> files = new ArrayList<>();
        // Iterates over a copy; files that no longer exist are skipped but stay in the stored
        // list.
        for (String path : new ArrayList<>(favorites)) {
            File file = new File(path);
            if (!file.exists()) continue;
            PiscesXxPdfDataType entry = new PiscesXxPdfDataType();
            entry.setAbsolutePath(path);
            entry.setName(file.getName());
            entry.setLength(file.length());
            entry.setLastModified(file.lastModified());
            files.add(entry);
        }
        return files;
    }

    public boolean isFavorite(String path) {
        return favorites.contains(path);
    }

    public void addFavorite(String path) {
        addFirst(favorites, KEY_FAVORITES, path);
    }

    public void removeFavorite(String path) {
        favorites.remove(path);
        save(KEY_FAVORITES, favorites);
    }

    /** Records a file as the most recently opened. */
    public void addFile(String path) {
        addFirst(recent, KEY_RECENT, path);
    }

    public void updateFavoritePath(String oldPath, String newPath) {
        replace(favorites, KEY_FAVORITES, oldPath, newPath);
    }

    public void updateRecentPath(String oldPath, String newPath) {
        replace(recent, KEY_RECENT, oldPath, newPath);
    }

    /**
     * Removing the path first keeps each path only once: adding b to [a, b, c] gives [b, a, c].
     */
    public final void addFirst(ArrayList<String> list, String key, String path) {
        list.remove(path);
        list.add(0, path);
        save(key, list);
    }

    public final void replace(ArrayList<String> list, String key, String oldPath, String newPath) {
        int index = list.indexOf(oldPath);
        // Only the first match is replaced, in place; an unknown old path changes nothing and
        // writes nothing.
        if (index < 0) return;
        list.set(index, newPath);
        save(key, list);
    }

    public final ArrayList<String> load(String key) {
        String stored = prefs.getString(key, "");
        ArrayList<String> list = new ArrayList<>();
        // An empty stored string gives an empty list rather than a list holding one empty path.
        if (!stored.isEmpty()) list.addAll(Arrays.asList(stored.split("\n")));
        return list;
    }

    public final void save(String key, ArrayList<String> list) {
        // A path that contains a newline would load back as two entries.
        prefs.edit().putString(key, TextUtils.join("\n", list)).apply();
    }
}

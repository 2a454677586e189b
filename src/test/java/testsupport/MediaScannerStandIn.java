/*
 * Replaces MediaScannerConnection.scanFile while registered as a Robolectric shadow. Every
 * requested path goes into the static scanned list, which ResetState empties before each test.
 */
package testsupport;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric's media scanner never finishes a scan. This shadow stands in for the system's
 * scanner: it records the paths and reports each as scanned on the main looper.
 */
@Implements(MediaScannerConnection.class)
public class MediaScannerStandIn {
    public static final List<String> scanned = new ArrayList<>();

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            scanned.add(path);
            // Completion is posted rather than called, so the listener runs only when a test idles
            // the main looper. It receives a null Uri for every path.
            if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onScanCompleted(path, null));
        }
    }
}

/*
 * Waits for the media scan of a renamed file to finish, then posts a default-order sort event on
 * the default EventBus.
 */
package app.pdf.files;

import android.media.MediaScannerConnection;
import android.net.Uri;

import app.sort.SortOptions;

import org.greenrobot.eventbus.EventBus;

public class PdfRenameScanListener implements MediaScannerConnection.OnScanCompletedListener {
    /**
     * The old and new paths and the tag are stored at construction; onScanCompleted only appends
     * the paths to local strings.
     */
    public final String newPath;
    public final String oldPath;
    public final String tag;

    public PdfRenameScanListener(String tag, String oldPath, String newPath) {
        this.tag = tag;
        this.oldPath = oldPath;
        this.newPath = newPath;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Posted on the scanner's callback thread after the new path has been scanned.
        EventBus.getDefault().post(new SortOptions.DefaultOrderEvent());
        StringBuilder sb = new StringBuilder();
        sb.append("Old pdf path");
        sb.append(this.oldPath);
        StringBuilder sb2 = new StringBuilder();
        sb2.append("New pdf path");
        sb2.append(this.newPath);
    }
}

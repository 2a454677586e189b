/*
 * Listens for the end of a media scan after a file is deleted and then posts a name-order sort
 * event on the default EventBus.
 */
package app.pdf.files;

import android.media.MediaScannerConnection;
import android.net.Uri;

import app.sort.SortOptions;

import org.greenrobot.eventbus.EventBus;

public class PdfDeleteScanListener implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Runs on the scanner's callback thread once the deleted path has been scanned; the path
        // and uri arguments are not used.
        EventBus.getDefault().post(new SortOptions.NameOrderEvent());
    }
}

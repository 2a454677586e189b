/*
 * Builds a non-cancellable ProgressDialog that carries a message and a dismiss listener.
 */
package app.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.sysafen.reader.file.xlsx_viewer.excel.reader.R;

/**
 * The small modal shown for a moment before a full-screen ad ("Loading ad", or the welcome-back
 * text before an app-open ad). It cannot be cancelled; the ad code dismisses it.
 */
public class AdLoadingDialog extends ProgressDialog {

    public AdLoadingDialog(Activity activity) {
        super(activity);
    }

    /**
     * Returns the dialog unshown; the caller shows it, and the listener runs on each dismiss,
     * whoever dismisses it.
     */
    public static AdLoadingDialog create(Activity activity, String text, DialogInterface.OnDismissListener listener) {
        AdLoadingDialog dialog = new AdLoadingDialog(activity);
        dialog.setMessage(text);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(listener);
        return dialog;
    }

    /**
     * Same as the three-argument form, with the loading string resource as the text.
     */
    public static AdLoadingDialog create(Activity activity, DialogInterface.OnDismissListener listener) {
        return create(activity, activity.getString(R.string.powerads_loading), listener);
    }
}

/*
 * Shows a confirmation dialog before the app closes.
 */
package lib.support.common.tools.exit;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.sysafen.reader.file.xlsx_viewer.excel.reader.R;

/** Asks before leaving the app: confirm closes every screen of the task, cancel stays. */
public class ExitHelper {
    public static void showExit(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.powerads_exit_title)
                .setMessage(R.string.exit_text)
                .setPositiveButton(R.string.powerads_exit, (dialog, which) -> activity.finishAffinity())
                .setNegativeButton(R.string.powerads_cancel, null)
                .show();
    }
}

/*
 * Re-exposes one generated style id as a static int.
 */
package lib.powerads.house.ads.core;

import com.sysafen.reader.file.xlsx_viewer.excel.reader.R;

/** Styles of the "more apps" dialog. */
public class Styles {
    public static int FullScreenDialog = R.style.FullScreenDialog;
}

/*
 * Re-exposes one generated layout id as a static int.
 */
package lib.powerads.house.ads.core;

import com.sysafen.reader.file.xlsx_viewer.excel.reader.R;

/** Layouts of the "more apps" dialog. */
public class Layouts {
    public static int powerads_ad_dialog_moreapp = R.layout.powerads_ad_dialog_moreapp;
}

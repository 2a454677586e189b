/*
 * Re-exposes three generated view ids as static ints for the "more apps" dialog code.
 */
package lib.powerads.house.ads.core;

import com.sysafen.reader.file.xlsx_viewer.excel.reader.R;

/** View ids of the "more apps" dialog. */
public class Ids {
    public static int rv_list_ads = R.id.rv_list_ads;
    public static int back_main_app = R.id.back_main_app;
    public static int btn_view_store = R.id.btn_view_store;
}

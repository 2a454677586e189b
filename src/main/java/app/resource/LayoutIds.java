package app.resource;

import com.sysafen.reader.file.xlsx_viewer.excel.reader.R;

/** Layout ids the shared screens inflate. */
public final class LayoutIds {
    public static int dialog_update_app = R.layout.dialog_update_app;
    public static int fullsnap = R.layout.fullsnap;
}

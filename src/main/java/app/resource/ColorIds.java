package app.resource;

import com.sysafen.reader.file.xlsx_viewer.excel.reader.R;

/** Colour ids the shared screens use. */
public final class ColorIds {
    public static int btn_native_ads = R.color.btn_native_ads;
}

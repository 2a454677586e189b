/*
 * Mirrors R.color ids as mutable static ints; ScreenWellcome uses btn_native_ads as the background
 * of the update dialog's positive button.
 */
package app.resource;

import com.sysafen.reader.file.xlsx_viewer.excel.reader.R;

/** Colour ids the shared screens use. */
public final class ColorIds {
    public static int btn_native_ads = R.color.btn_native_ads;
    public static int piscesxx_richs_ads_bg = R.color.piscesxx_richs_ads_bg;
    public static int piscesxx_richs_ads_bg2 = R.color.piscesxx_richs_ads_bg2;
    public static int text_color_ads_body2 = R.color.text_color_ads_body2;
    public static int text_color_ads_title2 = R.color.text_color_ads_title2;
}

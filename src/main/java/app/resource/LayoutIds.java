/*
 * Mirrors R.layout ids as mutable static ints, which are read when views are inflated.
 */
package app.resource;

import com.sysafen.reader.file.xlsx_viewer.excel.reader.R;

/** Layout ids the shared screens inflate. */
public final class LayoutIds {
    /**
     * ScreenWellcome inflates dialog_update_app for its update dialog and sets fullsnap as its
     * content view through getLayoutId.
     */
    public static int dialog_update_app = R.layout.dialog_update_app;
    public static int fullsnap = R.layout.fullsnap;

    public static int base_layout_banner = R.layout.base_layout_banner;
    public static int df_ad_fb_view = R.layout.df_ad_fb_view;
    public static int df_ad_fb_view2 = R.layout.df_ad_fb_view2;
    public static int df_ad_smart_ga_view = R.layout.df_ad_smart_ga_view;
    public static int df_ad_smart_ga_view2 = R.layout.df_ad_smart_ga_view2;
    public static int exit_ad_layout_new = R.layout.exit_ad_layout_new;
}

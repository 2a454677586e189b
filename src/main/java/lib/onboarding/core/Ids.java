/*
 * Re-exposes generated view ids as static ints, so the dialog code refers to them through one
 * class.
 */
package lib.onboarding.core;

import com.sysafen.reader.file.xlsx_viewer.excel.reader.R;

/** View ids of the language, onboarding and super-deal dialogs. */
public class Ids {
    /**
     * Ids of the language list and its done button.
     */
    public static int piscesxx_rcv_language = R.id.piscesxx_rcv_language;
    public static int piscesxx_tv_done = R.id.piscesxx_tv_done;
    /**
     * Ids of the onboarding pager, its indicator and its skip and continue buttons.
     */
    public static int piscesxx_vp_onboarding = R.id.piscesxx_vp_onboarding;
    public static int piscesxx_pager_indicator = R.id.piscesxx_pager_indicator;
    public static int piscesxx_btn_skip = R.id.piscesxx_btn_skip;
    public static int piscesxx_btn_continue_onboarding = R.id.piscesxx_btn_continue_onboarding;
    /**
     * Ids of the hour, minute and second text views, then the sale dialog's two buttons.
     */
    public static int piscesxx_tv_hours = R.id.piscesxx_tv_hours;
    public static int piscesxx_tv_minute = R.id.piscesxx_tv_minute;
    public static int piscesxx_tv_second = R.id.piscesxx_tv_second;
    public static int piscesxx_btn_close_sale = R.id.piscesxx_btn_close_sale;
    public static int piscesxx_btn_submit_sale = R.id.piscesxx_btn_submit_sale;
}

/*
 * Mirrors R.id ids as mutable static ints, so callers look up views and compare clicked ids
 * through these fields.
 */
package app.resource;

import com.sysafen.reader.file.xlsx_viewer.excel.reader.R;

/** View ids the shared screens look up. */
public final class ViewIds {
    /**
     * These ids belong to fullsnap and the update dialog. ScreenWellcome finds the logo, card, app
     * name, splash, policy, start, permission panel and loading views by them, and onClick
     * compares clicked ids against them.
     */
    public static int layoutLoaedingAds = R.id.layoutLoaedingAds;
    public static int piscesxx_card_view = R.id.piscesxx_card_view;
    public static int piscesxx_chipads_iv_app_name = R.id.piscesxx_chipads_iv_app_name;
    public static int piscesxx_chipads_iv_logo = R.id.piscesxx_chipads_iv_logo;
    public static int piscesxx_chipads_layout_policy = R.id.piscesxx_chipads_layout_policy;
    public static int piscesxx_chipads_splash_view = R.id.piscesxx_chipads_splash_view;
    public static int piscesxx_chipads_text_policy = R.id.piscesxx_chipads_text_policy;
    public static int piscesxx_chipads_view_start = R.id.piscesxx_chipads_view_start;
    public static int piscesxx_tv_per_allow = R.id.piscesxx_tv_per_allow;
    public static int piscesxx_tv_per_deny = R.id.piscesxx_tv_per_deny;
    public static int piscesxx_tv_per_message = R.id.piscesxx_tv_per_message;
    public static int piscesxx_tv_per_title = R.id.piscesxx_tv_per_title;
    public static int piscesxx_view_permission = R.id.piscesxx_view_permission;
    public static int update_text_notify = R.id.update_text_notify;

    /**
     * These name the widgets of the ad layouts, such as the shimmer, media, icon, ad-choice and
     * call-to-action views, which the ad views look up after inflating.
     */
    public static int layout_banner_base = R.id.layout_banner_base;
    public static int layout_content_ad = R.id.layout_content_ad;
    public static int native_ad_body = R.id.native_ad_body;
    public static int native_ad_icon = R.id.native_ad_icon;
    public static int native_ad_title = R.id.native_ad_title;
    public static int native_adchoice_view = R.id.native_adchoice_view;
    public static int native_cta = R.id.native_cta;
    public static int native_layout_media = R.id.native_layout_media;
    public static int root_ad_view = R.id.root_ad_view;
    public static int shimmer_view_container = R.id.shimmer_view_container;
}

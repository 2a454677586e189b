/*
 * Exposes the shake animation resource id as a mutable static int.
 */
package app.core.ads;

import com.sysafen.reader.file.xlsx_viewer.excel.reader.R;

/** Animation ids of the ad views. */
public class AnimIds {
    public static int rich_ad_shake = R.anim.rich_ad_shake;
}

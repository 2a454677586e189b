/*
 * Re-exposes three generated layout ids as static ints for the language, onboarding and super-deal
 * dialog code.
 */
package lib.onboarding.core;

import com.sysafen.reader.file.xlsx_viewer.excel.reader.R;

/** Layouts of the language, onboarding and super-deal dialogs. */
public class Layouts {
    public static int piscesxx_dialog_choose_language = R.layout.piscesxx_dialog_choose_language;
    public static int piscesxx_dialog_onboarding_base = R.layout.piscesxx_dialog_onboarding_base;
    public static int piscesxx_dialog_super_deal_base = R.layout.piscesxx_dialog_super_deal_base;
}

package lib.onboarding.core;

import com.sysafen.reader.file.xlsx_viewer.excel.reader.R;

/** Layouts of the language, onboarding and super-deal dialogs. */
public class Layouts {
    public static int piscesxx_dialog_choose_language = R.layout.piscesxx_dialog_choose_language;
}

package lib.onboarding.core;

import com.sysafen.reader.file.xlsx_viewer.excel.reader.R;

/** View ids of the language, onboarding and super-deal dialogs. */
public class Ids {
    public static int piscesxx_rcv_language = R.id.piscesxx_rcv_language;
    public static int piscesxx_tv_done = R.id.piscesxx_tv_done;
}

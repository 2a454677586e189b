/*
 * Language dialog that supplies concrete pieces to its base class: the language list is shown
 * through a RecentFileView adapter, and the intent it builds targets the splash activity.
 */
package com.sysafen.reader.file.xlsx_viewer.excel.reader.dialog;

import android.content.Intent;

import com.jaltaza.onb.base.PiscesXxDialogLanguageBase;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.activitys.PiscesXxSplashActivity;

import app.recent.adapter.RecentFileView;
import lib.onboarding.core.ui.LanguageAdapter;

public class PiscesXxDialogLanguage extends PiscesXxDialogLanguageBase {
    @Override
    public LanguageAdapter createAdapter() {
        return new RecentFileView(requireContext());
    }

    @Override
    public Intent createIntent() {
        return new Intent(requireContext(), PiscesXxSplashActivity.class);
    }
}

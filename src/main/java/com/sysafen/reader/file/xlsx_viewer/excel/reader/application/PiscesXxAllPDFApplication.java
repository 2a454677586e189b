/*
 * Application class that installs MultiDex right after the base context is attached, then
 * initializes PrefsHelper after the base onCreate so preferences are ready before any activity
 * starts.
 */
package com.sysafen.reader.file.xlsx_viewer.excel.reader.application;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.core.lib_networking.basesdk.app.MainApp;

import app.config.PrefsHelper;

public class PiscesXxAllPDFApplication extends MainApp {
    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        PrefsHelper.init(this);
    }

    public static class Collapse_PDFReaderApplication extends PiscesXxAllPDFApplication {}
}

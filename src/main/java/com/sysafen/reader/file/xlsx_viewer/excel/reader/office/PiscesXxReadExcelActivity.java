/*
 * Opens a spreadsheet through the inherited AppActivity, logs an analytics event named by
 * eventName, and records the file path with FavoriteManager when that path is not empty.
 */
package com.sysafen.reader.file.xlsx_viewer.excel.reader.office;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.wxiwei.office.officereader.AppActivity;

import app.sort.FavoriteManager;

public class PiscesXxReadExcelActivity extends AppActivity {

    public FavoriteManager excelReader;
    public String eventName = "ReadExcelActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged with null parameters, so only the event name is sent.
        FirebaseAnalytics.getInstance(this.getBaseContext()).logEvent(eventName, null);
        excelReader = FavoriteManager.getInstance(this);

        if (!TextUtils.isEmpty(this.filePath))
            excelReader.addFile(this.filePath);
    }
}

/*
 * Splash screen built on the base welcome screen: page requests open the web view through the ad
 * manager, and once the ad flow completes it starts the main activity and closes itself.
 */
package com.sysafen.reader.file.xlsx_viewer.excel.reader.activitys;

import android.content.Intent;

import com.core.lib_networking.basesdk.app.ScreenWellcome;

import ads.AdManager;

public class PiscesXxSplashActivity extends ScreenWellcome {

    @Override
    public void openPage(String titleResId, String contentResId) {
        Intent intent = new Intent(this, PiscesXxWebViewActivity.class);
        // The first argument becomes the extra's key and the second its value.
        intent.putExtra(titleResId, contentResId);
        AdManager.startActivityWithAd(this, intent, 5);
    }

    @Override
    public void onAdCompleted() {
        Intent intent = new Intent(getBaseContext(), PiscesXxMainActivity.class);
        startActivity(intent);
        finish();
    }
}

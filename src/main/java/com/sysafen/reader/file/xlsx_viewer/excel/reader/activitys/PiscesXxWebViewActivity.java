/*
 * Shows a bundled HTML page in a WebView under a title bar with a back button. onCreate inflates
 * the layout and logs an analytics event before setupViews runs. setupViews reads the page URL
 * from the LOAD_WEB_SERVICE extra and picks the title by matching that URL against the two known
 * asset paths.
 */
package com.sysafen.reader.file.xlsx_viewer.excel.reader.activitys;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.R;

public class PiscesXxWebViewActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView img_back;
    public TextView tv_title;
    public WebView webview;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.piscesxx_lib_stories_activity_webview);
        FirebaseAnalytics.getInstance(getBaseContext()).logEvent("WebViewActivity",null);
        setupViews();
    }

    public void setupViews() {
        this.img_back = findViewById(R.id.piscesxx_img_back);
        this.img_back.setOnClickListener(this);
        this.tv_title = findViewById(R.id.piscesxx_tv_title);
        this.webview = findViewById(R.id.piscesxx_webview);
        String url = getIntent().getStringExtra("LOAD_WEB_SERVICE");
        // The title depends on which asset path matched. Any other value sets no title and loads
        // nothing into the WebView.
        if (url.equals("file:///android_asset/pol.html")) {
            tv_title.setText(R.string.consent_privacy_policy_title);
            this.webview.loadUrl("file:///android_asset/tos.html");
            this.webview.loadUrl(url);
        } else if (url.equals("file:///android_asset/tos.html")) {
            tv_title.setText(R.string.consent_term_of_services_title);
            this.webview.loadUrl("file:///android_asset/tos.html");
            this.webview.loadUrl(url);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back image has this listener, so any other id is ignored.
        if (view.getId() == R.id.piscesxx_img_back) {
            finish();
        }
    }
}

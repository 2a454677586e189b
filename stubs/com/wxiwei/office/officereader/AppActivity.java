// Stand-in for the office engine's AppActivity (com.wxiwei.office, a viewer module that is not
// served here). It is not a document renderer: it shows the text of the document named by the
// "filePath" extra, read with Apache POI (txt and csv as plain text), in a scrolling text view.
package com.wxiwei.office.officereader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import org.apache.poi.extractor.ExtractorFactory;
import org.apache.poi.extractor.POITextExtractor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AppActivity extends Activity {
    /** Set from the intent before onCreate returns. */
    protected String filePath;
    public TextView textView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filePath = getIntent().getStringExtra("filePath");
        textView = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextIsSelectable(true);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
        textView.setText(readText(filePath));
    }

    public static String readText(String path) {
        if (path == null) return "";
        File file = new File(path);
        String name = file.getName().toLowerCase();
        try {
            if (name.endsWith(".txt") || name.endsWith(".csv")) {
                return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            }
            try (POITextExtractor extractor = ExtractorFactory.createExtractor(file)) {
                return extractor.getText();
            }
        } catch (Exception e) {
            return e.toString();
        }
    }
}

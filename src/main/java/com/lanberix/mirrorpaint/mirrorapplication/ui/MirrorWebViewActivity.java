/*
 * Sets a fixed title, hides the share button, closes on the return button, and loads a bundled
 * HTML page into a WebView.
 */
package com.lanberix.mirrorpaint.mirrorapplication.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanberix.mirrorpaint.mirrorapplication.BaseActivity;
import com.lanberix.mirrorpaint.mirrorapplication.R;

/**
 * About us: the page shipped in the assets.
 */
public class MirrorWebViewActivity extends BaseActivity {
    public static final String ABOUT_URL = "file:///android_asset/about.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ((TextView) findViewById(R.id.top_title)).setText(R.string.about_us);
        // INVISIBLE rather than GONE keeps the button's space, so the title bar is laid out as on
        // the other screens.
        findViewById(R.id.top_share).setVisibility(View.INVISIBLE);
        findViewById(R.id.top_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((WebView) findViewById(R.id.about_webview)).loadUrl(ABOUT_URL);
    }
}

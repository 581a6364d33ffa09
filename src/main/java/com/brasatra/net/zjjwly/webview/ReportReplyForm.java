/*
 * Opens the reply page for the smsid extra in an X5 web view, and keeps http and https links
 * inside that view.
 */
package com.brasatra.net.zjjwly.webview;

import android.graphics.PixelFormat;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.brasatra.net.zjjwly.R;
import com.brasatra.net.zjjwly.utils.X5WebView;

/**
 * Shows the reply form for the smsid extra.
 */
public class ReportReplyForm extends AppCompatActivity {
    X5WebView webView;
    private String smsid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_reply_form);
        // Without the extra this is null, and the address ends with smsid=null.
        smsid = getIntent().getStringExtra("smsid");
        WebInit(smsid);
    }

    public void WebInit(String id) {
        webView = findViewById(R.id.forum_context);
        // The id is appended raw, so for example smsid 34 ends the address with ?smsid=34.
        webView.loadUrl("https://app.example/zhjq/NewApp/report/reply.html?smsid=" + id);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);//不黑屏
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Returning true in both branches means only http and https links load, and only
                // here.
                if (url.toLowerCase().startsWith("http:") || url.toLowerCase().startsWith("https:")) {
                    view.loadUrl(url);
                    return true;
                }
                return true;
            }
        });
    }
}

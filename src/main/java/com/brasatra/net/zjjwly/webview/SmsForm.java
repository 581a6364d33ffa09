/*
 * Shows the message page for the id passed in the "smsid" extra and turns two marker resource
 * requests from that page into app screens. onCreate reads the id into a field and hands it to
 * webinit, which loads the page and installs a client. That client keeps http and https navigation
 * inside the same view. Any resource URL containing the reply or scheduling marker stops loading
 * and opens ReportReplyForm or SmsreplyForm with the same id.
 */
package com.brasatra.net.zjjwly.webview;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.brasatra.net.zjjwly.R;
import com.brasatra.net.zjjwly.utils.X5WebView;

public class SmsForm extends AppCompatActivity {
    X5WebView webView;
    /**
     * Kept in a field so the client callbacks can forward the same id to the next screen.
     */
    private String smsid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_form);
        Intent intent = getIntent();
        smsid = intent.getStringExtra("smsid");
        webinit(smsid);

    }

    public void webinit(String id) {
        webView = findViewById(R.id.forum_context);
        // The id is appended without encoding; a missing extra gives null, which string
        // concatenation turns into "smsid=null".
        webView.loadUrl("https://app.example/zhjq/NewApp/SmsApp/info.html?smsid="+ id);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);//不黑屏
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Both branches return true, so the view never navigates by itself: http and https
                // links are reloaded here, and links with any other scheme are dropped.
                if (url.toLowerCase().startsWith("http:") || url.toLowerCase().startsWith("https:")) {
                    view.loadUrl(url);
                    return true;
                }
                return true;
            }

            @Override
            public void onLoadResource(WebView webView, String s) {//此处跳转
                super.onLoadResource(webView, s);

                // A substring match, so the marker fires even with a query string after it; the
                // two checks are independent, so a URL containing both markers opens both screens.
                if (s.indexOf("http://sms/reply.json") != -1) {
                    webView.stopLoading();
                    Intent intent = new Intent(SmsForm.this, ReportReplyForm.class);
                    intent.putExtra("smsid", smsid);
                    startActivity(intent);
                }

                if (s.indexOf("http://sms/scheduling.json") != -1) {
                    webView.stopLoading();
                    Intent intent = new Intent(SmsForm.this, SmsreplyForm.class);
                    intent.putExtra("smsid", smsid);
                    startActivity(intent);
                }


            }
        });

    }
}

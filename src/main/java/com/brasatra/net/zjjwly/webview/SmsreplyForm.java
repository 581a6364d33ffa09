/*
 * Loads the scheduling form page for the id in the "smsid" extra and turns marker video links into
 * PlayVideo screens. WebInit loads the page and installs a client. That client keeps http and
 * https navigation in the view. When a resource URL contains the video marker, it stops loading,
 * takes the "Code" query parameter and passes it on.
 */
package com.brasatra.net.zjjwly.webview;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.brasatra.net.zjjwly.R;
import com.brasatra.net.zjjwly.utils.X5WebView;

/**
 * Shows the scheduling form for the "smsid" extra, and plays videos the page links to.
 */
public class SmsreplyForm extends AppCompatActivity {
    X5WebView webView;
    private String smsid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smsreply_form);
        Intent intent = getIntent();
        smsid = intent.getStringExtra("smsid");
        WebInit(smsid);
    }

    public void WebInit(String id) {
        webView = findViewById(R.id.forum_context);
        // The id is appended unencoded; a missing extra produces "smsid=null".
        webView.loadUrl("https://app.example/zhjq/NewApp/scheduling/showform.html?smsid="+id);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);//不黑屏
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Returning true on every path means only http and https links load, always in
                // this view, and other schemes do nothing.
                if (url.toLowerCase().startsWith("http:") || url.toLowerCase().startsWith("https:")) {
                    view.loadUrl(url);
                    return true;
                }
                return true;
            }

            @Override
            public void onLoadResource(WebView webView, String s) {//此处跳转
                super.onLoadResource(webView, s);

                // Matched anywhere in the URL, so added parameters still trigger the switch to the
                // player.
                if (s.indexOf("https://videourl.html/?Code=") != -1) {
                    webView.stopLoading();
                    Uri uri = Uri.parse(s);
                    String code = uri.getQueryParameter("Code");
                    Log.d("sssx", "url:" + code);
                    Intent intent = new Intent(SmsreplyForm.this, PlayVideo.class);
                    // Appending "" turns a null code into the text "null" rather than leaving the
                    // extra null.
                    intent.putExtra("Code", code + "");
                    startActivity(intent);
                }
            }
        });

    }

}

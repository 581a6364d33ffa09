/*
 * Loads the sign-in list page for the userid extra into an X5 web view, and keeps http and https
 * links in that view.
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
 * Shows the sign-in list for the userid extra.
 */
public class SigninFormList extends AppCompatActivity {
    X5WebView webView;
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin_form_list);
        // A null extra reaches the address as the text "null".
        userid = getIntent().getStringExtra("userid");
        WebInit(userid);
    }

    public void WebInit(String id) {
        webView = findViewById(R.id.forum_context);
        // The value is not encoded; userid A2, for example, gives ?userid=A2 at the end.
        webView.loadUrl("https://portal.example/zhjq/NewApp/signin/setsignin.html?userid=" + id);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);//不黑屏
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Other schemes fall through to the second return true and are neither loaded nor
                // handed on.
                if (url.toLowerCase().startsWith("http:") || url.toLowerCase().startsWith("https:")) {
                    view.loadUrl(url);
                    return true;
                }
                return true;
            }
        });
    }
}

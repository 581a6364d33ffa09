/*
 * Shows a fixed tourism page in an X5WebView. onCreate sets the layout and calls WebInit, which
 * loads the page and installs a client that keeps http and https navigation inside the view.
 */
package com.brasatra.net.zjjwly.webview;

import android.graphics.PixelFormat;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.brasatra.net.zjjwly.R;
import com.brasatra.net.zjjwly.utils.X5WebView;

public class TourismForm extends AppCompatActivity {
    X5WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourism_form);
        WebInit();
    }
    public void WebInit(){
        webView = findViewById(R.id.forum_context);
        webView.loadUrl("https://app.example/zhjq/NewApp/tourismApp/tourism.html");
        getWindow().setFormat(PixelFormat.TRANSLUCENT);//不黑屏
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Both paths return true: http and https links are loaded in this view, and links
                // with other schemes are ignored.
                if (url.toLowerCase().startsWith("http:") || url.toLowerCase().startsWith("https:")) {
                    view.loadUrl(url);
                    return true;
                }
                return true;
            }
            @Override
            public void onLoadResource(WebView webView, String s) {
                // Only the default handling runs, so resource loads trigger no screen changes.
                super.onLoadResource(webView, s);

            }
        });

    }
}

/*
 * Shows a fixed remote instructions page in an X5 web view, with http and https links opened in
 * the same view and other schemes ignored.
 */
package com.brasatra.net.zjjwly.webview;

import android.graphics.PixelFormat;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.brasatra.net.zjjwly.R;
import com.brasatra.net.zjjwly.utils.X5WebView;

public class OperationManualForm extends AppCompatActivity {
    X5WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_manual_form);
        WebInit();
    }

    public void WebInit( ) {
        webView = findViewById(R.id.forum_context);

        String url = "https://www.tourguide.example/zhjq/NewApp/sm/instructions.html";
        webView.loadUrl(url);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both branches return true, so the system never handles a link itself: web
                // addresses reload here and any other scheme, such as tel:, loads nothing.
                if (url.toLowerCase().startsWith("http:") || url.toLowerCase().startsWith("https:")){
                    // 使用WebView加载显示url
                    view.loadUrl(url);
                    return true;
                }
                return true;
            }
            @Override
            public void onLoadResource(WebView webView, String s) {
                // Only the default resource handling runs; no address is intercepted here.
                super.onLoadResource(webView, s);


            }
        });

    }
}

/*
 * Shows one car's detail page, using the carno extra sent by HbCarForm to build the page address,
 * with http and https links kept inside the same web view.
 */
package com.brasatra.net.zjjwly.webview;

import android.graphics.PixelFormat;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.brasatra.net.zjjwly.R;
import com.brasatra.net.zjjwly.utils.X5WebView;

public class HbCarinfo extends AppCompatActivity {

    X5WebView webView;
    private String carno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hb_carinfo);
        carno=getIntent().getStringExtra("carno");
        WebInit(carno);
    }

    /**
     * No is appended as it is, so carno A12 gives ...carinfo.html?carno=A12; a missing extra
     * leaves No null and the address ends in carno=null.
     */
    public void WebInit( String  No ) {
        webView = findViewById(R.id.forum_context);

        String url = "https://www.tourguide.example/zhjq/NewApp/CarApp/carinfo.html?carno="+No;
        webView.loadUrl(url);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url ) {
                // Other schemes also return true and so are never loaded.
                if (url.toLowerCase().startsWith("http:") || url.toLowerCase().startsWith("https:")){
                    // 使用WebView加载显示url
                    view.loadUrl(url);
                    return true;
                }
                return true;
            }
            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s);



            }
        });

    }


}

/*
 * Shows a remote car list page in an X5 web view and turns a pick of a car into a native detail
 * screen. WebInit loads the list and keeps http and https navigation inside the same view. It also
 * checks each resource request, and when one matches the car detail address it stops loading and
 * starts HbCarinfo with the carno query value.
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

public class HbCarForm extends AppCompatActivity {

    X5WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hb_car_form);
        WebInit();

    }

    public void WebInit( ) {
        webView = findViewById(R.id.forum_context);

       String url = "https://www.tourguide.example/zhjq/NewApp/CarApp/carlist.html";
        webView.loadUrl(url);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both branches return true: http and https addresses reload in this view, and any
                // other scheme is not loaded at all.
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

                // The prefix may appear anywhere in the resource address; for example
                // ...carinfo.html?carno=A12 passes carno "A12", while a match with no carno
                // parameter passes the text "null" produced by the string concatenation.
                if(s.indexOf("https://www.tourguide.example/zhjq/NewApp/CarApp/carinfo.html?carno=")!=-1){
                    webView.stopLoading();
                    //param想要获取的值
                    Uri uri = Uri.parse(s);
                    Log.d("sssx", "url:"+uri.getQueryParameter("carno"));
                    Intent intent = new Intent(HbCarForm.this, HbCarinfo.class);
                    intent.putExtra("carno", ""+uri.getQueryParameter("carno"));
                    startActivity(intent);
                }



            }
        });

    }


}

/*
 * Shows a remote video list page and hands each video pick to the native PlayVideo screen. webinit
 * loads the list and keeps http and https navigation in the same view. It also checks each
 * resource request, and one containing the video address marker stops loading and starts PlayVideo
 * with its Code query value.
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

public class HkVideoForm extends AppCompatActivity {
    X5WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hk_video_form);
        webinit();
    }


    public void webinit(  ) {
        webView = findViewById(R.id.forum_context);

        String url =  "https://www.tourguide.example/zhjq/NewApp/Videolist/index.html";
        webView.loadUrl(url);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true in both branches keeps web links in this view and drops any other
                // scheme.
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
                if(s.indexOf("https://videourl.html/?Code=")!=-1){
                    webView.stopLoading();
                    //param想要获取的值
                    Uri uri = Uri.parse(s);
                    Log.d("sssx", "url:"+uri.getQueryParameter("Code"));
                    Intent intent = new Intent(HkVideoForm.this, PlayVideo.class);
                    intent.putExtra("Code", ""+uri.getQueryParameter("Code"));
                    startActivity(intent);
                }



            }
        });

    }


}

/*
 * Shows one news item by asking the news endpoint for its page address and then loading that
 * address in a web view. NewInfo sends the id extra as JSON on a background thread and takes the
 * url field of the first data element. It stores that value in the shared url field and has
 * callChangeStartTime load it on the UI thread. WebInit runs right after the thread starts,
 * without waiting for it, and sets up the view and client.
 */
package com.brasatra.net.zjjwly.webview;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.brasatra.net.zjjwly.R;
import com.brasatra.net.zjjwly.utils.AppConfig;
import com.brasatra.net.zjjwly.utils.UrlRequest;
import com.brasatra.net.zjjwly.utils.X5WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsInfoForm extends AppCompatActivity {


    private String id;
    private String url;
    X5WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_info_form);

        id = getIntent().getStringExtra("id");
        NewInfo(id);
    }


    public void NewInfo(String id) {

        // Network work stays off the UI thread; for id 7 the request ends in
        // news?method=query&data={"id":"7"}.
        new Thread(() -> {

            JSONObject object = new JSONObject();
            try {
                object.put("id", id);
            } catch (Exception e) {
            }
            String result = UrlRequest.getServiceInfo(AppConfig.zhjqnew+ object);

            try {
                JSONObject json = new JSONObject(result);
                JSONArray jsonArray = json.getJSONArray("data");
                // Only the first element of data is used; an empty array or a missing data key
                // throws JSONException, which is printed and leaves url unchanged.
                JSONObject obj = jsonArray.getJSONObject(0);
                Log.d("objxxxx", "_" + obj.optString("url"));
                url=obj.optString("url");
                callChangeStartTime();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }).start();

        WebInit(url);


    }
    @JavascriptInterface
    public void callChangeStartTime(){
        // WebView calls must run on the UI thread, so the fetched url is loaded there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);

            }
        });
    }

    public void WebInit(String  url ) {
        webView = findViewById(R.id.forum_context);
        webView.loadUrl(url);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.toLowerCase().startsWith("http:") || url.toLowerCase().startsWith("https:")){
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

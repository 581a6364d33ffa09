/*
 * Shows the sign-in web page in an X5WebView and keeps http and https navigation inside it. When a
 * setsignin resource carrying a userid loads, it stops that load and opens SigninFormList with the
 * userid.
 */
package com.brasatra.net.zjjwly.webview;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.brasatra.net.zjjwly.R;
import com.brasatra.net.zjjwly.utils.X5WebView;

public class SigninForm extends AppCompatActivity {
    X5WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin_form);
        WebInit();
    }
    public void WebInit(){
        webView=this.findViewById(R.id.forum_context);
        webView.loadUrl("https://portal.example/zhjq/NewApp/signin/index.html");
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        //在当前的webview中跳转到新的url
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL keeps navigation in this view; schemes other than
                // http and https are dropped.
                if (url.toLowerCase().startsWith("http:")||url.toLowerCase().startsWith("https:")){
                    view.loadUrl(url);return true;
                }
                return true;
            }
            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s); //页面跳转后立即执行的代码
                // Detected by substring match in onLoadResource, so it fires for any resource
                // whose URL contains this page and parameter.
                if(s.indexOf("https://portal.example/zhjq/NewApp/signin/setsignin.html?userid=")!=-1){
                    webView.stopLoading(); //拦截后面的webview加载过程
                    Uri uri = Uri.parse(s);
                    Intent intent=new Intent(SigninForm.this,SigninFormList.class);
                    // The "" + prefix turns a missing userid into the text "null" instead of a
                    // null extra.
                    intent.putExtra("userid",""+uri.getQueryParameter("userid"));
                    startActivity(intent);//跳转页面
                }

            }

        });
    }

}

/*
 * Shows the report web page for the userid from the intent inside an X5WebView and watches its
 * resource loads to hand off to native screens. The upsms page opens ReportInfo with the same
 * userid and closes this activity, and an SMS info page opens SmsForm with its smsid.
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

public class ReportForm extends AppCompatActivity {
    X5WebView webView;
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_form);
        Intent intent = getIntent();
        userid = intent.getStringExtra("userid");
        WebInit(userid);
    }
    public void WebInit(String userid){
        webView=this.findViewById(R.id.forum_context);
        webView.loadUrl("https://portal.example/zhjq/NewApp/report/report.html?userid="+userid);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        //在当前的webview中跳转到新的url
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL is claimed by returning true: http and https ones are loaded into this
                // same view, and any other scheme is not opened at all.
                if (url.toLowerCase().startsWith("http:")||url.toLowerCase().startsWith("https:")){
                    view.loadUrl(url);return true;
                }
                return true;
            }
            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s); //页面跳转后立即执行的代码
                // Matched as a substring anywhere in the resource URL, so query strings after the
                // page name still match.
                if(s.indexOf("https://portal.example/zhjq/NewApp/report/upsms.html")!=-1){
                    webView.stopLoading(); //拦截后面的webview加载过程
                    Intent intent=new Intent(ReportForm.this,ReportInfo.class);
                    intent.putExtra("userid",userid);
                    startActivity(intent);//跳转页面
                    // Finishing here means Back from ReportInfo does not return to this form.
                    finish(); //关闭当前页面

                }
                if(s.indexOf("https://portal.example/zhjq/NewApp/report/SmsApp/info.html?smsid=")!=-1){
                    webView.stopLoading(); //拦截后面的webview加载过程
                    Uri uri = Uri.parse(s);
                    Intent intent=new Intent(ReportForm.this,SmsForm.class);
                    // smsid is read from the query string; this activity stays open, so Back
                    // returns to the report page.
                    intent.putExtra("smsid",uri.getQueryParameter("smsid"));
                    startActivity(intent);//跳转页面
                }
            }

        });
    }


}

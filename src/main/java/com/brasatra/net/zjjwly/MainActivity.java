/*
 * Loads the web home page into an X5WebView and watches every resource that page requests. A login
 * address stops the load, stores its id and user query values in the fields, and registers the
 * incoming-call listener on the socket that APPAplication.getSocket returns. Every resource
 * address is then checked against each marker in turn by open, which stops the load and starts the
 * matching screen. Extras come either from the address's own query or from the stored id and user,
 * so screens that use the stored values get null until a login address has been seen. An
 * inviteVideo event sets the application's shared call state to 2 and starts HangupCall.
 */
package com.brasatra.net.zjjwly;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.brasatra.net.zjjwly.Application.APPAplication;
import com.brasatra.net.zjjwly.View.HangupCall;
import com.brasatra.net.zjjwly.utils.X5WebView;
import com.brasatra.net.zjjwly.webview.HbCarForm;
import com.brasatra.net.zjjwly.webview.HkVideoForm;
import com.brasatra.net.zjjwly.webview.NewsInfoForm;
import com.brasatra.net.zjjwly.webview.OperationManualForm;
import com.brasatra.net.zjjwly.webview.PermissionsForm;
import com.brasatra.net.zjjwly.webview.ReportForm;
import com.brasatra.net.zjjwly.webview.SchedulingForm;
import com.brasatra.net.zjjwly.webview.SigninForm;
import com.brasatra.net.zjjwly.webview.SmsForm;
import com.brasatra.net.zjjwly.webview.TicketsForm;
import com.brasatra.net.zjjwly.webview.TourismForm;
import com.brasatra.net.zjjwly.webview.UpSmsForm;

import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home page. Its login address signs in to the signaling server, and its marker addresses
 * open the native screens.
 */
public class MainActivity extends AppCompatActivity {
    X5WebView webView;
    /**
     * Holds the login address's id value. It becomes the report screen's userid and the scheduling
     * screen's RoomId.
     */
    private String id;
    /**
     * Holds the login address's user value. It becomes the scheduling screen's RoomName and the
     * incoming call's UserName.
     */
    private String user;
    private APPAplication appAplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The cast holds only when the manifest names APPAplication as the application class;
        // otherwise it throws ClassCastException here.
        appAplication = (APPAplication) getApplication();
        WebInit();
    }

    public void WebInit() {
        webView = findViewById(R.id.forum_context);
        webView.loadUrl("https://app.example/zhjq/NewApp/index.html");
        getWindow().setFormat(PixelFormat.TRANSLUCENT);//不黑屏
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // The scheme check is case-insensitive, so HTTPS: also stays in this view. Both
                // branches return true, so addresses with any other scheme are neither loaded here
                // nor passed on to another app.
                if (url.toLowerCase().startsWith("http:") || url.toLowerCase().startsWith("https:")) {
                    view.loadUrl(url);
                    return true;
                }
                return true;
            }

            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s);
                // Parsed once per resource. Each marker below reads only the query values of this
                // same address, so an extra matters only when its own marker matches.
                Uri uri = Uri.parse(s);
                // Matching is by substring, so the marker may sit anywhere in a longer address.
                // There is no return after login, so the same address is still checked against
                // every marker below.
                if (s.indexOf("https://login.html/?id=") != -1) {
                    webView.stopLoading(); //拦截后面的webview加载过程
                    // getQueryParameter decodes escapes. For example, "?id=A2&user=Ann%20Lee"
                    // stores "A2" and "Ann Lee".
                    id = uri.getQueryParameter("id");
                    user = uri.getQueryParameter("user");
                    //登录 并监听来电
                    appAplication.getSocket(id, user).on("inviteVideo", inviteVideo);
                }
                // Every Intent below is built for every resource, but open starts one only when
                // its marker is found in s.
                open(webView, s, "https://hkvideo.html/", new Intent(MainActivity.this, HkVideoForm.class));
                open(webView, s, "https://hbcar.html/", new Intent(MainActivity.this, HbCarForm.class));
                // This marker includes "?id=", so a newsinfo address without that query never
                // matches. For "?id=12" the screen gets id "12" from the address itself, not from
                // the stored login id.
                open(webView, s, "https://newsinfo.html/?id=", new Intent(MainActivity.this, NewsInfoForm.class)
                        .putExtra("id", uri.getQueryParameter("id")));
                open(webView, s, "https://manual.html/", new Intent(MainActivity.this, OperationManualForm.class));
                open(webView, s, "https://permissions.html/", new Intent(MainActivity.this, PermissionsForm.class));
                // Passes the stored login id, not a value from this address.
                open(webView, s, "https://report.html/", new Intent(MainActivity.this, ReportForm.class)
                        .putExtra("userid", id));
                open(webView, s, "https://scheduling.html/", new Intent(MainActivity.this, SchedulingForm.class)
                        .putExtra("RoomId", id).putExtra("RoomName", user));
                open(webView, s, "https://signin.html/", new Intent(MainActivity.this, SigninForm.class));
                // For "?smsid=34" the screen gets smsid "34". An address without smsid does not
                // contain the marker.
                open(webView, s, "https://sms.html/?smsid=", new Intent(MainActivity.this, SmsForm.class)
                        .putExtra("smsid", uri.getQueryParameter("smsid")));
                open(webView, s, "https://tickets.html/", new Intent(MainActivity.this, TicketsForm.class));
                open(webView, s, "https://tourism.html/", new Intent(MainActivity.this, TourismForm.class));
                open(webView, s, "https://upsms.html/", new Intent(MainActivity.this, UpSmsForm.class));
            }
        });
    }

    /**
     * Stops the page's load and starts the screen when the address holds the marker.
     */
    private void open(WebView webView, String s, String marker, Intent intent) {
        // indexOf returns -1 only when the marker is absent. Any match, at any position, starts
        // the screen.
        if (s.indexOf(marker) != -1) {
            // Stopping first keeps the web page from loading on behind the native screen that is
            // about to open.
            webView.stopLoading(); //拦截后面的webview加载过程
            startActivity(intent);//跳转页面
        }
    }

    // 来电: the caller's RoomId and RoomName come with the invite.
    private final Emitter.Listener inviteVideo = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                // Going through toString and parsing again accepts a payload that arrives either
                // as a JSONObject or as JSON text.
                JSONObject jb = new JSONObject(args[0].toString());
                Log.d("test1", "inviteVideo" + jb);
                //设置 全局 通话状态 2为通话中
                appAplication.setHangupState(2);
                // optString gives "" for a missing key, so an invite without RoomId still opens
                // the screen with an empty room.
                Intent intent = new Intent(MainActivity.this, HangupCall.class);
                intent.putExtra("RoomId", jb.optString("RoomId"));
                intent.putExtra("RoomName", jb.optString("RoomName"));
                // UserName is the signed-in user taken from the login address, not a value from
                // the invite.
                intent.putExtra("UserName", user);
                startActivity(intent);
            } catch (JSONException e) {
                // Parsing fails before setHangupState runs, so on a payload that is not JSON the
                // call state stays as it was and no screen opens.
                e.printStackTrace();
            }
        }
    };
}

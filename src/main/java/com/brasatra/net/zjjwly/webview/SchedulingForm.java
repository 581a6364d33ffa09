/*
 * Hosts the dispatch list web page in an X5WebView while tracking the device with an
 * AMapLocationClient. The location listener stores the latest fix as longitude and latitude
 * strings. A runnable on the main-thread handler fires every 2 seconds to call a JavaScript
 * function in the page and run uplnglat, which uploads those strings on a worker thread.
 * lnglatstate links the two: it starts at 0, so the page's showlnglat is called, and turns to 1
 * after the first upload reply parses, after which updateMarkers is called instead. Resource loads
 * for video-call links open PhoneCall, those for camera codes open PlayVideo, and onDestroy stops
 * both the polling and the location client.
 */
package com.brasatra.net.zjjwly.webview;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.brasatra.net.zjjwly.R;
import com.brasatra.net.zjjwly.View.PhoneCall;
import com.brasatra.net.zjjwly.utils.AppConfig;
import com.brasatra.net.zjjwly.utils.UrlRequest;
import com.brasatra.net.zjjwly.utils.X5WebView;

import org.json.JSONException;
import org.json.JSONObject;

//应急指挥PTT
public class SchedulingForm extends AppCompatActivity {
    X5WebView webView;
    private String userid;
    private String username;
    /**
     * Empty until the first successful fix; uplnglat uploads nothing while latitude still holds
     * this initial value.
     */
    private String longitude = "";
    private String latitude = "";
    /**
     * 0 until an upload reply parses as JSON, then 1, and never set back in this class; it is
     * written on the upload thread and read by the runnable.
     */
    private int lnglatstate = 0;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            // A null or failed fix leaves the previous coordinates in place; only error code 0
            // updates them.
            if (null != loc) {

                //解析定位结果
                if (loc.getErrorCode() == 0) {
                    loc.getLocationType();
                    loc.getLatitude();
                    loc.getLongitude();
                    loc.getAccuracy();
                    loc.getAddress();
                    loc.getCountry();
                    loc.getProvince();
                    loc.getCity();
                    loc.getDistrict();
                    loc.getStreet();
                    loc.getStreetNum();
                    loc.getCityCode();
                    loc.getAdCode();
                    loc.getAoiName();
                    loc.getBuildingId();
                    loc.getFloor();
                    loc.getGpsAccuracyStatus();
                    loc.getLocationDetail();
                    loc.getBearing();
                    loc.getSpeed();
                    loc.getPoiName();
                    // Stored as decimal text by string concatenation, so 120.15 becomes "120.15";
                    // these two fields are what uplnglat reads.
                    longitude=loc.getLongitude()+"";
                    latitude=loc.getLatitude()+"";
                    Log.d("dz:",loc.getPoiName()+"");

                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + loc.getErrorCode() + ", errInfo:"
                            + loc.getErrorInfo());
                }
            }
        }
    };
    //声明mLocationOption对象
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Created on the main thread, so the runnable and its WebView calls run there.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //每隔2秒自动执行这段代码。（延时定时器）
            if(lnglatstate==0){
                // showlnglat is called until the first upload has been answered, and updateMarkers
                // after that; both are functions the loaded page must define.
                webView.loadUrl("javascript:showlnglat()");

            }else{
                webView.loadUrl("javascript:updateMarkers()");
            }
            uplnglat();
            // Reposts itself, so the loop continues until onDestroy removes it.
            handler.postDelayed(this, 2000);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduling_form);
        Intent intent = getIntent();
        // The room id is kept as userid; it becomes the id of each coordinate upload and the
        // roomid passed to PhoneCall.
        userid=intent.getStringExtra("RoomId");
        username=intent.getStringExtra("RoomName");
        // Posted before WebInit assigns webView. The first run comes 1000 ms later on this same
        // thread, after onCreate has returned, so webView is set by then.
        handler.postDelayed(runnable, 1000);
        WebInit();
        initAmapLocation();
    }
    public void WebInit(){
        webView=this.findViewById(R.id.forum_context);
        webView.loadUrl("https://portal.example/zhjq/NewApp/poc/poclist.html");
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        //在当前的webview中跳转到新的url
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL keeps navigation in this view; other schemes are
                // not opened.
                if (url.toLowerCase().startsWith("http:")||url.toLowerCase().startsWith("https:")){
                    view.loadUrl(url);return true;
                }
                return true;
            }
            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s); //页面跳转后立即执行的代码
                if(s.indexOf("https://poctel.html/?No=")!=-1){
                    webView.stopLoading(); //拦截后面的webview加载过程
                }
                // A video-call link opens PhoneCall with the number from its No parameter. For
                // No=8001 ToPhone is "8001", and a missing parameter becomes "null" through the ""
                // + prefix.
                if(s.indexOf("https://pocvideo.html/?No=")!=-1){
                    webView.stopLoading(); //拦截后面的webview加载过程
                    Uri uri = Uri.parse(s);
                    Log.d("test22","open1111"+uri.getQueryParameter("No"));
                    Intent intent=new Intent(SchedulingForm.this,PhoneCall.class);
                    intent.putExtra("ToPhone",""+uri.getQueryParameter("No"));
                    intent.putExtra("ToName","zjjjjj");
                    intent.putExtra("roomid", userid);
                    intent.putExtra("roomname", username);


                    startActivity(intent);//跳转页面
                }
                if(s.indexOf("https://pocpttt.html/?No=")!=-1){
                    webView.stopLoading(); //拦截后面的webview加载过程
                }
                // A camera link passes its Code parameter to PlayVideo, which uses it to look up
                // the stream address.
                if(s.indexOf("https://videourl.html/?Code=")!=-1){
                    webView.stopLoading(); //拦截后面的webview加载过程
                    Uri uri = Uri.parse(s);
                     Log.d("sssx","url:"+uri.getQueryParameter("Code"));
                    Intent intent=new Intent(SchedulingForm.this,PlayVideo.class);
                    intent.putExtra("Code",""+uri.getQueryParameter("Code"));
                    startActivity(intent);//跳转页面
                }
            }

        });
    }
    /**
     * Asks for a high-accuracy fix with an address every 10000 ms while uploads run every 2000 ms,
     * so each fix is usually uploaded about five times.
     */
    private void initAmapLocation(){
        //初始化定位
        mLocationClient = new AMapLocationClient(this);
        //设置定位回调监听
        mLocationClient.setLocationListener(mAMapLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位场景，目前支持三种场景（签到、出行、运动，默认无场景）
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport);
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(10000);
        mLocationOption.setNeedAddress(true);
        //设置网络请求超时时间
        mLocationOption.setHttpTimeOut(20000);
        //给定位客户端对象设置定位参数
        if(null != mLocationClient){
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.startLocation();
        }
    }
    public void uplnglat(){
        // Skips the upload until the listener has stored a first fix.
        if(latitude=="") return;

        // Longitude comes first: a fix at latitude 30.28, longitude 120.15 is sent as
        // lntlat=120.15,30.28. The pair is read here before the thread starts, so the upload uses
        // one consistent fix even if the listener updates meanwhile.
        String jwd=longitude+","+latitude;

        // Network access runs on a worker thread because Android forbids it on the main thread.
        new Thread(() -> {
            String urlStr = AppConfig.zhjquplnglat+"?id="+userid+"&lntlat="+jwd;
            String str = UrlRequest.getServiceInfo(urlStr);

            JSONObject obj;
            try {
                obj = new JSONObject(str);
                Log.d("objxxxx","_"+obj.optString("msg"));
                // Any reply that parses as JSON flips the state, whatever its msg says; a JSON
                // error leaves it at 0, so showlnglat keeps being called.
                lnglatstate=1;

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }).start();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the 2-second polling so it no longer touches the WebView after destruction, and
        // the location client with it.
        handler.removeCallbacks(runnable);
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }

}

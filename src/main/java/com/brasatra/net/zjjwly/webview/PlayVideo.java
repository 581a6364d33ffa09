/*
 * Plays a live camera stream for the code passed in the launching intent. onCreate starts initurl,
 * which asks the server on a worker thread for the stream address and stores it in previewUri. The
 * start button then hands that address and the TextureView's surface to startRealPlay, which runs
 * the HikVideoPlayer on another worker thread. Results come back through onPlayerStatus, which
 * sets mPlayerStatus, closes the loading dialog and sends status text through handler to the main
 * thread. mPlayerStatus is the shared state read by the capture button, the rotation handling and
 * the onPause/onResume pair, which stop a playing stream and later restart it. Rotation switches
 * between a 250dp portrait window with controls and a full-screen landscape view.
 */
package com.brasatra.net.zjjwly.webview;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hikvision.open.hikvideoplayer.HikVideoPlayer;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerCallback;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerFactory;
import com.brasatra.net.zjjwly.R;
import com.brasatra.net.zjjwly.utils.AppConfig;
import com.brasatra.net.zjjwly.utils.UrlRequest;
import com.brasatra.net.zjjwly.widget.AutoHideView;
import com.brasatra.net.zjjwly.widget.MyUtils;
import com.brasatra.net.zjjwly.widget.PlayWindowContainer;
import com.brasatra.net.zjjwly.widget.loadDialogUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Play video
 */
public class PlayVideo extends AppCompatActivity implements HikVideoPlayerCallback, TextureView.SurfaceTextureListener {
    private static final String TAG = "PlayVideo";
    /**
     * Loading dialog currently on screen; onCreate and each startRealPlay replace it, and initurl
     * or onPlayerStatus closes whichever one it holds at that moment.
     */
    private Dialog mDialog;
    public TextView textView;
    public TextureView textureView;
    protected Button captureButton;// /截屏按钮
    protected Button soundButton;// /静音按钮
    protected Button recordButton;// 录像按钮
    protected ProgressBar progressBar;// //播放进度等待指示器
    protected Button start;// //开始播放按钮
    protected Button stop;// //停止播放按钮
    protected SwitchCompat decodeSwitch;
    protected SwitchCompat smartSwitch;
    protected TextView playHintText;// 播放提示文字
    protected AutoHideView autoHideView;
    protected PlayWindowContainer frameLayout;
    public HikVideoPlayer mPlayer;
    /**
     * Camera code from the intent extra "Code"; initurl puts it in the code query parameter of the
     * address request.
     */
    private String Code;
    /**
     * Playback state: SUCCESS from the player's success callback, FAILED from a failure, IDLE when
     * the user stops, STOPPING while onPause has stopped a playing stream.
     */
    private PlayerStatus mPlayerStatus = PlayerStatus.IDLE;
    private TextView mRecordFilePathText; //录像文件imageview
    /**
     * 预览地址
     */
    private String previewUri = "rtsp://203.0.113.10:554/openUrl/9aKYUJW";
    protected EditText reviewUriEdit;
    protected TextView digitalScaleText; //数字放大倍率

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there; the
     * worker threads in initurl and onPlayerStatus send their status text through it instead of
     * touching textView directly. Each message's obj must be non-null because toString is called
     * on it.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            textView.setText(msg.obj.toString());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        // Runs before autoHideView is looked up below; that works because the tap listener reads
        // autoHideView only when the window is tapped, after onCreate has finished.
        initPlayWindowContainer();
        Intent intent = getIntent();
        Code = intent.getStringExtra("Code");
        Log.e("code_+", Code);
        // Stays open until initurl gets a reply, which closes it whether or not it parses.
        mDialog = loadDialogUtils.createLoadingDialog(PlayVideo.this, "加载中...");
        HikVideoPlayerFactory.initLib(null, true); //初始化HikVideoPlayer,支持硬解码
        // Asked for up front because executeCaptureEvent writes the snapshot under the shared
        // external storage root.
        requestPermissions(); //运行时权限
        // Returns at once because the request runs on its own thread, so previewUri keeps its
        // initial value until the reply has been parsed.
        initurl();
        // One player per activity, reused by every start, stop and restart below.
        mPlayer = HikVideoPlayerFactory.provideHikVideoPlayer();
        textureView = findViewById(R.id.texture_view);
        autoHideView = findViewById(R.id.auto_hide_view);
        textView = findViewById(R.id.tview);
        captureButton = findViewById(R.id.capture_button);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                executeCaptureEvent();
            }
        });
        start = findViewById(R.id.start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's own text is the toggle state: while it reads "播放" a press starts
                // playback, and any other text stops it. onPlayerStatus sets it back to "播放" when
                // a start fails.
                if ("播放".contentEquals(start.getText())) {
                    start.setText("停止");
                    startRealPlay(textureView.getSurfaceTexture());
                    textureView.setKeepScreenOn(true);
                } else {
                    mPlayer.stopPlay(); // 停止播放
                    // IDLE keeps onPause from marking this stream STOPPING, so onResume will not
                    // restart a stream the user stopped.
                    mPlayerStatus = PlayerStatus.IDLE;
                    start.setText("播放");
                }
            }
        });
    }

    public void initurl() {
        new Thread(() -> {
            // For a code of A1 this requests zhjqip + "?code=A1&type=rtsp".
            String urlStr = AppConfig.zhjqip + "?code=" + Code + "&type=rtsp";
            String str = UrlRequest.getServiceInfo(urlStr);
            JSONObject obj, objdata, objurl;
            try {
                obj = new JSONObject(str);
                // The address sits two levels down, as in {"data":{"data":{"url":"..."}}}.
                // optString returns a nested object as its JSON text, so each level parses whether
                // it arrives as an object or as a JSON string.
                objdata = new JSONObject(obj.optString("data"));
                objurl = new JSONObject(objdata.optString("data"));
                Log.i(TAG, "url" + objurl.optString("url"));
                // A reply without a url field gives optString's empty string, which replaces the
                // previous address.
                previewUri = objurl.optString("url");
                loadDialogUtils.closeDialog(mDialog);
                Message m = new Message();
                m.obj = "url：" + previewUri;
                // Shown through handler because this code runs on the worker thread.
                handler.sendMessage(m);

            } catch (JSONException e) {
                // On a reply that does not parse, previewUri keeps its earlier value; the dialog
                // is closed and a toast reports the failure.
                e.printStackTrace();
                loadDialogUtils.closeDialog(mDialog);
                ToastUtils.showShort("获取视频地址失败");
            }

        }).start();
    }

    /**
     * 初始化播放WINDOW容器
     */
    private void initPlayWindowContainer() {
        frameLayout = findViewById(R.id.frame_layout);
        frameLayout.setOnClickListener(new PlayWindowContainer.OnClickListener() {
            @Override
            public void onSingleClick() {
                // A single tap toggles the overlay held by autoHideView.
                if (autoHideView.isVisible()) {
                    autoHideView.hide();
                } else {
                    autoHideView.show();
                }
            }
        });

        frameLayout.setOnDigitalListener(new PlayWindowContainer.OnDigitalZoomListener() {
            @Override
            public void onDigitalZoomOpen() {

            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotating reruns the layout. Returning to portrait also restarts a playing stream through
        // showSystemUI.
        layoutViews();
    }

    /**
     * 布局全屏与竖屏的显示
     */
    private void layoutViews() {
        // The container's existing params object is edited in place for both orientations.
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        if (ScreenUtils.isPortrait()) { //竖屏
            showSystemUI();
            // 250 is in dp, converted to pixels for the current screen density.
            layoutParams.height = SizeUtils.dp2px(250);
            //开启底部布局
            showOrHideControlArea(true);
        } else if (ScreenUtils.isLandscape()) {//全屏 横屏
            // Landscape hides the bars and both control buttons and stretches the container to the
            // full screen height.
            hideSystemUI();
            //隐藏底部布局
            showOrHideControlArea(false);
            layoutParams.height = ScreenUtils.getScreenHeight();
        }
    }

    /**
     * 显示statusbar与navigationbar
     */
    private void showSystemUI() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        final View decorView = getWindow().getDecorView();
        // A visibility of 0 clears every system UI flag set by hideSystemUI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            decorView.setSystemUiVisibility(0); //出现statusbar与navigationbar

        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Restarts a playing stream, stopping it first, on each return to portrait.
        if (mPlayerStatus == PlayerStatus.SUCCESS) {
            mPlayer.stopPlay();
            startRealPlay(textureView.getSurfaceTexture());
        }
    }

    /**
     * 隐藏statusbar与navigationbar
     * (low profile 与 immersive sticky 模式)
     */
    private void hideSystemUI() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        final View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // With immersive sticky, a swipe from the edge shows the bars for a moment, and they
            // hide again without these flags being cleared.
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 显示隐藏底部控制布局
     */
    private void showOrHideControlArea(boolean isShow) {
        // GONE, unlike INVISIBLE, frees the buttons' space in the layout.
        int visible = isShow ? View.VISIBLE : View.GONE;
        captureButton.setVisibility(visible);
        start.setVisibility(visible);
    }


    /**
     * 开始预览和回放播放视频
     */
    private void startRealPlay(SurfaceTexture surfaceTexture) {
        //只要在startRealPlay之前，mPlayer.setSurfaceTexture(surfaceTexture)被调用就都可以获取到播放状态的回调
        mDialog = loadDialogUtils.createLoadingDialog(PlayVideo.this, "播放加载中...");
        // Each call opens a new loading dialog into mDialog, which onPlayerStatus closes when the
        // result arrives.
        mPlayer.setSurfaceTexture(surfaceTexture);
        // The play call runs off the main thread. A true result leaves reporting to the callback
        // passed as this, and a false one is reported here as FAILED with the player's last error
        // code.
        new Thread(() -> {
                    if (!mPlayer.startRealPlay(previewUri, this)) {
                        //如果播放失败，获取错误码并处理
                        onPlayerStatus(Status.FAILED, mPlayer.getLastError());//可用错误码查询错误描述
                    }
                }

        ).start();

    }


    @Override
    public void onPlayerStatus(Status status, int errorCode) {
        // Success is decided by errorCode alone: -1 counts as success, and the status argument is
        // not read. For example, a failed start with error code 5 sets FAILED, shows "状态：播放失败5"
        // and resets the button to "播放".
        if (errorCode == -1) {
            mPlayerStatus = PlayerStatus.SUCCESS;
            loadDialogUtils.closeDialog(mDialog);
            Message m = new Message();
            m.obj = "状态：播放成功";
            handler.sendMessage(m);
        } else {
            mPlayerStatus = PlayerStatus.FAILED;
            loadDialogUtils.closeDialog(mDialog);
            Message m = new Message();
            m.obj = "状态：播放失败" + errorCode;
            handler.sendMessage(m);
            // 回调可能来自后台线程，按钮文字需在主线程修改
            runOnUiThread(() -> start.setText("播放"));
        }

        // The code is logged in hex, so -1 appears as ffffffff.
        Log.d("用户信息", "code:" + Integer.toHexString(errorCode));

    }

    /**
     * android 6.0以下不需要 在Manifest里面添加就可以,不需要申请和监听,android 6.0及以上的申请该权限只能在界面上申请
     * 申请运行时权限
     */
    private void requestPermissions() {
        // Asks only when the permission is currently denied, so a granted permission causes no
        // prompt.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 当textureView的surface被释放后又重新被创建,不会重新调用onSurfaceTextureAvailable回调,所以在surfacetextureview可用时还需要重新startRealPlay
        if (textureView.isAvailable()) {
            Log.e(TAG, "onResume: onSurfaceTextureAvailable");
            // Calls the callback by hand; it restarts playback only when onPause left the status
            // at STOPPING.
            onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // 当surface销毁后又重新被创建,没有回调onSurfaceTextureDestroyed
        if (textureView.isAvailable()) {
            Log.e(TAG, "onPause: onSurfaceTextureDestroyed");
            // Calls the callback by hand; a stream in SUCCESS is stopped and marked STOPPING, and
            // other states are left as they are.
            onSurfaceTextureDestroyed(textureView.getSurfaceTexture());
        }
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Restarts only a stream that onSurfaceTextureDestroyed stopped; IDLE and FAILED stay
        // stopped until the start button is pressed.
        if (mPlayerStatus == PlayerStatus.STOPPING) {
            startRealPlay(textureView.getSurfaceTexture());
            Log.d(TAG, "onSurfaceTextureAvailable: startRealPlay");
        }

    }


    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }


    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mPlayerStatus == PlayerStatus.SUCCESS) {
            // STOPPING marks a stream stopped by the lifecycle rather than by the user.
            mPlayerStatus = PlayerStatus.STOPPING;
            mPlayer.stopPlay();
            Log.d(TAG, "onSurfaceTextureDestroyed: stopPlay");
        }
        // False tells TextureView not to release the SurfaceTexture itself, so the same texture
        // can be handed to the player again on restart.
        return false;
    }


    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }


    private void executeCaptureEvent() {
        // SUCCESS is the only state in which a stream is known to be playing; in any other state a
        // toast says no video is playing.
        if (mPlayerStatus != PlayerStatus.SUCCESS) {
            ToastUtils.showShort("没有视频在播放");
        }
        //开始抓图
        String path = getCaptureImagePath(PlayVideo.this);
        // capturePicture reports success as true; only then is the file scanned and the toast
        // shown.
        if (mPlayer.capturePicture(path)) {
            refreshGallery(path);//scan the picture gallery
            ToastUtils.showShort("抓图成功,请到相册查询");
        }
    }


    /**
     * Builds the snapshot path under the external storage root; for a brand that matches neither
     * check it is root + "/DCIM/" + MyUtils.getFileName("") + ".jpg".
     */
    public String getCaptureImagePath(Context context) {
        StringBuilder IMAGE_SAVE_PATH = new StringBuilder();
        String Brand = Build.BRAND;
        // The first brand check is case-sensitive while the second ignores case; both lead to
        // DCIM/Camera/.
        if (Brand.equals("xiaomi")) { // 小米手机  
            IMAGE_SAVE_PATH.append(Environment.getExternalStorageDirectory().getPath()).append("/DCIM/Camera/");
        } else if (Brand.equalsIgnoreCase("Huawei")) {
            IMAGE_SAVE_PATH.append(Environment.getExternalStorageDirectory().getPath()).append("/DCIM/Camera/");
        } else { // 其他手机  
            IMAGE_SAVE_PATH.append(Environment.getExternalStorageDirectory().getPath()).append("/DCIM/");
        }
        context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String path = IMAGE_SAVE_PATH + MyUtils.getFileName("") + ".jpg";
        Log.i(TAG, "getCaptureImagePath: " + path);
        Log.d("pichk", path);
        return path;
    }

    private void refreshGallery(String path) {
        Uri uri = Uri.fromFile(new File(path));
        // The scan broadcast makes the media scanner index the new file so it shows up in gallery
        // apps.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        sendBroadcast(intent);
    }
}

package com.brasatra.net.zjjwly.webview;

import static com.brasatra.net.zjjwly.StartApp.launch;
import static com.brasatra.net.zjjwly.StartApp.open;
import static com.brasatra.net.zjjwly.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.brasatra.net.zjjwly.R;
import com.brasatra.net.zjjwly.widget.AutoHideView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest {

    private static Activity camera(String code) throws Exception {
        Activity play = open(open(launch(), "https://hkvideo.html/"), "https://videourl.html/?Code=" + code);
        assertTrue(play instanceof PlayVideo);
        return play;
    }

    private static String text(Activity play) {
        return ((TextView) play.findViewById(R.id.tview)).getText().toString();
    }

    @Test
    public void liveViewPlaysStopsCapturesAndRotates() throws Exception {
        Activity play = camera("C1001");
        waitFor(() -> text(play).equals("url：rtsp://127.0.0.1:8554/gate"));
        Button start = play.findViewById(R.id.start);
        start.performClick();
        waitFor(() -> text(play).equals("状态：播放成功"));
        play.findViewById(R.id.capture_button).performClick();
        // ToastUtils shows its own view, whose message is the toast's text.
        waitFor(() -> ShadowToast.getLatestToast() != null && "抓图成功,请到相册查询".equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString()));
        start.performClick();
        assertEquals("播放", start.getText().toString());

        View window = play.findViewById(R.id.frame_layout);
        RuntimeEnvironment.setQualifiers("+land");
        play.onConfigurationChanged(play.getResources().getConfiguration());
        assertEquals(View.GONE, start.getVisibility());
        assertEquals(ScreenUtils.getScreenHeight(), window.getLayoutParams().height);
        RuntimeEnvironment.setQualifiers("+port");
        play.onConfigurationChanged(play.getResources().getConfiguration());
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(SizeUtils.dp2px(250), window.getLayoutParams().height);

        AutoHideView overlay = play.findViewById(R.id.auto_hide_view);
        boolean shown = overlay.isVisible();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(!shown, overlay.isVisible());
    }

    @Test
    public void cameraWithoutAddressFailsToStart() throws Exception {
        Activity play = camera("unknown");
        waitFor(() -> text(play).equals("url："));
        Button start = play.findViewById(R.id.start);
        start.performClick();
        waitFor(() -> text(play).startsWith("状态：播放失败"));
        waitFor(() -> start.getText().toString().equals("播放"));
        assertFalse(text(play).equals("状态：播放失败-1"));
    }
}

/*
 * Exercises PlayVideo with the HikVideoPlayer shown here and the API server that supplies camera
 * addresses. camera() reaches the player as a user would, through the video list page. The tests
 * then observe three things: the status TextView, the toasts, and media-scanner broadcasts. The
 * player starts and stops on the start button, and capture works only while it plays. Each
 * successful capture sends one scan broadcast. The shown-toast and broadcast lists keep growing
 * for the whole test, so checks compare the full history. The last test changes the static
 * AppConfig.zhjqip and must restore it, because later tests read the same field.
 */
package com.brasatra.net.zjjwly.webview;

import static com.brasatra.net.zjjwly.StartApp.launch;
import static com.brasatra.net.zjjwly.StartApp.open;
import static com.brasatra.net.zjjwly.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.brasatra.net.zjjwly.R;
import com.brasatra.net.zjjwly.utils.AppConfig;
import com.brasatra.net.zjjwly.widget.AutoHideView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.Stubs;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest {

    /**
     * Opening the video list first matches how the app reaches a camera; the camera link then
     * yields PlayVideo with the code in its query.
     */
    private static Activity camera(String code) throws Exception {
        Activity play = open(open(launch(), "https://hkvideo.html/"), "https://videourl.html/?Code=" + code);
        assertTrue(play instanceof PlayVideo);
        return play;
    }

    /**
     * The same view first shows the looked-up address as "url：…", then the play status as "状态：…",
     * so callers wait for the text they expect.
     */
    private static String text(Activity play) {
        return ((TextView) play.findViewById(R.id.tview)).getText().toString();
    }

    /** The toasts shown, in order. ToastUtils shows its own view, whose message is the text. */
    private static List<String> toasts() {
        // Robolectric keeps every toast shown since the test began, so the list only grows and
        // equality checks cover all earlier toasts too.
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .map(toast -> ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString())
                .collect(Collectors.toList());
    }

    /**
     * Each saved capture is announced with one ACTION_MEDIA_SCANNER_SCAN_FILE broadcast, so this
     * count equals the number of successful captures.
     */
    private static long scans() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())).count();
    }

    @Test
    public void liveViewPlaysStopsCapturesAndRotates() throws Exception {
        Activity play = camera("C1001");
        // The address comes from the API data file's camera.C1001 entry and is shown before
        // anything plays.
        waitFor(() -> text(play).equals("url：rtsp://127.0.0.1:8554/gate"));
        View capture = play.findViewById(R.id.capture_button);
        // Nothing plays yet, so capturePicture returns false: the "no video playing" toast appears
        // and no scan is sent.
        capture.performClick();
        waitFor(() -> toasts().equals(List.of("没有视频在播放")));
        assertEquals(0, scans());
        Button start = play.findViewById(R.id.start);
        // startRealPlay reports SUCCESS through the callback before returning, so the success
        // status follows the click directly.
        start.performClick();
        waitFor(() -> text(play).equals("状态：播放成功"));
        capture.performClick();
        // Capture now succeeds, so a second toast is appended and exactly one scan broadcast is
        // sent.
        waitFor(() -> toasts().equals(List.of("没有视频在播放", "抓图成功,请到相册查询")));
        assertEquals(1, scans());
        // A second click stops playback, and the button label returns to "播放".
        start.performClick();
        assertEquals("播放", start.getText().toString());

        View window = play.findViewById(R.id.frame_layout);
        // setQualifiers only changes the resources' configuration; the call below hands it to the
        // screen as a rotation would.
        RuntimeEnvironment.setQualifiers("+land");
        play.onConfigurationChanged(play.getResources().getConfiguration());
        // In landscape the controls hide and the video frame takes the full screen height;
        // portrait restores them and the 250dp frame.
        assertEquals(View.GONE, start.getVisibility());
        assertEquals(ScreenUtils.getScreenHeight(), window.getLayoutParams().height);
        RuntimeEnvironment.setQualifiers("+port");
        play.onConfigurationChanged(play.getResources().getConfiguration());
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(SizeUtils.dp2px(250), window.getLayoutParams().height);
        // Stopped by the user, it stays stopped after turning.
        capture.performClick();
        // Waiting for a size of exactly 3 means one new toast; its text shows capture still found
        // nothing playing.
        waitFor(() -> toasts().size() == 3);
        assertEquals("没有视频在播放", toasts().get(2));

        AutoHideView overlay = play.findViewById(R.id.auto_hide_view);
        // The overlay's starting state is read, not assumed, since the test only needs the tap to
        // invert it.
        boolean shown = overlay.isVisible();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart count as a tap on the video frame.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(!shown, overlay.isVisible());
    }

    @Test
    public void cameraWithoutAddressFailsToStart() throws Exception {
        // The data file has no camera.unknown entry, so the API answers with no url and the
        // address line stays empty.
        Activity play = camera("unknown");
        waitFor(() -> text(play).equals("url："));
        Button start = play.findViewById(R.id.start);
        start.performClick();
        // startRealPlay returns false for an empty address, so the status turns to failure and the
        // button goes back to "播放".
        waitFor(() -> text(play).startsWith("状态：播放失败"));
        waitFor(() -> start.getText().toString().equals("播放"));
        // -1 is the code passed only with SUCCESS, so it must not appear in the failure text.
        assertFalse(text(play).equals("状态：播放失败-1"));
    }

    @Test
    public void failedAddressLookupClosesTheLoadingDialog() throws Exception {
        Stubs.start(); // before AppConfig reads the setting
        String lookup = AppConfig.zhjqip;
        // The server has no such page and answers 404.
        AppConfig.zhjqip = lookup.replace("HKcodeurl", "missing");
        try {
            camera("C1001");
            waitFor(() -> toasts().contains("获取视频地址失败"));
            // The loading dialog shown during the lookup must be dismissed when the lookup fails,
            // or it would block the screen.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // zhjqip is static and shared by every later test, so it is put back even when the
            // test fails.
            AppConfig.zhjqip = lookup;
        }
    }
}

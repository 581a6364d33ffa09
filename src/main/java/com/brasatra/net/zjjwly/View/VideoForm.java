/*
 * Shows the room page for the RoomId and RoomName extras, and listens for "Hangup" on the
 * application's shared mSocket from onCreate until onDestroy. The shared hangup state decides who
 * ends the call. The button sets it to 1 before emitting, and the listener ignores any Hangup that
 * arrives once it is 1; otherwise it sets 1 itself and closes. appAplication.mSocket must be
 * non-null when this screen is created and when it is destroyed.
 */
package com.brasatra.net.zjjwly.View;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.brasatra.net.zjjwly.Application.APPAplication;
import com.brasatra.net.zjjwly.R;
import com.brasatra.net.zjjwly.utils.X5WebView;

import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Video conversation in the room page. Hanging up here sends "Hangup" to the other side: ToPhone
 * when the caller's screen gave it, else RoomId. A "Hangup" from the other side closes it.
 */
public class VideoForm extends AppCompatActivity {
    X5WebView webView;
    private String RoomId;
    private String RoomName;
    private String ToPhone;
    private Button button;
    private APPAplication appAplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_form);
        appAplication = (APPAplication) getApplication();
        Intent intent = getIntent();
        RoomId = intent.getStringExtra("RoomId");
        RoomName = intent.getStringExtra("RoomName");
        // Only the calling side's screen puts ToPhone in the intent; on the answering side it is
        // null.
        ToPhone = intent.getStringExtra("ToPhone");

        webView = findViewById(R.id.forum_context);
        // Both values are appended without encoding, and a missing extra appears as the text
        // "null". For example, RoomId B6 and RoomName Ann give roomid=B6&roomname=Ann.
        webView.loadUrl("https://app.example/zhjq/NewApp/video/room.html?roomid=" + RoomId + "&roomname=" + RoomName);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);//不黑屏

        // Registered with this exact listener object, so that onDestroy can remove it without
        // touching other screens' Hangup listeners.
        appAplication.mSocket.on("Hangup", Hangup);

        //挂机
        button = findViewById(R.id.fullcall_reject);
        button.setOnClickListener((v) -> {
            // Set before emitting, so a Hangup that then arrives for this call is ignored by the
            // listener below.
            appAplication.setHangupState(1);
            JSONObject jsonObject = new JSONObject();
            try {
                // On a call placed to B4, ToPhone is B4, so the other phone gets RoomId B4. On an
                // answered call ToPhone is empty, so the caller's room id is sent, e.g. B5.
                jsonObject.put("RoomId", TextUtils.isEmpty(ToPhone) ? RoomId : ToPhone);
                jsonObject.put("RoomName", RoomName);
                appAplication.mSocket.emit("Hangup", jsonObject);
                Log.d("test", "Hangup" + jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The screen closes even when building the message failed and nothing was sent.
            finish();
        });
    }

    private final Emitter.Listener Hangup = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // State 1 means this side hung up already.
            if (appAplication.getHangupState() == 1) {
                return;
            }
            // Setting 1 first means a second Hangup for the same call returns early instead of
            // finishing again.
            appAplication.setHangupState(1);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the listener would stay on the shared socket and act on this finished
        // screen at the next Hangup.
        appAplication.mSocket.off("Hangup", Hangup);
    }
}

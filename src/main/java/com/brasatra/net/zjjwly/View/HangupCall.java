/*
 * Shows an incoming video call: the screen wakes and appears over the lock screen, the default
 * ringtone plays, the caller's name is shown, and a listener for "Hangup" is put on the
 * application's shared socket. Accepting emits "pickup" and rejecting sets the shared hang-up
 * state to 1 and emits "Hangup"; both stop the ring, remove the listener and finish, and accepting
 * then opens VideoForm. A "Hangup" from the server closes the screen the same way unless the
 * shared state is already 1.
 */
package com.brasatra.net.zjjwly.View;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brasatra.net.zjjwly.Application.APPAplication;
import com.brasatra.net.zjjwly.R;

import io.socket.emitter.Emitter;

import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

public class HangupCall extends AppCompatActivity {
    private Ringtone ringtone;
    private String RoomId;
    private String RoomName;
    private final  String UserId="22222";
    private  String UserName="22";
    private TextView textView;
    private Button okbut;
    private Button nobut;
    public Socket socket;
    private APPAplication appAplication;




    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |//息屏状态下仍保持屏幕常亮
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |//隐藏系统锁
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |//亮屏时显示画面在系统锁之上
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON//主动点亮屏幕
        );


        // The application's mSocket must already exist, built by getSocket; if it is null,
        // OnReceive below throws a NullPointerException.
        appAplication = (APPAplication)getApplication();


        setContentView(R.layout.activity_hangup_call);

        Intent intent= getIntent();
        //对方
        RoomName=intent.getStringExtra("RoomName");
        RoomId=intent.getStringExtra("RoomId");
        //我
        UserName=intent.getStringExtra("UserName");
        //显示 主叫方名称

        textView=findViewById(R.id.nametext);
        // A missing RoomName extra is null here and shows as "来电-null".
        textView.setText("来电-"+RoomName);


        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(this,RingtoneManager.TYPE_RINGTONE);
        ringtone = RingtoneManager.getRingtone(this, uri);
        //播放
        ringtone.play();
        //接收消息
        OnReceive();


        //接一听电话
        okbut=findViewById(R.id.fullcall_accept);
        okbut.setOnClickListener((v) ->{
            // 客户端向服务端发送事件与数据

            new Thread(new Runnable() {
                // Only the JSON building and the emit run on this new thread, so the emit may go
                // out after finish() and the VideoForm start below.
                public void run() {
                    JSONObject jsonObject=new JSONObject();
                    try {
                        jsonObject.put("RoomId", RoomId);
                        jsonObject.put("RoomName", RoomName);
                        jsonObject.put("UserId", RoomId);

                        appAplication.mSocket.emit("pickup", jsonObject);
                        Log.d("test","open1111"+jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            ringtone.stop();
            // The Hangup listener goes with this screen; left on, it would take the Hangup meant
            // for VideoForm.
            upReceive();
            //销毁 来电请求
            finish();
            Log.d("Callandroid",RoomId);
            // The names swap sides: this screen's UserName becomes VideoForm's RoomName and the
            // caller's RoomName becomes its UserName, while RoomId passes through unchanged.
            Intent b=new Intent(HangupCall.this,VideoForm.class);
            b.putExtra("RoomId",RoomId);
            b.putExtra("RoomName",UserName);
            b.putExtra("UserName",RoomName);
            startActivity(b);

        });


        //挂机
        nobut=findViewById(R.id.fullcall_reject);
        nobut.setOnClickListener((v) ->{
            // 客户端向服务端发送事件与数据

            new Thread(new Runnable() {
                public void run() {
                    JSONObject jsonObject=new JSONObject();
                    try {
                        // Setting 1 first makes any "Hangup" still reaching the Hangup listener
                        // return early instead of closing the screen a second time.
                        appAplication.setHangupState(1);

                        jsonObject.put("RoomId", RoomId);
                        jsonObject.put("RoomName", RoomName);

                        appAplication.mSocket.emit("Hangup", jsonObject);
                        Log.d("test","open1111"+jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            //结束 响铃
        ringtone.stop();
            upReceive();


            //销毁 来电请求
            finish();
        });
    }




    private  final   Emitter.Listener Hangup=new Emitter.Listener() {
        @Override
        public void call(Object... args) {

            Log.d("test1", "Hangu接电话" + args[0]+"      "+appAplication.getHangupState());
            // State 1 counts as idle, so a "Hangup" arriving after this side has already reset the
            // state is ignored; any other value is reset to 1 and the screen closes.
            if(appAplication.getHangupState()==1){
                return;
            }
            //中断 状态一致
            appAplication.setHangupState(1);

            //结束 响铃
            ringtone.stop();
            //解除 来电监听
            upReceive();

            //销毁 来电请求
            finish();

        }
    };


    // 接收 拨打电话的回执
    private void OnReceive(){
        // on and off receive the same final listener object, which lets upReceive detach exactly
        // this one and leave other "Hangup" listeners on the shared socket in place.
        appAplication.mSocket.on("Hangup", Hangup);
    }

    private void upReceive(){
        appAplication.mSocket.off("Hangup", Hangup);

    }
}

/*
 * Places an outgoing video call and waits for the answer. onCreate emits "inviteVideo" with the
 * callee's phone, name and room, sets the application's shared hang-up state to 2 and puts four
 * listeners on the shared socket. "pickup" opens VideoForm and closes at once; "askVideoHandler"
 * plays a sound and closes after three seconds; "VideoHandlerOk" only plays a sound; a remote
 * "Hangup" plays a sound and closes after three seconds. The flags DATA_VIDEO and DATA_CODE let
 * each kind of reply act once, and the listeners hand UI work to MyHandler. Rejecting, or leaving
 * before any answer, resets the state to 1 and emits "Hangup".
 */
package com.brasatra.net.zjjwly.View;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brasatra.net.zjjwly.Application.APPAplication;
import com.brasatra.net.zjjwly.R;

import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCall extends AppCompatActivity {
    private Button button;
    private TextView textView;
    private String ToPhone="";
    private String ToName="";
    private String RoomId;
    private String RoomName;
    private Handler mHandler;
    private Runnable runnable;
    private APPAplication appAplication;
    /**
     * Toast text; each path sets it before sending a message to MyHandler, which reads it when the
     * message is handled.
     */
    private String PHONE_STR;
    /**
     * PHONE_CALL closes the screen after a 3000 ms delay so the sound can play; PHONE_NO closes it
     * at once.
     */
    private static final int PHONE_CALL  = 1;
    private static final int PHONE_NO  = 2;
    /**
     * Starts at 1 and becomes 2 when "askVideoHandler" or "VideoHandlerOk" is first handled, so
     * the two share one gate: whichever comes first acts and the other is ignored.
     */
    private int DATA_CODE = 1;
    /**
     * Starts at 1 and becomes 2 on the first "pickup" or acted-on "Hangup"; onDestroy reads it to
     * tell whether the call was ever answered or ended remotely.
     */
    private int  DATA_VIDEO = 1;
    private MediaPlayer mRingPlayer;//播放铃声
    /**
     * True from onCreate until onPause or onDestroy; a runnable posted by close() does its work
     * only while this is still true.
     */
    public  boolean handlerActive;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_call);
        appAplication = (APPAplication)getApplication();

        //获取 对方信息等
        Intent intent=getIntent();
        ToPhone=intent.getStringExtra("ToPhone");
        ToName=intent.getStringExtra("ToName");
        RoomId=intent.getStringExtra("roomid");
        RoomName=intent.getStringExtra("roomname");


        textView=findViewById(R.id.nametext);
        textView.setText("正在呼叫-"+ToName);


        // Only close() posts to mHandler, and onPause and onDestroy clear it; MyHandler is a
        // different Handler and is not cleared.
        mHandler=new Handler();
        handlerActive=true;
        // 客户端向服务端发送事件与数据
        // The braces end this jsonObject's scope before the reject button's lambda declares its own.
        {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("ToPhone", ToPhone);
            jsonObject.put("ToName", ToName);
            jsonObject.put("RoomId", RoomId);
            jsonObject.put("RoomName", RoomName);
            // If a put threw, the emit, the state change and the listener registration would all
            // be skipped together, since they share this try.
            appAplication.mSocket.emit("inviteVideo", jsonObject);
            //设置 全局 通话状态 2为呼叫中
            appAplication.setHangupState(2);

            Log.d("test","open1111"+jsonObject.toString());
            OnReceive();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        }

        button=findViewById(R.id.fullcall_reject);
        button.setOnClickListener((v) ->{
            //挂电话后提示
            PHONE_STR="您已挂掉电话！";
            //重置 全局 通话状态 
            appAplication.setHangupState(1);
            //停止响铃并关闭页面
            MyHandler.sendEmptyMessage(PHONE_NO);
            // 客户端向服务端发送事件与数据

            JSONObject jsonObject=new JSONObject();
            // PHONE_NO was only queued above and is handled later on the looper, so this "Hangup"
            // emit runs before the screen actually finishes.
            try {
                // With the state already 1, onDestroy's check fails and no second "Hangup" is sent
                // when this screen closes.
                appAplication.setHangupState(1);

                // The callee's phone and name go out as RoomId and RoomName, the same pair
                // onDestroy sends when the caller leaves early.
                jsonObject.put("RoomId", ToPhone);
                jsonObject.put("RoomName", ToName);


                appAplication.mSocket.emit("Hangup", jsonObject);
                Log.d("test","open1111"+jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }


        });

    }


//-------------------------------广播接收 对方反馈----------------------------------------

// 监听对方 是否接电话
    private  final   Emitter.Listener pickup=new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.d("test1", "pickup" + args[0]);
            // Setting DATA_VIDEO to 2 first also makes later "Hangup" replies skip their work and
            // keeps onDestroy from emitting "Hangup".
            if (DATA_VIDEO == 1) {
                    try {
                        //设置对方应答只响铃一次
                        DATA_VIDEO = 2;

                        JSONObject jb ;
                        Log.d("test1", "open" + args[0]);
                        // If the payload's text is not a JSON object this throws after DATA_VIDEO
                        // is already 2, so VideoForm is not opened and later "pickup" events are
                        // ignored.
                        jb = new JSONObject(args[0].toString());

                        PHONE_STR = "视频电话已接通！";
                        //设置 对方应答 状态
                        MyHandler.sendEmptyMessage(PHONE_NO);


                        //开启视频对话页面
                        Intent b = new Intent(PhoneCall.this, VideoForm.class);
                        // The room id comes from the server's reply, not from the invite;
                        // optString gives an empty string when the key is missing.
                        b.putExtra("RoomId", jb.optString("RoomId"));
                        b.putExtra("RoomName", RoomName);
                        b.putExtra("ToPhone", ToPhone);
                        b.putExtra("ToName", ToName);
                        startActivity(b);

                        Log.d("test1", "open" + RoomName);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
    };

    //接受反馈数据
    private  final   Emitter.Listener askVideoHandler=new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (DATA_CODE == 1) {
                try {
                    //设置对方应答只响铃一次
                    DATA_CODE = 2;
                    Log.d("test1", "dataChange" + args[0] + "sdfasf" + DATA_CODE);
                    PHONE_STR = "对方不在线！";
                    // The sound started here plays for 3 s before the toast shows and the screen
                    // closes; if the parse on the next line throws, the state reset and the close
                    // are both skipped.
                    startRing(R.raw.bzx);
                    JSONObject jsonObject = new JSONObject(args[0].toString());
                    //重置 全局 通话状态
                    appAplication.setHangupState(1);
                    //提示后 销毁当前页面
                    MyHandler.sendEmptyMessage(PHONE_CALL);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    private  final   Emitter.Listener VideoHandlerOk=new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (DATA_CODE == 1) {

                try {
                    DATA_CODE = 2;
                    // Only the sound plays; the screen stays open, but DATA_CODE 2 now makes a
                    // later "askVideoHandler" be ignored.
                    startRing(R.raw.zzjtz);

                    JSONObject jb = new JSONObject(args[0].toString());


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    private  final   Emitter.Listener Hangup=new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.d("test1", "Hangup" + args[0] + "      " + appAplication.getHangupState()+DATA_VIDEO);
            // State 1 means this side already ended the call, by reject or an "askVideoHandler"
            // reply, so the remote hang-up is ignored.
            if (appAplication.getHangupState() == 1) {
                return;
            }
            // After a "pickup" DATA_VIDEO is 2 and the hang-up is ignored; otherwise this one acts
            // and blocks any later one.
            if (DATA_VIDEO==1) {
                DATA_VIDEO = 2;
                PHONE_STR="对方已挂机！";
                startRing(R.raw.xhzd);
                appAplication.setHangupState(1);
                MyHandler.sendEmptyMessage(PHONE_CALL);
            }
        }
        };


    private void OnReceive() {
        appAplication.mSocket.on("pickup", pickup);
        appAplication.mSocket.on("askVideoHandler", askVideoHandler);
        appAplication.mSocket.on("VideoHandlerOk", VideoHandlerOk);
        appAplication.mSocket.on("Hangup", Hangup);
    }

    /**
     * off removes only these four field instances; listeners added by receive() are separate
     * anonymous objects and stay on the shared socket.
     */
    private void upReceive(){
        appAplication.mSocket.off("pickup", pickup);
        appAplication.mSocket.off("askVideoHandler", askVideoHandler);
        appAplication.mSocket.off("VideoHandlerOk", VideoHandlerOk);
        appAplication.mSocket.off("Hangup", Hangup);

    }


// 监听对方 是否接电话
    public void receive(){
        // Puts new anonymous listeners on the shared socket with the same logic as the four
        // fields, sharing the DATA_VIDEO and DATA_CODE gates with them.
        appAplication.mSocket.on("pickup", new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                Log.d("test1","pickup"+args[0]);
                if(DATA_VIDEO==1){
                    try {
                        //设置对方应答只响铃一次
                        DATA_VIDEO=2;


                        JSONObject jb ;
                        Log.d("test1","open"+args[0]);
                            jb=new JSONObject(args[0].toString());

                            PHONE_STR="视频电话已接通！";
                            //设置 对方应答 状态
                            MyHandler.sendEmptyMessage(PHONE_NO);
                            Log.d("test1","open"+jb.optString("RoomId"));


                            //开启视频对话页面
                            Intent b=new Intent(PhoneCall.this,VideoForm.class);
                            b.putExtra("RoomId",jb.optString("RoomId"));
                            b.putExtra("RoomName",RoomName);
                            b.putExtra("ToPhone",ToPhone);
                            b.putExtra("ToName",ToName);
                            startActivity(b);

                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                }
            }
        });



        //接受反馈数据
        appAplication.mSocket.on("askVideoHandler", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if(DATA_CODE==1){
                try {
                    //设置对方应答只响铃一次
                    DATA_CODE=2;
                    Log.d("test1","dataChange"+args[0]+"sdfasf"+DATA_CODE);
                    PHONE_STR="对方不在线！";
                    startRing(R.raw.bzx);
                    JSONObject jb=new JSONObject(args[0].toString());
                    appAplication.setHangupState(1);
                    //提示后 销毁当前页面
                    MyHandler.sendEmptyMessage(PHONE_CALL);

                }catch (JSONException e){
                    e.printStackTrace();
                }
                }
            }
        });


        appAplication.mSocket.on("VideoHandlerOk", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.d("test1","dataChange"+args[0]+"sdfasf"+DATA_CODE);
                if(DATA_CODE==1){

                    try {
                        DATA_CODE=2;
                        startRing(R.raw.zzjtz);


                        JSONObject jb=new JSONObject(args[0].toString());


                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        });



        appAplication.mSocket.on("Hangup", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.d("test1", "Hangup" + args[0]+"      "+appAplication.getHangupState());
                if(appAplication.getHangupState()==1){
                    return;
                }

                if(DATA_VIDEO==1){
                    DATA_VIDEO=2;
                    PHONE_STR="对方已挂机！";
                    startRing(R.raw.xhzd);
                    appAplication.setHangupState(1);
                    MyHandler.sendEmptyMessage(PHONE_CALL);
                }
            }
        });

    }



// 通过handler 进行等待加载页面处理 =====================================
private  final Handler MyHandler=new Handler(){
    // MyHandler, built with no looper argument, binds to the thread that constructs the activity,
    // so socket listeners can send messages here and have the toast, ring stop and finish run on
    // that thread.
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case PHONE_CALL:
                // The runnable goes to a new Handler on the same looper, so the
                // removeCallbacksAndMessages calls on mHandler in onPause and onDestroy do not
                // cancel it.
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        Toast toast= Toast.makeText(getApplicationContext(), PHONE_STR+"！", Toast.LENGTH_SHORT);
                        toast.show();
                        stopRing();
                        upReceive();
                        finish();
                    }
                }, 3000);   //延期3秒

                break;

            case PHONE_NO:
                stopRing();
                Toast toast= Toast.makeText(getApplicationContext(), PHONE_STR+"！", Toast.LENGTH_SHORT);
                toast.show();
                upReceive();
                finish();
                break;

    }

}
};


    //响铃===========================================================
    private void startRing(int resid) {
        // Any earlier player is stopped and released first, so only one sound plays at a time.
        if (mRingPlayer != null) {
            mRingPlayer.stop();
            mRingPlayer.release();
            mRingPlayer = null;
        }
        mRingPlayer = MediaPlayer.create(this, resid);
        mRingPlayer.start();
    }

    private void stopRing() {
        if (mRingPlayer != null) {
            try {
                mRingPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
                mRingPlayer = null;
                mRingPlayer = new MediaPlayer();
                mRingPlayer.stop();
            }

            // The player is released and nulled even after a failed stop, so startRing, onPause
            // and onDestroy later see no player.
            mRingPlayer.release();
            mRingPlayer = null;


        }
    }

    //===============================================================

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRingPlayer != null) {
            mRingPlayer.reset();
            mRingPlayer.release();
            mRingPlayer = null;
        }
        //销毁 广播 监听
        upReceive();
        // Leaving before any answer (back key or finish) hangs up as the reject button does.
        if (isFinishing() && DATA_VIDEO == 1 && appAplication.getHangupState() == 2) {
            // Example: the back key while still ringing gives isFinishing true, DATA_VIDEO 1 and
            // state 2, so "Hangup" is sent; after reject the state is 1, after "pickup" DATA_VIDEO
            // is 2, and on a rotation isFinishing is false, so none of those emit.
            appAplication.setHangupState(1);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("RoomId", ToPhone);
                jsonObject.put("RoomName", ToName);
                appAplication.mSocket.emit("Hangup", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        handlerActive=false;
        mHandler.removeCallbacksAndMessages(null);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Once nulled here, stopRing and onDestroy find no player and skip it.
        if (mRingPlayer != null) {
            mRingPlayer.release(); // 释放MediaPlayer资源
            mRingPlayer = null;
        }

        handlerActive=false;
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * msg is the delay in milliseconds, not a message code; after it the ring stops, str is
     * toasted and the screen finishes, but only if handlerActive is still true.
     */
    public  void   close(String str,int msg){
        mHandler.postDelayed(new Runnable() {
            public void run() {


                if(handlerActive){
                    Log.d("test1","执行");
                    stopRing();
                    Toast toast= Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT);
                    toast.show();
                    finish();
                }

            }
        }, msg);
    }
}

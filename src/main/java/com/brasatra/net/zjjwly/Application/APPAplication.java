package com.brasatra.net.zjjwly.Application;

import android.app.Application;
import android.net.Uri;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;

/**
 * HANGUP_STATE 1 means idle. PhoneCall sets 2 while dialing, and the Hangup listeners ignore
 * events while it is 1.
 */
public class APPAplication extends Application {
        public Socket mSocket;
    public String id;
    public String user;

    //挂机状态 1是空闲状态 其他为状态不易打电话
    private int  HANGUP_STATE=1;
    //登录状态
    private int  LOGIN_STATE=2;

    /**
     * Other screens read mSocket directly, so this must run before them. Each call builds and
     * connects a new socket for the given id and user, quoted for the address, and replaces
     * mSocket after disconnecting the one before.
     */
    public  Socket getSocket(String id,String user){
        this.id=id;
        this.user=user;
        {
            try {

                IO.Options op = new IO.Options();
                //新增配置 断线重连
                op.reconnection=true;
                //最大重连次数
                op.reconnectionAttempts=5;
                //重连间隔,  毫秒
                op.reconnectionDelayMax=500;

                Log.d("test","-----------------ddd-------------"+id+user);
                if (mSocket != null) {
                    mSocket.disconnect();
                }
                mSocket = IO.socket(System.getProperty("zhjq.chat", "https://chat.example")+"?id="+Uri.encode(id)+"&user="+Uri.encode(user),op);
            } catch (URISyntaxException e) {


            }
        }
        mSocket.connect();
        return  mSocket;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                //x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.d("app", " onViewInitFinished is " + arg0);
            }
            @Override
            public void onCoreInitFinished() {
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(),  cb);
    }



    //存储 挂机状态。
    public  int setHangupState(int  state){
    HANGUP_STATE=state;
    return  state ;
    }

    //获取 挂机状态。
    public  int getHangupState(){
        return  HANGUP_STATE;
    }

    //设置登录状态
    public  int setLoginState(int  state){
        LOGIN_STATE=state;
        return  state ;
    }

    //获取登录状态
    public  int getLoginState(){
        return LOGIN_STATE ;
    }

}

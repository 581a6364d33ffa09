package com.brasatra.net.zjjwly.utils;

import android.app.Application;
import android.net.Uri;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;

public class SocketIo extends Application {
    private Socket mSocket;
    public  String id  ;
    public String user  ;
    /**
     * Stores id and user, builds this object's one socket for them, quoted for the address, on the
     * first call, then connects and returns it.
     */
    public Socket getSocket(String  id ,String  user) {
        this.id =id;
        this.user=user;
        if (mSocket == null) {
            try {
                mSocket = IO.socket("https://api.tourguide.example?id="+Uri.encode(id)+"&user="+Uri.encode(user));
            } catch (URISyntaxException e) {}
        }
        mSocket.connect();
        return mSocket;

    }

}

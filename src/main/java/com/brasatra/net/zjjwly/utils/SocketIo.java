package com.brasatra.net.zjjwly.utils;

import android.app.Application;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;

public class SocketIo extends Application {
    private Socket mSocket;
    public  String id  ;
    public String user  ;
    {
        try {
            mSocket = IO.socket("https://api.tourguide.example?id="+id+"&user="+user);
        } catch (URISyntaxException e) {}
    }
    /**
     * Stores id and user, then connects and returns the one socket this object created at
     * construction.
     */
    public Socket getSocket(String  id ,String  user) {
        this.id =id;
        this.user=user;
        mSocket.connect();
        return mSocket;

    }

}

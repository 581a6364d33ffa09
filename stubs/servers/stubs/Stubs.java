/*
 * Starts the stand-in servers once on free ports of this machine and points the app's settings,
 * zhjq.domain and zhjq.chat, at them.
 */
package stubs;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Paths;

public final class Stubs {
    private static boolean started;

    public static synchronized void start() throws IOException {
        if (started) {
            return;
        }
        int api = freePort();
        int chat = freePort();
        new ApiServer(api, Paths.get("stubs/api-data.properties"));
        new SignalingServer(chat);
        System.setProperty("zhjq.domain", "http://127.0.0.1:" + api);
        System.setProperty("zhjq.chat", "http://127.0.0.1:" + chat);
        started = true;
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}

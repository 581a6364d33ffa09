/*
 * Stand-in for the video-call signaling server, which can't be had here, on the served
 * netty-socketio. A client connects with ?id=&user=. "inviteVideo" goes on to the client whose id
 * is ToPhone, and the caller hears "VideoHandlerOk"; when that client is not connected, the caller
 * hears "askVideoHandler". "pickup" and "Hangup" go unchanged to the client whose id is RoomId.
 */
package stubs;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SignalingServer {
    private final SocketIOServer server;
    private final Map<String, SocketIOClient> clients = new ConcurrentHashMap<>();

    public SignalingServer(int port) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        server = new SocketIOServer(config);
        server.addConnectListener(client -> {
            String id = client.getHandshakeData().getSingleUrlParam("id");
            if (id != null) {
                clients.put(id, client);
            }
        });
        server.addDisconnectListener(client -> clients.values().remove(client));
        server.addEventListener("inviteVideo", Map.class, (client, data, ackRequest) -> {
            SocketIOClient callee = clients.get(String.valueOf(data.get("ToPhone")));
            if (callee != null) {
                callee.sendEvent("inviteVideo", data);
                client.sendEvent("VideoHandlerOk", data);
            } else {
                client.sendEvent("askVideoHandler", data);
            }
        });
        forwardToRoom("pickup");
        forwardToRoom("Hangup");
        server.start();
    }

    private void forwardToRoom(String event) {
        server.addEventListener(event, Map.class, (client, data, ackRequest) -> {
            SocketIOClient to = clients.get(String.valueOf(data.get("RoomId")));
            if (to != null) {
                to.sendEvent(event, data);
            }
        });
    }
}

/*
 * Stand-in for the scenic area's API server, which can't be had here, on the JDK's HttpServer.
 * Camera addresses and news pages come from stubs/api-data.properties; uploaded positions are
 * kept in memory.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {
    /** The last "lng,lat" uploaded for each user id. */
    public static final Map<String, String> positions = new ConcurrentHashMap<>();
    private final Properties data = new Properties();

    public ApiServer(int port, Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data.load(reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/videolists/HKcodeurl.json", exchange -> {
            // An unknown camera gets no url, which the app's player cannot start.
            JSONObject camera = new JSONObject();
            put(camera, "url", data.getProperty("camera." + query(exchange).get("code")));
            reply(exchange, put(new JSONObject(), "data", put(new JSONObject(), "data", camera)));
        });
        server.createContext("/login/lnglatupdate.json", exchange -> {
            Map<String, String> query = query(exchange);
            positions.put(String.valueOf(query.get("id")), String.valueOf(query.get("lntlat")));
            reply(exchange, put(new JSONObject(), "msg", "更新成功"));
        });
        server.createContext("/big_Api/1.1/news", exchange -> {
            JSONArray list = new JSONArray();
            try {
                String id = new JSONObject(query(exchange).get("data")).optString("id");
                if (data.getProperty("news." + id) != null) {
                    list.put(put(new JSONObject(), "url", data.getProperty("news." + id)));
                }
            } catch (JSONException | NullPointerException e) {
                // no such article: the list stays empty
            }
            reply(exchange, put(new JSONObject(), "data", list));
        });
        server.start();
    }

    private static JSONObject put(JSONObject object, String key, Object value) {
        try {
            return object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        return query;
    }

    private static void reply(HttpExchange exchange, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

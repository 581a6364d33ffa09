/*
 * Fetches an address with GET and returns the reply as text. The address is rebuilt through URI
 * first, so that characters illegal in an address are percent-encoded before connecting.
 */
package com.brasatra.net.zjjwly.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP GET for the API endpoints in AppConfig.
 */
public class UrlRequest {

    /**
     * Returns the reply body as UTF-8 text, or "" on any failure, since callers only catch
     * JSONException. Characters that may not stand in an address, such as the JSON text that
     * callers append to a query, are quoted first.
     */
    public static String getServiceInfo(String url) {
        try {
            URL u = new URL(url);
            // The multi-argument URI constructor quotes illegal characters such as quotes and
            // braces in the query. It also always quotes '%', so an address that is already
            // encoded is encoded again, e.g. %20 becomes %2520. Any fragment is dropped because
            // null is passed.
            URI uri = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), null);
            HttpURLConnection conn = (HttpURLConnection) new URL(uri.toASCIIString()).openConnection();
            // Connecting and reading may each take up to 10 s before a timeout exception ends the
            // call with "".
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // getInputStream throws for error statuses, so an error reply also yields "".
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                // The body is read as UTF-8 whatever charset the server declares.
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}

/*
 * Opens a GET connection, reads the whole body into memory and parses it as one JSON object. The
 * stream and the connection are closed in finally blocks on every path.
 */
package core.common.ads.data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a JSON object with an HTTP GET.
 */
public class JsonFetcher {
    /**
     * The connect timeout limits setting up the connection, and the read timeout limits each wait
     * for data; each is 10 seconds.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 10000;

    public static JSONObject fetch(String url) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            // For HTTP error statuses such as 404, HttpURLConnection throws an IOException here,
            // so no error body is parsed.
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // The body is always decoded as UTF-8 whatever the response's charset header says;
                // a body that is not a JSON object throws JSONException.
                return new JSONObject(out.toString("UTF-8"));
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}

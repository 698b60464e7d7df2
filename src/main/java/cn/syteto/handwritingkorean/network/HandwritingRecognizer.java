/*
 * Posts handwriting ink as JSON to the recognition service and returns the reply as UTF-8 text.
 * serviceUrl and readBody are also used by Translator in the same package. When the system
 * property is set, every host comes from it, so a local server can answer all the requests.
 */
package cn.syteto.handwritingkorean.network;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Sends strokes to the handwriting recognition service (Google Input Tools).
 */
public class HandwritingRecognizer {

    /**
     * System property with the base address (such as http://127.0.0.1:8080) of a server that
     * answers all the services in place of the public hosts.
     */
    public static final String BASE_URL_PROPERTY = "handwritingkorean.service.base";

    /**
     * The property is read on every call, so a change takes effect with the next request; the path
     * is appended as is, so a base ending in a slash gives a doubled slash.
     */
    static String serviceUrl(String publicBase, String path) {
        return System.getProperty(BASE_URL_PROPERTY, publicBase) + path;
    }

    /**
     * Returns the response body, or null when the request fails.
     */
    public String recognize(List<List<List<Integer>>> strokes) {
        try {
            // The body takes the form
            // {"options":"enable_pre_space","requests":[{"ink":strokes,"language":"ko"}]}, with
            // one request per call.
            JSONObject request = new JSONObject()
                    .put("ink", new JSONArray(strokes))
                    .put("language", "ko");
            String body = new JSONObject()
                    .put("options", "enable_pre_space")
                    .put("requests", new JSONArray().put(request))
                    .toString();
            HttpURLConnection connection = (HttpURLConnection) new URL(serviceUrl("https://inputtools.google.com",
                    "/request?ime=handwriting&app=mobilesearch&cs=1&oe=UTF-8")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            return readBody(connection);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure ends here, including an error status that makes readBody throw, so
            // callers get null rather than an exception.
            return null;
        }
    }

    static String readBody(HttpURLConnection connection) throws IOException {
        // HttpURLConnection throws IOException from getInputStream on an error status, so such
        // replies never reach the loop; the finally block disconnects in every case.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}

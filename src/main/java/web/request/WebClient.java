/*
 * Posts a form-encoded body built from a parameter map and returns the whole response decoded as
 * UTF-8, through one stateless shared instance. Any IOException on the way ends in the empty
 * string, including a malformed address, an unsupported encoding, a refused connection or an HTTP
 * error status.
 */
package web.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends form-encoded POST requests and returns the response body. When the system property
 * web.request.base is set (for example http://127.0.0.1:8080), it replaces the scheme and host of
 * every address.
 */
public final class WebClient {

    private static final WebClient instance = new WebClient();

    private WebClient() {
    }

    public static WebClient getInstance() {
        return instance;
    }

    /**
     * A failed request gives an empty string, which callers' JSON parsing rejects.
     */
    public String post(String url, HashMap<String, String> params) {
        try {
            String base = System.getProperty("web.request.base");
            if (base != null) {
                url = base + new URL(url).getFile();
            }
            StringBuilder body = new StringBuilder();
            // Pairs are joined with & in the map's iteration order, which HashMap does not fix. An
            // empty map sends an empty body.
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            // getInputStream throws for a status of 400 or above, so an error response returns the
            // empty string rather than its body.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    response.write(buffer, 0, length);
                }
            }
            return response.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}

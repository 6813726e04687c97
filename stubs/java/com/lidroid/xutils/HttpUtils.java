// Stand-in for xUtils 2 HttpUtils: a blocking form POST/GET over HttpURLConnection.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    /** System property naming the backend base URL, e.g. http://127.0.0.1:8080. */
    public static final String BACKEND_PROPERTY = "society.backend";

    private static final int TIMEOUT = 15 * 1000;

    public HttpUtils() {
    }

    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params)
            throws HttpException {
        try {
            // The url passes through backendUrl first, so with the society.backend property set
            // the request goes to that base instead of the host it names, unlike xUtils, which
            // sends to the url it is given.
            HttpURLConnection conn = (HttpURLConnection) new URL(backendUrl(url)).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method.name());
            if (method == HttpRequest.HttpMethod.POST) {
                byte[] body = (params == null ? "" : params.encodeBody()).getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = conn.getResponseCode();
            if (status >= 300) {
                String reason = conn.getResponseMessage();
                conn.disconnect();
                throw new HttpException(status, reason);
            }
            return new ResponseStream(conn);
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    /**
     * When the society.backend property is set, replaces the url's scheme, host and port by it,
     * keeping path and query; otherwise returns the url unchanged.
     */
    public static String backendUrl(String url) {
        String base = System.getProperty(BACKEND_PROPERTY);
        if (base == null || base.length() == 0 || url == null) {
            return url;
        }
        int hostStart = url.indexOf("://");
        if (hostStart < 0) {
            return url;
        }
        hostStart += 3;
        int rest = url.length();
        for (int i = hostStart; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                rest = i;
                break;
            }
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + url.substring(rest);
    }
}

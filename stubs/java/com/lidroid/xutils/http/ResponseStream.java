// Stand-in for xUtils 2 ResponseStream: the body of a sendSync reply.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * xUtils' ResponseStream is itself an InputStream; this stub only offers readString, which reads
 * the whole body and then disconnects.
 */
public class ResponseStream {

    private final HttpURLConnection connection;

    public ResponseStream(HttpURLConnection connection) {
        this.connection = connection;
    }

    /** The whole body, decoded with the reply's charset (UTF-8 when it names none). */
    public String readString() throws IOException {
        String charset = "UTF-8";
        String type = connection.getContentType();
        if (type != null) {
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    charset = part.substring(8).trim().replace("\"", "");
                }
            }
        }
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString(charset);
        } finally {
            in.close();
            connection.disconnect();
        }
    }
}

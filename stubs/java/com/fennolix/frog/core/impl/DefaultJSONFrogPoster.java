// Stand-in for the frog event library (com.fennolix.frog), which can't be had here.
package com.fennolix.frog.core.impl;

import com.fennolix.frog.core.data.IFrogItem;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * POSTs items to its URL as a JSON array of {"header":{...},"entry":{...},"data":{...}}.
 */
public class DefaultJSONFrogPoster {

    private final String url;

    public DefaultJSONFrogPoster(String url) {
        this.url = url;
    }

    /**
     * Blocks until the server answers; called on the post thread.
     *
     * @return true when the server answered 2xx
     */
    public boolean post(List<IFrogItem> items) {
        HttpURLConnection conn = null;
        try {
            JSONArray array = new JSONArray();
            for (IFrogItem item : items) {
                array.put(item.toJSON());
            }
            byte[] body = array.toString().getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                byte[] buffer = new byte[1024];
                while (in.read(buffer) != -1) {
                    // the answer is not used
                }
                in.close();
            }
            return code >= 200 && code < 300;
        } catch (IOException | JSONException e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

package com.lorredex.navad.data;

import com.lorredex.navad.gen;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP client of the remote data source. Calls block, so run them off the UI thread.
 */
public class NewRestClient {

    private static final int TIMEOUT = 15000;

    /**
     * A GET of the absolute address. Returns the body, or null when the request fails or the
     * server answers with anything but 2xx.
     */
    public String get(String absUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(absUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                gen.printLogs("NewRestClient", "GET " + absUrl + " -> " + code);
                return null;
            }
            return readBody(connection.getInputStream());
        } catch (Exception e) {
            gen.printLogs("NewRestClient", "GET " + absUrl + " failed: " + e);
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    static String readBody(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1)
                out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}

package com.lorredex.navad.utils;

import com.lorredex.navad.gen;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP client of ServerCoordinator.
 */
public class RestClient {

    private static final int TIMEOUT = 15000;
    private static RestClient instance;

    private RestClient() {
    }

    public static synchronized RestClient getInstance() {
        if (instance == null)
            instance = new RestClient();
        return instance;
    }

    /**
     * A GET of the absolute address, run on the calling thread. Returns the body, or null when
     * the request fails or the server answers with anything but 2xx.
     */
    public String runGet(String absUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(absUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                gen.printLogs("RestClient", "GET " + absUrl + " -> " + code);
                return null;
            }
            InputStream in = connection.getInputStream();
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
        } catch (Exception e) {
            gen.printLogs("RestClient", "GET " + absUrl + " failed: " + e);
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}

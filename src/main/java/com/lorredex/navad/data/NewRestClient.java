package com.lorredex.navad.data;

import com.lorredex.navad.gen;

import org.apache.http.HttpStatus;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP client of the remote data source, and under utils.RestClient of ServerCoordinator. Calls
 * block, so run them off the UI thread.
 */
public class NewRestClient {

    private static final int TIMEOUT = gen.TIME_OUT * 1000;

    /**
     * The server's answer: its status code and body. A request that reaches no server gets
     * code 500 and no body.
     */
    public static class Response {
        public final int code;
        public final String body;

        Response(int code, String body) {
            this.code = code;
            this.body = body;
        }

        public boolean isSuccessful() {
            return code >= 200 && code <= 299 && body != null;
        }
    }

    /**
     * A GET of the absolute address. Returns the body, or null when the request fails or the
     * server answers with anything but 2xx.
     */
    public String get(String absUrl) {
        Response response = request("GET", absUrl, null);
        return response.isSuccessful() ? response.body : null;
    }

    /**
     * A request of the absolute address; json, when given, is sent as the body.
     */
    public Response request(String method, String absUrl, String json) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(absUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(gen.WR_TIME_OUT * 1000);
            connection.setRequestMethod(method);
            if (json != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(json.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                gen.printLogs("NewRestClient", method + " " + absUrl + " -> " + code);
                return new Response(code, null);
            }
            return new Response(code, readBody(connection.getInputStream()));
        } catch (Exception e) {
            gen.printLogs("NewRestClient", method + " " + absUrl + " failed: " + e);
            return new Response(HttpStatus.SC_INTERNAL_SERVER_ERROR, null);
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

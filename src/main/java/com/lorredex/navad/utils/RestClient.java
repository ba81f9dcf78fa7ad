package com.lorredex.navad.utils;

import com.lorredex.navad.data.NewRestClient;

/**
 * Blocking HTTP client of ServerCoordinator; the requests themselves go through NewRestClient,
 * the client of the remote data source.
 */
public class RestClient {

    private static RestClient instance;
    private final NewRestClient client = new NewRestClient();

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
        return client.get(absUrl);
    }
}

/*
 * Listener for a set-champion request: an integer response on success, a status code on failure.
 */
package com.lorredex.navad.callback;

public interface SetChampionCallback {
    void onResponse(int response);

    void onFailure(int statusCode);
}

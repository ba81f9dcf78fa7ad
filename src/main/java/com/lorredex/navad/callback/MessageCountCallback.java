/*
 * Listener for a message count request: the count on success, a status code on failure.
 */
package com.lorredex.navad.callback;

public interface MessageCountCallback {
    void onResponse(int response);

    void onFailure(int statusCode);
}

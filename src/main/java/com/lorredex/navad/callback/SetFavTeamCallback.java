/*
 * Listener for a set-favourite-team request: an integer response on success, a status code on
 * failure.
 */
package com.lorredex.navad.callback;

public interface SetFavTeamCallback {
    void onResponse(int response);

    void onFailure(int statusCode);
}

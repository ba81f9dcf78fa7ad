/*
 * Listener for the home screen load: HomeData on success, an integer status code on failure.
 */
package com.lorredex.navad.callback;

import com.lorredex.navad.data.model.home.HomeData;

public interface GetHomeCallbacks {
    void onResponse(HomeData response);
    void onFailure(int statuCode);
}

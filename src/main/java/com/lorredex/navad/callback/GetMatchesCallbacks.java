/*
 * Listener for a match results request: the response bean on success, a status code on failure.
 */
package com.lorredex.navad.callback;

import com.lorredex.navad.data.model.MatchResultResponseBean;

public interface GetMatchesCallbacks {
    void getMatchesSuccess(MatchResultResponseBean matchResponse);

    void getMatchesFailure(int statusCode);
}

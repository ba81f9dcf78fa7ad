/*
 * Listener for a match feedback request: a MatchFeedback on success, an integer status code on
 * failure.
 */
package com.lorredex.navad.callback;

import com.lorredex.navad.data.model.MatchFeedback;

public interface GetFeedbackCallback {
    void onResponse(MatchFeedback response);

    void onFailure(int statusCode);
}

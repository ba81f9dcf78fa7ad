/*
 * Listener for a last-results request: a LastResults on success, a status code on failure.
 */
package com.lorredex.navad.callback;

import com.lorredex.navad.data.model.LastResults;

public interface ResultsCallback {
    void onResultsSuccess(LastResults lastResult);

    void onResultsFailure(int statusCode);
}

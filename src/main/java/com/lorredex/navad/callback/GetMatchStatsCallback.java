/*
 * Listener for a match statistics request: on success it receives the stats response together with
 * the Match and LastResults they belong to, and on failure only a status code.
 */
package com.lorredex.navad.callback;

import com.lorredex.navad.data.model.LastResults;
import com.lorredex.navad.data.model.Match;
import com.lorredex.navad.data.model.MatchStatsResponseBean;

public interface GetMatchStatsCallback {
    void getStatsSuccess(MatchStatsResponseBean statsResponse, Match match, LastResults lastResults);

    void getStatsFailure(int statusCode);
}

/*
 * Listener for a league table request: the table response bean on success, a status code on
 * failure.
 */
package com.lorredex.navad.callback;

import com.lorredex.navad.data.model.LeagueTableResponseBean;

public interface GetLeagueTableCallback {
    void getSuccess(LeagueTableResponseBean response);
    void getFailure(int statusCode);
}

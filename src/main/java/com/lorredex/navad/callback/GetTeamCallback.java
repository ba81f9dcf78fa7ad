/*
 * Listener for a team request: a TeamResultBean on success, a status code on failure.
 */
package com.lorredex.navad.callback;

import com.lorredex.navad.data.model.TeamResultBean;

public interface GetTeamCallback {
    void onResponse(TeamResultBean response);

    void onFailure(int statusCode);
}

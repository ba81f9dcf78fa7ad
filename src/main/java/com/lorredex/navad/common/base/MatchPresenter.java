/*
 * Declares loading a match's stats and fetching a match by id, answered through a callback.
 */
package com.lorredex.navad.common.base;

import com.lorredex.navad.data.DataSource;
import com.lorredex.navad.data.model.Match;

public interface MatchPresenter {
    void loadMatchStats(Match match);

    void getMatch(int match_id, DataSource.GetMatchCallback callback);
}

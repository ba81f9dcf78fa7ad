/*
 * Callback that MatchesListAdapter invokes with the Match of a tapped row.
 */
package com.lorredex.navad.league.adapter;

import com.lorredex.navad.data.model.Match;

public interface MatchClickListener {

    void onItemClick(Match matchBean);
}

/*
 * Callback that MatchesListAdapter invokes with the Match whose prediction field was tapped.
 */
package com.lorredex.navad.league.adapter;

import com.lorredex.navad.data.model.Match;

public interface ItemClickListener {

    void onItemClick(Match matchBean);
}

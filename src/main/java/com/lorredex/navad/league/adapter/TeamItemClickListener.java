/*
 * Callback that receives the TeamResultBean of a clicked team item.
 */
package com.lorredex.navad.league.adapter;

import com.lorredex.navad.data.model.TeamResultBean;

public interface TeamItemClickListener {
    void onItemClick(TeamResultBean team);
}

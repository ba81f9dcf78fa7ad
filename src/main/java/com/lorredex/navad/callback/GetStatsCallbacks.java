/*
 * Reports a stats request: the parsed response bean on success, or an integer failure code.
 */
package com.lorredex.navad.callback;

import com.lorredex.navad.model.StatsResponseBean;

public interface GetStatsCallbacks {
    void getStatsSuccess(StatsResponseBean statsResponseBean);

    void getStatsFailure(int resultCode);
}

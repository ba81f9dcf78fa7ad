/*
 * Reports a voting-stop request: the parsed time bean on success, or an integer failure code.
 */
package com.lorredex.navad.callback;

import com.lorredex.navad.model.VotingTimeBean;

public interface GetVotingStopTimeCallbacks {
    void getVotingStopTimeSuccess(VotingTimeBean votingTimeBean);

    void getVotingStopTimeFailure(int resultCode);
}

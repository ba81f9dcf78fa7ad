/*
 * Reports a voting-start request: the parsed time bean on success, or an integer failure code.
 */
package com.lorredex.navad.callback;

import com.lorredex.navad.model.VotingTimeBean;

public interface GetVotingStartTimeCallbacks {
    void getVotingStartTimeSuccess(VotingTimeBean votingTimeBean);

    void getVotingStartTimeFailure(int resultCode);
}

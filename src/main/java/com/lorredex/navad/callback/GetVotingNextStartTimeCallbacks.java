/*
 * Reports a next-voting-start request: the parsed time bean on success, or an integer failure
 * code.
 */
package com.lorredex.navad.callback;

import com.lorredex.navad.model.VotingTimeBean;

public interface GetVotingNextStartTimeCallbacks {
    void getVotingNextStartTimeSuccess(VotingTimeBean votingTimeBean);

    void getVotingNextStartTimeFailure(int resultcode);
}

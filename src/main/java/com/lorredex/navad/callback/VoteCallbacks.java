/*
 * Listener for a vote request: on success it receives the voted item, the vote string and the
 * server response, and on failure only a status code.
 */
package com.lorredex.navad.callback;

import com.lorredex.navad.data.model.ItemBean3;
import com.lorredex.navad.data.model.VoteResponseBean;

public interface VoteCallbacks {
    void voteSuccess(ItemBean3 item, String vote, VoteResponseBean voteResponseBean);

    void voteFailure(int statusCode);
}

/*
 * Reports a winners request: the parsed response bean on success, or an integer failure code.
 */
package com.lorredex.navad.callback;

import com.lorredex.navad.model.WinnersResponseBean;

public interface GetWinnersCallbacks {
    void getWinnersSuccess(WinnersResponseBean winnersResponseBean);

    void getWinnersFailure(int resultcode);
}

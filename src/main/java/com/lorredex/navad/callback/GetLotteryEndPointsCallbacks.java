/*
 * Reports a lottery end-points request: the parsed response bean on success, or an integer failure
 * code.
 */
package com.lorredex.navad.callback;

import com.lorredex.navad.model.LotteryEndPointsResponseBean;

public interface GetLotteryEndPointsCallbacks {
    void getLotteryEndPointsSuccess(LotteryEndPointsResponseBean lotteryEndPointsResponseBean);

    void getLotteryEndPointsFailure(int resultCode);
}

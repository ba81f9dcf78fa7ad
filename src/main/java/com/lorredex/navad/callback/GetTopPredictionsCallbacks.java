/*
 * Reports a top-predictions request: the parsed response bean on success, or an integer failure
 * code.
 */
package com.lorredex.navad.callback;

import com.lorredex.navad.model.TopPredictionsResponseBean;

public interface GetTopPredictionsCallbacks {
    void getTopPredictionsSuccess(TopPredictionsResponseBean topPredictionsResponseBean);

    void getTopPredictionsFailure(int resultcode);
}

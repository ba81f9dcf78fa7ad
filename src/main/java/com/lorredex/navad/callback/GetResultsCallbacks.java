/*
 * Reports a results request: the parsed response bean on success, or an integer failure code.
 */
package com.lorredex.navad.callback;

import com.lorredex.navad.model.ResultsResponseBean;

public interface GetResultsCallbacks {
    void getResultsSuccess(ResultsResponseBean resultsResponseBean);

    void getResultsFailure(int resultcode);
}

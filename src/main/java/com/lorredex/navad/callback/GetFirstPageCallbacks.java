/*
 * Reports a first-page request: the parsed response bean on success, or an integer failure code.
 */
package com.lorredex.navad.callback;

import com.lorredex.navad.model.FirstPageResponseBean;

public interface GetFirstPageCallbacks {
    void getFirstPageSuccess(FirstPageResponseBean firstPageResponseBean);

    void getFirstPageFailure(int resultcode);
}

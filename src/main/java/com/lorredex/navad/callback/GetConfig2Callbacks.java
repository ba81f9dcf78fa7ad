/*
 * Reports a config request: the parsed ConfigResponseBean2 on success, or an integer failure code.
 */
package com.lorredex.navad.callback;

import com.lorredex.navad.model.ConfigResponseBean2;

public interface GetConfig2Callbacks {
    void getConfigSuccess(ConfigResponseBean2 configResponseBean);

    void getConfigFailure(int resultcode);
}

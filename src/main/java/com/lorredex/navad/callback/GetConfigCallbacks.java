/*
 * Reports a config request: the parsed ConfigResponseBean on success, or an integer failure code.
 */
package com.lorredex.navad.callback;

import com.lorredex.navad.model.ConfigResponseBean;

public interface GetConfigCallbacks {
    void getConfigSuccess(ConfigResponseBean configResponseBean);

    void getConfigFailure(int resultcode);
}

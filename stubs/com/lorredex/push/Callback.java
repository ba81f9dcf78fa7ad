/*
 * Stand-in for the push service's client library (not served by any registry): the result
 * callback of its calls.
 */
package com.lorredex.push;

public interface Callback {

    void onSuccess(Object result);

    void onFailure(Throwable throwable);
}

/*
 * Declares a single no-argument callback, onCall, that carries no error details.
 */
package com.lorredex.navad.common.error.callback;

public interface ErrorCallback {

    void onCall();

}

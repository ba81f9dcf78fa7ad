/*
 * Listener for a message request: a list of Message objects on success, a status code on failure.
 */
package com.lorredex.navad.callback;

import com.lorredex.navad.data.model.message.Message;

import java.util.List;

public interface GetMessageCallback {
    void onResponse(List<Message> response);

    void onFailure(int statusCode);
}

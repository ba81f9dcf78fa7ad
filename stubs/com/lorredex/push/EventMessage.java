/*
 * Stand-in for the push service's client library (not served by any registry): an event that
 * was published on a named channel and is handed to the listeners' onEvent(EventMessage).
 */
package com.lorredex.push;

import org.json.JSONObject;

public class EventMessage {

    private final JSONObject data;

    public EventMessage(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }
}

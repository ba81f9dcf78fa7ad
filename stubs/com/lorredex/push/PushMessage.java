/*
 * Stand-in for the push service's client library (not served by any registry): a push as the
 * service sends it. Its wire form is a JSON object {"body": text, "data": object, "live": bool,
 * "createdAt": millis}, every field optional.
 */
package com.lorredex.push;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage {

    private String body;
    private JSONObject data;
    private boolean live;
    private long createdAt;

    public static PushMessage fromJson(String json, String topic) {
        PushMessage message = new PushMessage();
        message.createdAt = System.currentTimeMillis();
        if (json == null)
            return message;
        try {
            JSONObject object = new JSONObject(json);
            message.body = object.has("body") ? object.getString("body") : null;
            message.data = object.optJSONObject("data");
            message.live = object.optBoolean("live", false);
            message.createdAt = object.optLong("createdAt", message.createdAt);
        } catch (JSONException e) {
            // Not JSON: the whole text is the body.
            message.body = json;
        }
        return message;
    }

    public String getBody() {
        return body;
    }

    public JSONObject getData() {
        return data;
    }

    public boolean isLive() {
        return live;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}

/*
 * Turns incoming push broadcasts into stored inbox messages. onReceive reads the topic and JSON
 * body from the intent extras and parses them into a PushMessage. When that message is not live,
 * handleNewMessage passes it to extractMessage, which fills empty fields from Default entries in
 * the application's defaults map, and the result is saved through the database helper. After
 * releasing the wakeful intent, onReceive relaunches MainActivity with a reload flag if the push
 * client reports the app in the foreground. checkActionValidity filters the action of every
 * message type except "4".
 */
package com.lorredex.navad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;

import com.lorredex.navad.data.model.message.Message;
import com.lorredex.navad.main.MainActivity;
import com.lorredex.push.AdpPushClient;
import com.lorredex.push.PushMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends WakefulBroadcastReceiver {

    private boolean live;

    @Override
    public void onReceive(Context context, Intent pintent) {

        Bundle extras = pintent.getExtras();

        String topic = extras.getString("com.lorredex.push.client.MSGRECVD_TOPIC");
        String msg = extras.getString("com.lorredex.push.client.MSGRECVD_MSGBODY");
        gen.printLogs("tag", "onReceive topic = " + topic);
        gen.printLogs("tag", "onReceive data = " + msg);

        PushMessage pushMessage = PushMessage.fromJson(msg, topic);
        // Live pushes are not stored, but the foreground reload below runs for both kinds.
        if (!pushMessage.isLive())
            handleNewMessage(pushMessage);

        // The wakeful intent is completed before the activity launch, so a failure in
        // startActivity cannot keep it open.
        completeWakefulIntent(pintent);

        if (AdpPushClient.get().isForeground()) {
            gen.printLogs("isForeground");
            Intent intent2 = new Intent(context, MainActivity.class);
            // Whatever reads this extra must use this exact key spelling.
            intent2.putExtra("RELOAD_MESSAEGS", true);
            // A receiver's context is not an activity, so NEW_TASK is required to start an
            // activity from here.
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent2);
        } else
            gen.printLogs("not isForeground");

    }

    /**
     * Builds a Message, or returns null when the data JSON cannot be read (for example a
     * non-numeric "type"). The defaults entry under "0" is the base fallback. If the push names a
     * type with its own entry, that entry supplies the title, action and label instead. Example:
     * body "Goal!" with data {"type":2,"action":"M/5"} gives type "2", title "Goal!" and action
     * "M/5". The label comes from entry "2" if present, else from "0".
     */
    public static Message extractMessage(PushMessage pushMessage) {
        Map<String, Object> defaultMap = NavadApplication.getInstance().getDefaults();

        Message msg = null;
        long createdAt = pushMessage.getCreatedAt();
        boolean live = pushMessage.isLive();

        String body = "";
        if (pushMessage.getBody() != null)
            body = pushMessage.getBody();

        Default defaultData = (Default) defaultMap.get("0");
        // Without data, the body becomes the message text and the title comes from the base
        // default.
        if (pushMessage.getData() == null)
            msg = new Message(defaultData.getType(), "", "", body, defaultData.getTitle(), "", "", live, false, createdAt);
        else {
            try {
                JSONObject data = pushMessage.getData();
                String text = "";
                String type = "";
                String action = "";
                String imgUrl = "";
                String imgLink = "";
                String actionLabel = "";
                if (data.has("type")) {
                    // Appending the int gives its decimal string, so 3 becomes "3", the same form
                    // as the map keys.
                    type += data.getInt("type");
                }
                if (TextUtils.isEmpty(type))
                    type = defaultData.getType();
                else {
                    if (defaultMap.containsKey(type))
                        defaultData = (Default) defaultMap.get(type);
                }

                if (data.has("imgUrl"))
                    imgUrl = data.getString("imgUrl");
                if (data.has("imgLink"))
                    imgLink = data.getString("imgLink");
                if (data.has("text"))
                    text = data.getString("text");

                String title = "";
                // When data is present, the push body is used as the title and the text comes from
                // the data's "text" field.
                if (TextUtils.isEmpty(body))
                    title = defaultData.getTitle();
                else
                    title = body;

                if (data.has("action"))
                    action = data.getString("action");

                // A literal "null" string, in any case, is treated the same as a missing action.
                if (TextUtils.isEmpty(action) || "null".equalsIgnoreCase(action))
                    action = defaultData.getAction();

                // Type "4" keeps its action unchecked; any other type ends with an empty action
                // unless checkActionValidity accepts it.
                if (!"4".equalsIgnoreCase(type))
                    action = checkActionValidity(action);

                if (data.has("actionLabel"))
                    actionLabel = data.getString("actionLabel");

                if (TextUtils.isEmpty(actionLabel))
                    actionLabel = defaultData.getLabel();
                msg = new Message(type, imgUrl, imgLink, text, title, action, actionLabel, live, false, createdAt);

            } catch (JSONException e) {
                // On failure msg stays null, and handleNewMessage then saves nothing.
                e.printStackTrace();
            }
        }
        return msg;
    }

    /**
     * Returns the action if it is one of H, W, M, F, L, G, or P/ followed by n, w or a, or W/ or G/
     * with 1–2 digits, or M/ with 1–3 digits. Anything else returns "". The whole string must
     * match, so "M/120" is kept and "M/1200" becomes "".
     */
    public static String checkActionValidity(String action) {
        if (TextUtils.isEmpty(action))
            return "";
        // Single-character actions are checked against the letter set only; longer ones must take
        // a slash form, so "HW" or "P/x" become "".
        if (action.length() == 1) {
            if (!action.matches("[HWMFLG]"))
                action = "";
        } else {
            if (!action.matches("[P]/[nwa]|[W]/\\d{1,2}|[M]/\\d{1,3}|[G]/\\d{1,2}")) {
                action = "";
            }
        }

        return action;
    }

    private void handleNewMessage(PushMessage pushMessage) {

        Message msg = extractMessage(pushMessage);

        if (msg != null) {
            NavadApplication.getInstance().getDatabaseHelper().saveMessage(msg);
        }
    }

    /**
     * Fallback values for one message type, looked up by type string in the application's defaults
     * map. extractMessage uses them when a push leaves a field empty.
     */
    public static class Default {
        private String type;
        private String title;
        private String label;
        private String action;

        public Default(String type, String title, String label, String action) {
            this.type = type;
            this.title = title;
            this.label = label;
            this.action = action;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }
    }
}

/*
 * Turns an incoming PushMessage into a Message. extractMessage starts from the type "0" defaults
 * built by getDefaults and switches to another type's defaults when the data's type matches a
 * known key. It then fills each blank field from those defaults and runs every action except a
 * vote's through checkActionValidity. Default is the plain holder of these per-type fallbacks.
 */
package com.lorredex.navad.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lorredex.navad.R;
import com.lorredex.navad.data.model.message.Message;
import com.lorredex.push.PushMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageUtil {

    public static Message extractMessage(PushMessage pushMessage, Context context) {
        Map<String, Object> map = getDefaults(context);
        Default defaultTemp;
        Message message = null;

        long createdAt = pushMessage.getCreatedAt();
        boolean isLive = pushMessage.isLive();

        String pushMessageBody = "";
        if (pushMessage.getBody() != null) {
            pushMessageBody = pushMessage.getBody();
        }

        // Type "0" defaults apply when there is no data at all, and also whenever the data names
        // an unknown type.
        defaultTemp = (Default) map.get("0");
        if (null == pushMessage.getData()) {
            return new Message(
                defaultTemp.getType(), //String type
                "", //String imgUrl
                "", //String imgLink
                pushMessageBody, //String text
                defaultTemp.getTitle(), //String title
                "", //String action
                "", //String actionLabel
                isLive, //boolean isLive
                false, //boolean outDated
                createdAt
            );
        }

        try {
            JSONObject jsonObject = pushMessage.getData();

            String type = "";
            String imgUrl = "";
            String imgLink = "";
            String text = "";
            String title = "";
            String action = "";
            String actionLabel = "";


            //type
            if (jsonObject.has("type")) {
                // type arrives as an int and becomes a string key; for example, 2 becomes "2" and
                // selects the prediction defaults. An unknown value such as 7 keeps the "0"
                // defaults but still becomes the message type, and a non-integer type throws
                // JSONException, so the method returns null.
                type = jsonObject.getInt("type") + "";
            }
            if (TextUtils.isEmpty(type)) {
                type = defaultTemp.getType();
            } else {
                if (map.containsKey(type)) {
                    defaultTemp = (Default) map.get(type);
                }
            }

            //img-url
            if (jsonObject.has("imgUrl")) {
                imgUrl = jsonObject.getString("imgUrl");
            }

            //img-link
            if (jsonObject.has("imgLink")) {
                imgLink = jsonObject.getString("imgLink");
            }

            //text
            if (jsonObject.has("text")) {
                text = jsonObject.getString("text");
            }

            //title
            title = pushMessageBody;
            if (TextUtils.isEmpty(title)) {
                title = defaultTemp.getTitle();
            }

            //action
            if (jsonObject.has("action")) {
                action = jsonObject.getString("action");
            }
            // The literal string "null", in any case, is treated like a missing action.
            if (TextUtils.isEmpty(action) || "null".equalsIgnoreCase(action)) {
                action = defaultTemp.getAction();
            }
            // Type "4" actions skip validation and pass through unchanged; all other actions
            // become "" unless they match an allowed form.
            if (!"4".equalsIgnoreCase(type)) {
                action = checkActionValidity(action);
            }

            //actionLabel
            if (jsonObject.has("actionLabel")) {
                actionLabel = jsonObject.getString("actionLabel");
            }
            if (TextUtils.isEmpty(actionLabel)) {
                actionLabel = defaultTemp.getLabel();
            }

            message = new Message(
                type,
                imgUrl,
                imgLink,
                text,
                title,
                action,
                actionLabel,
                isLive,
                false,
                createdAt
            );


        } catch (JSONException e) {
            // Any JSON failure leaves message null, so callers get null rather than a partly
            // filled message.
            e.printStackTrace();
        }

        return message;
    }

    /**
     * Accepts a single letter from H, W, M, F, L or G, or a slash form: P/ followed by n, w or a,
     * W/ or G/ with one or two digits, or M/ with one to three digits. For example, "M/123" and
     * "W" pass, while "M/1234" and "P/x" return "".
     */
    public static String checkActionValidity(String action) {

        if (TextUtils.isEmpty(action)) return "";

        if (action.length() == 1) {
            if (action.matches("[HWMFLG]")) {
                return action;
            }
        } else {
            if (action.matches("[P]/[nwa]|[W]/\\d{1,2}|[M]/\\d{1,3}|[G]/\\d{1,2}")) {
                return action;
            }
        }
        return "";
    }

    /**
     * Builds a new map on each call, keyed by type string, with values typed Object so callers
     * cast them to Default. The constructor arguments are type, title, label and action, in that
     * order.
     */
    public static Map<String, Object> getDefaults(Context context) {
        Map<String, Object> map = new HashMap<>();

        Default defaultMessage = new Default("0", context.getString(R.string.message), "", "");
        Default defaultVote = new Default("4", "", context.getString(R.string.view), "");
        Default defaultPrediction = new Default("2", "", context.getString(R.string.prediction), "W");
        Default defaultView = new Default("3", "", context.getString(R.string.view), "H");
        Default defaultP_IN = new Default("10", "", context.getString(R.string.vote_involve), "P/n");

        map.put("0", defaultMessage);
        map.put("4", defaultVote);
        map.put("3", defaultView);
        map.put("2", defaultPrediction);
        map.put("10", defaultP_IN);

        return map;
    }

    /**
     * Plain mutable holder for one type's fallback type, title, label and action.
     */
    public static class Default {

        private String type;
        private String title;
        private String label;
        private String action;

        public Default(
            String type,
            String title,
            String label,
            String action) {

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

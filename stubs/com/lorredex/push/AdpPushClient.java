/*
 * Stand-in for the push and phone-verification service's client library, which no registry
 * serves. It keeps this installation's topic subscriptions and tags (in its own preferences),
 * tells whether the app is in front, checks a verification code against the one code that the
 * setting navad.push.verifyCode gives (a system property, 12345 when unset) and refuses any
 * other, hands published events to the listeners of the event names subscribed, and delivers a
 * push the way the service does: as the broadcast that the app's PushMessageReceiver reads,
 * then to the listeners' onEvent(PushMessage). A published "matchUserFeedback" event goes to the
 * app's server (the server stand-in, at the setting navad.baseUrl), and the counts it answers
 * come back as a "matchFeedbackStats" event.
 */
package com.lorredex.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class AdpPushClient {

    public static final String ACTION_MESSAGE_RECEIVED = "com.lorredex.push.client.MSGRECVD";
    public static final String EXTRA_TOPIC = "com.lorredex.push.client.MSGRECVD_TOPIC";
    public static final String EXTRA_BODY = "com.lorredex.push.client.MSGRECVD_MSGBODY";
    public static final String VERIFY_CODE_PROPERTY = "navad.push.verifyCode";
    public static final String DEFAULT_VERIFY_CODE = "12345";
    public static final String BASE_URL_PROPERTY = "navad.baseUrl";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8978/v3/";
    private static final String FEEDBACK_EVENT = "matchUserFeedback";
    private static final String FEEDBACK_STATS_EVENT = "matchFeedbackStats";

    private static final String PREFS = "adp_push_client";
    private static final String KEY_INSTALLATION = "installation_id";
    private static final String KEY_TOPICS = "topics";
    private static final String KEY_TAGS = "tags";

    private static AdpPushClient instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<WeakReference<Object>> listeners = new ArrayList<>();
    private final Set<String> events = new HashSet<>();
    private int startedActivities;

    private AdpPushClient(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (this.context instanceof Application) {
            ((Application) this.context).registerActivityLifecycleCallbacks(new Foreground());
        }
    }

    public static synchronized void init(Context context) {
        instance = new AdpPushClient(context);
    }

    public static synchronized AdpPushClient get() {
        if (instance == null)
            throw new IllegalStateException("AdpPushClient.init was not called");
        return instance;
    }

    public String getInstallationId() {
        String id = prefs.getString(KEY_INSTALLATION, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_INSTALLATION, id).apply();
        }
        return id;
    }

    public boolean isForeground() {
        return startedActivities > 0;
    }

    public void subscribe(String topic, Callback callback) {
        subscribe(topic, true, callback);
    }

    public void subscribe(String topic, boolean live, Callback callback) {
        change(KEY_TOPICS, topic, true, callback);
    }

    public void unsubscribe(String topic, Callback callback) {
        change(KEY_TOPICS, topic, false, callback);
    }

    public String[] getSubscriptions() {
        return prefs.getStringSet(KEY_TOPICS, new HashSet<String>()).toArray(new String[0]);
    }

    public void addTag(String tag, Callback callback) {
        change(KEY_TAGS, tag, true, callback);
    }

    public void removeTag(String tag, Callback callback) {
        change(KEY_TAGS, tag, false, callback);
    }

    /**
     * Asks the service to send the user an activation code over the channel ("sms", "email").
     * The stand-in sends nothing, as its code check takes the setting's code; it refuses a
     * request with no user.
     */
    public void requestVerificationCode(final String user, String channel, final Callback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (user == null || user.isEmpty())
                    callback.onFailure(new IllegalArgumentException("no user"));
                else
                    callback.onSuccess("{\"result\":true}");
            }
        });
    }

    /**
     * Answers {"result":true} for the code that the setting gives, {"result":false} otherwise.
     */
    public void verifyUserCode(String user, String code, final Callback callback) {
        String expected = System.getProperty(VERIFY_CODE_PROPERTY, DEFAULT_VERIFY_CODE);
        final boolean result = user != null && expected.equals(code);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess("{\"result\":" + result + "}");
            }
        });
    }

    /** Drops every subscription, tag and event channel of this installation. */
    public void unregister() {
        prefs.edit().remove(KEY_TOPICS).remove(KEY_TAGS).apply();
        synchronized (events) {
            events.clear();
        }
    }

    public void addListener(Object listener) {
        synchronized (listeners) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    public void removeListener(Object listener) {
        synchronized (listeners) {
            for (WeakReference<Object> reference : new ArrayList<>(listeners))
                if (reference.get() == listener)
                    listeners.remove(reference);
        }
    }

    public void subscribeEvent(String name, Callback callback) {
        synchronized (events) {
            events.add(name);
        }
        succeed(callback, name);
    }

    public void unsubscribeEvent(String name, Callback callback) {
        synchronized (events) {
            events.remove(name);
        }
        succeed(callback, name);
    }

    /**
     * Hands the event to the listeners if this installation subscribed to its name; match
     * feedback goes to the server instead.
     */
    public void publishEvent(String name, JSONObject data, boolean live) {
        if (FEEDBACK_EVENT.equals(name)) {
            sendFeedback(data);
            return;
        }
        if (isSubscribed(name))
            notifyListeners(new EventMessage(data));
    }

    private boolean isSubscribed(String name) {
        synchronized (events) {
            return events.contains(name);
        }
    }

    /** Posts the feedback to the server on its own thread; its answer is the match's new counts. */
    private void sendFeedback(final JSONObject data) {
        final String url = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL) + FEEDBACK_EVENT
                + "?did=" + getInstallationId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    out.write(data.toString().getBytes("UTF-8"));
                    out.close();
                    if (connection.getResponseCode() != 200)
                        return;
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1)
                        body.write(buffer, 0, n);
                    in.close();
                    if (isSubscribed(FEEDBACK_STATS_EVENT))
                        notifyListeners(new EventMessage(new JSONObject(body.toString("UTF-8"))));
                } catch (Exception e) {
                    // Like the service, a publish that does not get through is dropped.
                }
            }
        }).start();
    }

    /**
     * Delivers a push sent on a topic: the service reaches an installation on "default", on the
     * topics and tags it holds, and on its own installation id.
     */
    public boolean deliver(String topic, String messageJson) {
        if (!"default".equals(topic) && !getInstallationId().equals(topic)
                && !prefs.getStringSet(KEY_TOPICS, new HashSet<String>()).contains(topic)
                && !prefs.getStringSet(KEY_TAGS, new HashSet<String>()).contains(topic))
            return false;
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TOPIC, topic);
        intent.putExtra(EXTRA_BODY, messageJson);
        context.sendBroadcast(intent);
        notifyListeners(PushMessage.fromJson(messageJson, topic));
        return true;
    }

    private void change(String key, String value, boolean add, Callback callback) {
        Set<String> set = new HashSet<>(prefs.getStringSet(key, new HashSet<String>()));
        if (add)
            set.add(value);
        else
            set.remove(value);
        prefs.edit().putStringSet(key, set).apply();
        succeed(callback, value);
    }

    private void succeed(final Callback callback, final Object result) {
        if (callback == null)
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    /** Calls each listener's public onEvent method that takes this kind of message. */
    private void notifyListeners(Object message) {
        List<Object> targets = new ArrayList<>();
        synchronized (listeners) {
            for (WeakReference<Object> reference : new ArrayList<>(listeners)) {
                Object listener = reference.get();
                if (listener == null)
                    listeners.remove(reference);
                else
                    targets.add(listener);
            }
        }
        for (Object listener : targets) {
            try {
                Method method = listener.getClass().getMethod("onEvent", message.getClass());
                method.invoke(listener, message);
            } catch (NoSuchMethodException e) {
                // This listener takes other kinds of messages.
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private class Foreground implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities--;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}

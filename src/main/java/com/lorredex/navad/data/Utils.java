package com.lorredex.navad.data;

import com.lorredex.push.AdpPushClient;
import com.lorredex.push.Callback;

/**
 * TEMP (data-only build): the push-tag helpers of utils.Utils, so DataRepository compiles before
 * utils.Utils (which needs the whole UI) does. Dropped at merge with its commit.
 */
class Utils {

    static void unSubscribe(String key, AdpPushClient pushClient) {
        pushClient.unsubscribe(key, new Callback() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFailure(Throwable reason) {
            }
        });
    }

    static void subscribe(String key, AdpPushClient pushClient) {
        pushClient.subscribe(key, new Callback() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFailure(Throwable reason) {
            }
        });
    }

    static void addTag(String key, AdpPushClient pushClient) {
        pushClient.addTag(key, new Callback() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFailure(Throwable reason) {
            }
        });
    }

    static void removeTag(String key, AdpPushClient pushClient) {
        pushClient.removeTag(key, new Callback() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFailure(Throwable reason) {
            }
        });
    }
}

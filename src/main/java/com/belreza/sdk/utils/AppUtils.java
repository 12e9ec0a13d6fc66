/*
 * Turns application-wide Activity lifecycle events into foreground and background notifications.
 * register creates a callback with its own counter of started Activities, stores it under the
 * given Activity and registers it on the Application. unregister looks the callback up by that
 * same Activity and removes it. Each registration keeps a separate counter, so each listener
 * counts transitions from the moment it was registered.
 */
package com.belreza.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.vivo.sdk.common.util.SDKUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 前后台切换监听：统计已 start 的 Activity 数，0→1 为前台，1→0 为后台
 */
public class AppUtils {

    /**
     * Keyed by the Activity passed to register; registering twice with the same Activity replaces
     * the stored entry, and unregister then removes only the newer callback.
     */
    private static final Map<Activity, Application.ActivityLifecycleCallbacks> sCallbacks = new HashMap<>();

    public static void registerAppStatusChangedListener(Activity activity, final SDKUtils.OnAppStatusChangedListener listener) {
        Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
            // Starts at zero at registration, so Activities already started then are not counted;
            // for example, one such Activity stopping takes the count to -1 and fires no
            // background event.
            private int startedCount = 0;

            @Override
            public void onActivityStarted(Activity a) {
                startedCount++;
                // Only the step from 0 to 1 fires foreground. Switching Activities starts the new
                // one before the old one stops, so the count goes 1, 2, 1 and neither event fires.
                if (startedCount == 1) {
                    listener.onForeground();
                }
            }

            @Override
            public void onActivityStopped(Activity a) {
                startedCount--;
                if (startedCount == 0) {
                    listener.onBackground();
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        };
        sCallbacks.put(activity, callbacks);
        activity.getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    public static void unregisterAppStatusChangedListener(Activity activity) {
        // remove both fetches and forgets the callback; for an Activity that was never registered
        // it returns null and nothing else happens.
        Application.ActivityLifecycleCallbacks callbacks = sCallbacks.remove(activity);
        if (callbacks != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(callbacks);
        }
    }
}

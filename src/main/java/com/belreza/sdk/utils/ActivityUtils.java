/*
 * Tells whether an Activity can still be used for UI work.
 */
package com.belreza.sdk.utils;

import android.app.Activity;
import android.os.Build;

/**
 * Activity 工具
 */
public class ActivityUtils {

    // Activity 未结束、未销毁
    public static boolean isActivityAlive(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17, so on older releases an Activity that is not
        // finishing counts as alive.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }
}

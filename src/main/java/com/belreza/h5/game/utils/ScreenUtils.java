/*
 * Activity helpers: one reads the window's fullscreen flag, and two lock the screen orientation.
 */
package com.belreza.h5.game.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.support.annotation.NonNull;
import android.view.WindowManager;

public class ScreenUtils {
    /**
     * 判断是否是全屏
     *
     * @param activity activity
     * @return
     */
    public static boolean isFullScreen(@NonNull Activity activity) {
        // Masks the window flags, so the result is true when FLAG_FULLSCREEN is set, whatever
        // other flags are set.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * 设置横屏
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public static void setLandscape(@NonNull Activity activity) {
        // Locks landscape, so the activity stops following the sensor. The change may recreate the
        // activity.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * 设置竖屏
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public static void setPortrait(@NonNull Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}

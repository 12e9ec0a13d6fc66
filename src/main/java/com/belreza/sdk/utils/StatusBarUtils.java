/*
 * Makes an Activity's status bar transparent on API 21 and later, and leaves older releases
 * unchanged.
 */
package com.belreza.sdk.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏
 */
public class StatusBarUtils {

    // 透明状态栏
    public static void setWindowStatusBarColor(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                // setStatusBarColor takes effect only while the window draws the system bar
                // backgrounds, so this flag must be added first.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            // Any failure is only printed; the window keeps whatever state it had reached.
            e.printStackTrace();
        }
    }
}

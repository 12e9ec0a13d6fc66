/*
 * Logs under one fixed tag with two public switches: logEnabled silences everything, and
 * debugEnabled also gates the verbose and debug levels. Arguments are joined with spaces using
 * their string form, so a Throwable shows as its toString without a stack trace.
 */
package com.belreza.sdk.utils;

import android.util.Log;

/**
 * SDK 日志，多个参数以空格拼接
 */
public class LogUtils {

    private static final String TAG = "TempSDK";

    public static boolean logEnabled = true;     //是否输出日志
    public static boolean debugEnabled = true;   //是否输出 v、d 级日志

    public static void v(Object... msg) {
        if (logEnabled && debugEnabled) {
            Log.v(TAG, join(msg));
        }
    }

    public static void d(Object... msg) {
        if (logEnabled && debugEnabled) {
            Log.d(TAG, join(msg));
        }
    }

    public static void i(Object... msg) {
        if (logEnabled) {
            Log.i(TAG, join(msg));
        }
    }

    public static void w(Object... msg) {
        if (logEnabled) {
            Log.w(TAG, join(msg));
        }
    }

    public static void e(Object... msg) {
        if (logEnabled) {
            Log.e(TAG, join(msg));
        }
    }

    /**
     * A null varargs array, as from e((Object[]) null), gives "null"; a null element is appended
     * as "null"; no arguments give an empty string.
     */
    private static String join(Object... msg) {
        if (msg == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < msg.length; i++) {
            if (i > 0) {
                sb.append(" ");
            }
            sb.append(msg[i]);
        }
        return sb.toString();
    }
}

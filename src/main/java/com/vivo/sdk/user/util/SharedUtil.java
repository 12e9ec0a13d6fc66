/*
 * Static helpers that read and write typed values in one private SharedPreferences file. The
 * preferences object and its Editor are each fetched once and cached in static fields. Every
 * setter reuses that Editor and commits synchronously. The Context given on the first call decides
 * whose storage is used.
 */
package com.vivo.sdk.user.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedUtil {

    public static final String SP_FILE_WBCACHE = "YSDK_WBCache";

    /**
     * Cached from the first Context passed in, so later Context arguments do not change which file
     * is read.
     */
    private static SharedPreferences mPreference;
    /**
     * One Editor is shared by all setters, and each commit writes whatever has been put on it so
     * far.
     */
    private static SharedPreferences.Editor editor;

    public static SharedPreferences getPreference(Context context) {
        if (mPreference == null) {
            mPreference = context.getSharedPreferences(SP_FILE_WBCACHE, Context.MODE_PRIVATE);
        }
        return mPreference;
    }

    /**
     * Every setter calls commit on the returned editor, so the lint warning about an uncommitted
     * edit does not apply.
     */
    @SuppressLint("CommitPrefEdits")
    private static SharedPreferences.Editor getEditor(SharedPreferences preference) {
        if (editor == null) {
            editor = preference.edit();
        }
        return editor;
    }

    public static void setInteger(Context context, String key, int value) {
        getEditor(getPreference(context)).putInt(key, value).commit();
    }
    public static int getInteger(Context context, String key, int defaultValue) {
        SharedPreferences preference = getPreference(context);
        return preference.getInt(key, defaultValue);
    }
    public static void setString(Context context, String key, String value) {
        getEditor(getPreference(context)).putString(key, value).commit();
    }
    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences preference = getPreference(context);
        return preference.getString(key, defaultValue);
    }
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences preference = getPreference(context);
        return preference.getBoolean(key, defaultValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getEditor(getPreference(context)).putBoolean(key, value).commit();
    }

    public static void setFloat(Context context, String key, Float value) {
        getEditor(getPreference(context)).putFloat(key, value).commit();
    }
    public static Float getFloat(Context context, String key, Float defaultVaule) {
        SharedPreferences sharedPreferences = getPreference(context);
        // A null default becomes 0.00F, because getFloat takes a primitive float default.
        return sharedPreferences.getFloat(key, defaultVaule == null ? 0.00F : defaultVaule);
    }

    public static void setLong(Context context, String key, Long value) {
        getEditor(getPreference(context)).putLong(key, value).commit();
    }
    public static Long getLong(Context context, String key, Long defaultVaule) {
        SharedPreferences sharedPreferences = getPreference(context);
        return sharedPreferences.getLong(key, defaultVaule);
    }
}

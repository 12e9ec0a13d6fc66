/*
 * Static helpers for the SDK. init stores an Application that getApp returns, and getApp returns
 * null until init runs. initLog and controlLog set LogUtils' global flags. The class also turns
 * off activity transition animation, builds random alphanumeric strings, and looks up the app's
 * label and versionName.
 */
package com.vivo.sdk.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.belreza.sdk.utils.LogUtils;

import java.util.Random;

/**
 * SDK 公共工具：保存 Application、日志开关、应用信息
 */
public class SDKUtils {

    /**
     * 62 symbols (26 lowercase letters, 26 uppercase letters and 10 digits); each output character
     * is drawn uniformly from them by index.
     */
    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final Random RANDOM = new Random();

    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }

    public static Application getApp() {
        return sApp;
    }

    /**
     * 日志总开关
     */
    public static void initLog(boolean on) {
        LogUtils.logEnabled = on;
    }

    /**
     * 是否打印 v、d 级别日志
     */
    public static void controlLog(boolean on) {
        LogUtils.debugEnabled = on;
    }

    /**
     * 打开界面时不要切换动画，在 startActivity 之后调用
     */
    public static void startActivity(Activity activity) {
        // Zero resource ids for both the enter and exit animation mean no transition is played.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 由字母和数字组成的随机字符串
     */
    public static String getRandomString(int length) {
        // A length of 0 gives an empty string; a negative length throws from the StringBuilder
        // capacity before the loop runs.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * 应用的 versionName，找不到包时为空串
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("getVersion 失败:" + e);
            return "";
        }
    }

    /**
     * 应用前后台切换监听
     */
    public interface OnAppStatusChangedListener {
        void onForeground();

        void onBackground();
    }
}

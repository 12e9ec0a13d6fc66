/*
 * Static entry point for the game: each method logs its name and passes the call to one of the SDK
 * singletons, mostly TempSDK, TempUser or the plugin classes. The lifecycle methods mirror the
 * Activity callbacks of the same names and go to TempSDK. onCreate and onDestroy share one extra
 * step: they register or remove an app status listener, but only when TempSDK already holds an
 * Activity. Several methods call toString on their argument for logging, so a null argument throws
 * before anything is forwarded.
 */
package com.belreza.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.util.Log;

import com.belreza.sdk.antiaddiction.TempAntiAddiction;
import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.bean.ShareParams;
import com.belreza.sdk.bean.UserExtraData;
import com.belreza.sdk.bean.WithdrawBean;
import com.belreza.sdk.inter.IAuthorizationListener;
import com.belreza.sdk.inter.IWithdrawListener;
import com.belreza.sdk.permission.PermissionUtils;
import com.belreza.sdk.plugin.TempIdentify;
import com.belreza.sdk.plugin.TempPay;
import com.belreza.sdk.plugin.TempShare;
import com.belreza.sdk.plugin.TempUser;
import com.belreza.sdk.plugin.TempWithdraw;
import com.belreza.sdk.privacy.ZW2UserAgrementCallback;
import com.belreza.sdk.utils.AppUtils;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.LogUtils;
import com.vivo.sdk.common.util.SDKUtils;

public class TempGameCenter {

    /**
     * 设置sdk监听
     *
     * @param listener
     */
    public static void setSDKListener(TempSDKListener listener) {
        LogUtils.d("setSDKListener");
        TempSDK.getInstance().setSDKListener(listener);
    }

    /**
     * 初始化sdk
     *
     * @param activity
     */
    public static void init(Activity activity) {
        Log.d("temp sdk ==> ", "sdk start init");
        TempSDK.getInstance().init(activity);
    }

    /**
     * @param activity
     * @param callback
     */
    public static void showUserAgrement(Activity activity, ZW2UserAgrementCallback callback) {
        LogUtils.d("zw showUserAgrement 1");
        TempSDK.getInstance().showUserAgrement(activity, callback);
    }

    /**
     * 进行登录
     */
    public static void login() {
        LogUtils.d("login");
        // The flag is set before TempUser starts the login, not when a login result arrives.
        TempSDK.getInstance().isLogin = true;
        TempUser.getInstance().login();
    }


    /**
     * Orientation comes from DevelopInfoUtils rather than from TempSDK.
     */
    public static String getOrientation() {
        return DevelopInfoUtils.getInstance().getOrientation();
    }

    /**
     * 进行注销
     */
    public static void logout() {
        LogUtils.d("logout");
        // The anti-addiction timer is stopped before the TempUser logout runs.
        TempAntiAddiction.getInstance().stopTimer();
        TempUser.getInstance().logout();
    }

    /**
     * 上传玩家游戏数据
     *
     * @param extraData
     */
    public static void submitExtraData(UserExtraData extraData) {
        // extraData must be non-null, since its toString feeds the log line.
        LogUtils.d("submitExtraData->" + extraData.toString());
        TempUser.getInstance().submitExtraData(extraData);
    }

    /**
     * 退出
     */
    public static void exit() {
        LogUtils.d("exit");
        TempUser.getInstance().exit();
    }

    /**
     * 创建订单并调用支付
     *
     * @param payParams
     */
    public static void orderAndPay(PayParams payParams) {
        // payParams must be non-null for the log line; the order is then handed to TempPay.
        LogUtils.d("orderAndPay->" + payParams.toString());
        TempSDK.getInstance().getIdentifyInfo();
        DevelopInfoUtils.getInstance().getCurrChannel();
        TempPay.getInstance().orderAndPay(payParams);
    }

    /**
     * 分享多平台
     *
     * @param shareParams
     */
    public static void share(ShareParams shareParams) {
        // shareParams must be non-null for the same logging reason.
        LogUtils.d("share->" + shareParams.toString());
        TempShare.getInstance().share(shareParams);
    }

    public static boolean isIdentify() {
        LogUtils.d("isIdentify");
        return TempIdentify.getInstance().isIdentify();
    }

    /**
     * Both this answer and isIdentify come straight from TempIdentify.
     */
    public static boolean isAudlt() {
        LogUtils.d("isAudlt");
        return TempIdentify.getInstance().isAudlt();
    }

    /**
     * The version code and name are read from TempSDK, not from the package manager here.
     */
    public static int getApkVersionCode() {
        LogUtils.d("getApkVersionCode");
        return TempSDK.getInstance().getGameVersionCode();
    }

    public static String getApkVersionName() {
        LogUtils.d("getApkVersionName");
        return TempSDK.getInstance().getVersionName();
    }

    public static void withdraw(WithdrawBean bean, @NonNull IWithdrawListener listener) {
        // bean must be non-null for the log line, and the listener is passed on with it to
        // TempWithdraw.
        LogUtils.w("temp gamecenter withdraw ==> ", bean.toString());
        TempWithdraw.getInstance().withdraw(bean, listener);
    }

    /**
     * 检查用户是否授权微信登录
     *
     * @param listener
     */
    public static void checkWXAuthorization(IAuthorizationListener listener) {
        // Unlike its neighbours, this call writes no log line before passing the listener to
        // TempSDK.
        TempSDK.getInstance().checkWXAuthorization(listener);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("onActivityResult");
        TempSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onBackPressed() {
        LogUtils.d("onBackPressed");
        TempSDK.getInstance().onBackPressed();
    }

    public static void onCreate() {
        LogUtils.d("onCreate");
        // The Activity is read from TempSDK at call time. When it is null, no status listener is
        // registered, but TempSDK.onCreate still runs.
        final Activity activity = TempSDK.getInstance().getContext();
        if (activity != null) {
            // The listener only logs foreground and background changes with the Activity's class
            // name.
            AppUtils.registerAppStatusChangedListener(activity,
                    new SDKUtils.OnAppStatusChangedListener() {
                        @Override
                        public void onForeground() {
                            Log.i("TempSDK", "activity (" + (activity == null ? "null" : activity.getClass().getName()) + ") foreground");
                        }

                        @Override
                        public void onBackground() {
                            Log.i("TempSDK", "activity (" + (activity == null ? "null" : activity.getClass().getName()) + ") background");
                        }
                    });
        }
        TempSDK.getInstance().onCreate();
    }

    public static void onStart() {
        LogUtils.d("onStart");
        TempSDK.getInstance().onStart();
    }

    public static void onPause() {
        LogUtils.d("onPause");
        TempSDK.getInstance().onPause();
    }

    public static void onResume() {
        LogUtils.d("onResume");
        TempSDK.getInstance().onResume();
    }

    public static void onNewIntent(Intent intent) {
        LogUtils.d("onNewIntent");
        TempSDK.getInstance().onNewIntent(intent);
    }

    public static void onStop() {
        LogUtils.d("onStop");
        TempSDK.getInstance().onStop();
    }

    public static void onDestroy() {
        LogUtils.d("onDestroy");
        // Removes the listener under the same null check as onCreate, before TempSDK.onDestroy
        // runs.
        Activity activity = TempSDK.getInstance().getContext();
        if (activity != null) {
            AppUtils.unregisterAppStatusChangedListener(activity);
        }
        TempSDK.getInstance().onDestroy();
    }

    public static void onRestart() {
        LogUtils.d("onRestart");
        TempSDK.getInstance().onRestart();
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        LogUtils.d("onConfigurationChanged");
        TempSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public static void onRequestPermissionsResult(int requestCode,
                                                  @NonNull String[] permissions,
                                                  @NonNull int[] grantResults) {
        // The request code and both arrays are forwarded unchanged.
        TempSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * This is an instance method, unlike the rest, so it needs a TempGameCenter object; the check
     * itself is done by PermissionUtils for one permission name.
     */
    public boolean isGranted(String permission) {
        return PermissionUtils.isGranted(permission);
    }

    public static String getLogicChannel() {
        // Returns TempSDK's logic channel string as it is.
        return TempSDK.getInstance().getLogicChannel();
    }

}

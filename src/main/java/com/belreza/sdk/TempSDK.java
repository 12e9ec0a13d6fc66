/*
 * Process-wide singleton the game calls into. init stores the activity, starts the user and pay
 * plugins and posts device info. The lifecycle methods forward each activity event to the
 * registered IActivityCallback, and TempPayCenter also gets resume, pause and destroy.
 * Configuration is read on demand from application meta-data, and login sends a signed request
 * whose reply becomes the shared UToken until logout. Every listener call made here goes through
 * runOnMainThread.
 */
package com.belreza.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.belreza.h5.game.utils.DataUtils;
import com.belreza.sdk.bean.InitResult;
import com.belreza.sdk.bean.SDKParams;
import com.belreza.sdk.bean.TempResponse;
import com.belreza.sdk.bean.UToken;
import com.belreza.sdk.deviceInfor.TempPostDeviceInfo;
import com.belreza.sdk.inter.IActivityCallback;
import com.belreza.sdk.inter.IApplicationListener;
import com.belreza.sdk.inter.IAuthorizationListener;
import com.belreza.sdk.pay.TempPayCenter;
import com.belreza.sdk.plugin.TempIdentify;
import com.belreza.sdk.plugin.TempPay;
import com.belreza.sdk.plugin.TempUser;
import com.belreza.sdk.privacy.ZW2UserAgrementCallback;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.JsonUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.ReqResult;
import com.belreza.sdk.utils.RequestParams;
import com.belreza.sdk.utils.RequestTask;
import com.belreza.sdk.utils.UrlUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vivo.sdk.common.util.SDKUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 核心单例：初始化各插件，转发生命周期，把事件在主线程回调给游戏
 */
public class TempSDK {

    /**
     * Created on the first getInstance call and then shared for the whole process; nothing else
     * here assigns it.
     */
    private static TempSDK instance;

    public boolean isLogin = false;    //是否请求过登录

    /**
     * Set by init; getContext returns null before init has run.
     */
    private Activity context;
    private Application application;
    private TempSDKListener listener;
    private IActivityCallback activityCallback;
    private IApplicationListener applicationListener;
    /**
     * Set only when parseAuthResult sees a successful reply, and cleared by onLogout.
     */
    private UToken uToken;            //登录认证成功的 token
    /**
     * Built lazily on first use and bound to the main looper, so posted work runs on the UI thread
     * no matter which thread posts it.
     */
    private Handler mainHandler;

    private TempSDK() {
    }

    public static TempSDK getInstance() {
        if (instance == null) {
            synchronized (TempSDK.class) {
                if (instance == null) {
                    instance = new TempSDK();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化：渠道用户插件（会初始化渠道 SDK）、支付插件，并上报设备信息
     */
    public void init(Activity activity) {
        this.context = activity;
        this.application = activity.getApplication();
        TempUser.getInstance().init(activity);
        TempPay.getInstance().init(activity);
        // Every init call repeats all three steps, including a new device-info post.
        new TempPostDeviceInfo(activity).postToService();
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        return application;
    }

    public SDKParams getSDKParams() {
        // Builds a new SDKParams on each call, so every getURL, getSubId or getLogicChannel call
        // queries the package manager again. It goes through SDKUtils.getApp() rather than the
        // activity stored by init.
        return new SDKParams(DataUtils.getMetaData(SDKUtils.getApp()));
    }

    // 读取配置项
    public String getURL(String key) {
        return getSDKParams().getString(key);
    }

    public int getSubId() {
        // A missing or non-numeric YQFM_SUB_CHANNEL gives 0, which is then sent as subID in the
        // login request.
        return getSDKParams().getInt("YQFM_SUB_CHANNEL");
    }

    public String getLogicChannel() {
        return getSDKParams().getString("YQFM_LOGIC_CHANNEL");
    }

    public UToken getUToken() {
        return uToken;
    }

    public int getVersionCode() {
        PackageInfo packageInfo = getPackageInfo();
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    // 游戏即本应用
    public int getGameVersionCode() {
        return getVersionCode();
    }

    public String getVersionName() {
        PackageInfo packageInfo = getPackageInfo();
        // Gives an empty string instead of null when the package info cannot be read.
        return packageInfo == null ? "" : packageInfo.versionName;
    }

    private PackageInfo getPackageInfo() {
        try {
            Application app = SDKUtils.getApp();
            // Flag 0 asks for no extra package details. NameNotFoundException yields null, which
            // the version getters turn into 0 or an empty string.
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 实名状态
    public String getIdentifyInfo() {
        // Builds a query-style string, for example identify=true&adult=false.
        return "identify=" + TempIdentify.getInstance().isIdentify() + "&adult=" + TempIdentify.getInstance().isAudlt();
    }

    public void runOnMainThread(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // Always posts, even from the main thread, so the runnable runs on a later pass of the
        // message loop and never inside the caller's own call.
        mainHandler.post(runnable);
    }

    public void setSDKListener(TempSDKListener listener) {
        this.listener = listener;
    }

    public void setActivityCallback(IActivityCallback activityCallback) {
        this.activityCallback = activityCallback;
    }

    public void setApplicationListener(IApplicationListener applicationListener) {
        this.applicationListener = applicationListener;
    }

    public void showUserAgrement(Activity activity, ZW2UserAgrementCallback callback) {
        // The listener is set in ChannelH5Application.attachBaseContext; without it the request is
        // only logged and the callback is never called.
        if (applicationListener == null) {
            LogUtils.e("showUserAgrement", "application listener is null");
            return;
        }
        applicationListener.showUserAgrement(activity, callback, false);
    }

    public void checkWXAuthorization(IAuthorizationListener listener) {
        // 本渠道没有微信插件
        LogUtils.w("checkWXAuthorization", "this channel has no WeChat plugin");
    }

    /*--------------------- 事件，均在主线程回调 ---------------------*/

    public void onResult(final int code, final String msg) {
        LogUtils.d("onResult", code, msg);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // listener is read when the runnable runs, not when it was posted, so whichever
                // listener is set at that moment gets the event. With none set, the event is
                // dropped.
                if (listener != null) {
                    listener.onResult(code, msg);
                }
            }
        });
    }

    public void onInitResult(final InitResult result) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitResult(result);
                }
            }
        });
    }

    public void onLogout() {
        // Cleared before posting, so getUToken already returns null while the listener call is
        // still queued.
        uToken = null;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLogout();
                }
            }
        });
    }

    /**
     * 渠道登录成功后，到服务器认证换取 uToken
     */
    public void onLoginResult(String loginParams) {
        Map<String, Object> params = new HashMap<>();
        params.put("appID", DevelopInfoUtils.getInstance().getAppID());
        params.put("channelID", DevelopInfoUtils.getInstance().getCurrChannel());
        params.put("subID", getSubId());
        params.put("extension", loginParams);
        // The signature is computed while the map holds only the four entries above, so sign does
        // not cover itself. Parameters added after this line would be left out of the signature.
        params.put("sign", JsonUtils.reqDataMD5(params));

        RequestTask task = new RequestTask(new ReqResult() {
            @Override
            public void requestResult(String result) {
                LogUtils.d("The auth result is " + result);
                // Parsing stores the token on success before onAuthResult queues the listener
                // call.
                onAuthResult(parseAuthResult(result));
            }
        });
        // Runs on AsyncTask's shared thread pool, so it can run alongside other tasks instead of
        // queueing behind them on the serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new RequestParams(params, UrlUtils.getLoginUrl()));
    }

    // code 0 时保存 token 并标记成功，否则返回 suc 为 false 的 token
    private UToken parseAuthResult(String result) {
        try {
            // The TypeToken subclass keeps the generic type, so Gson builds data as a UToken
            // rather than a map.
            TempResponse<UToken> response = new Gson().fromJson(result, new TypeToken<TempResponse<UToken>>() {
            }.getType());
            // Success needs a parsed reply, code 0 and data present. For example, code 1, a reply
            // without data, or malformed JSON caught below all end with the failure token.
            if (response != null && response.getCode() == 0 && response.getData() != null) {
                UToken token = response.getData();
                // suc is forced to true here, whatever the reply held for it.
                token.setSuc(true);
                uToken = token;
                return token;
            }
            LogUtils.e("auth failed", response != null ? "code: " + response.getCode() + " msg: " + response.getMsg() : "response is null");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fresh UToken has suc false, uid 0 and a null uToken, which is how the listener tells a
        // failure apart.
        return new UToken();
    }

    private void onAuthResult(final UToken token) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAuthResult(token);
                }
            }
        });
    }

    /*--------------------- 生命周期 ---------------------*/

    public void onCreate() {
        // Each lifecycle method forwards only after setActivityCallback has been called; before
        // that the event is dropped.
        if (activityCallback != null) {
            activityCallback.onCreate();
        }
    }

    public void onStart() {
        if (activityCallback != null) {
            activityCallback.onStart();
        }
    }

    public void onRestart() {
        if (activityCallback != null) {
            activityCallback.onRestart();
        }
    }

    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
        // TempPayCenter receives resume, pause and destroy after the channel callback, and even
        // when no callback is set.
        TempPayCenter.getInstance().onResume();
    }

    public void onPause() {
        if (activityCallback != null) {
            activityCallback.onPause();
        }
        TempPayCenter.getInstance().onPause();
    }

    public void onStop() {
        if (activityCallback != null) {
            activityCallback.onStop();
        }
    }

    public void onDestroy() {
        if (activityCallback != null) {
            activityCallback.onDestroy();
        }
        TempPayCenter.getInstance().onDestroy();
    }

    public void onNewIntent(Intent intent) {
        if (activityCallback != null) {
            activityCallback.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBackPressed() {
        if (activityCallback != null) {
            activityCallback.onBackPressed();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallback != null) {
            activityCallback.onConfigurationChanged(newConfig);
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (activityCallback != null) {
            activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

/*
 * Static entry points for the channel user flow: initSdk queues SDK setup onto the main thread,
 * login registers a listener with YSDKUserCenter and then opens UserContainerActivity with the URL
 * as its "url" extra, and setILoginListener registers a listener without opening any screen. Every
 * post goes through one main-looper Handler that is created lazily.
 */
package com.vivo.sdk.gamecenter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.vivo.sdk.common.util.SDKDataUtils;
import com.vivo.sdk.common.util.SDKUtils;
import com.vivo.sdk.user.YSDKUserCenter;
import com.vivo.sdk.user.activity.UserContainerActivity;
import com.vivo.sdk.user.interfaces.ILoginListener;

public class YsdklGameCenter {

    /**
     * Created on first use by runOnUiThread and reused for every later post.
     */
    private static Handler mMainThreadHandler;

    /**
     * 初始化sdk 此方法初始化sdk
     * @param app
     */
    public static void initSdk(final Application app){
        // The setup is posted rather than run inline, so code right after initSdk cannot assume
        // SDKUtils or the SDK data are ready yet.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKUtils.init(app);
                SDKUtils.initLog(true);
                SDKUtils.controlLog(false);
                SDKDataUtils.initSDKData(app);
            }
        });
    }


    /**
     * 登陆此方法登陆
     * @param activity 传入Activity指针
     * @param url 拉起UI的链接地址
     * @param iLoginListener 登陆的结果回调
     */
    public static void login(Activity activity,String url, ILoginListener iLoginListener){
        YSDKUserCenter.getInstance().login(iLoginListener);
        Intent intent = new Intent(activity,UserContainerActivity.class);
        intent.putExtra("url",url);
        activity.startActivity(intent);
        SDKUtils.startActivity(activity);
    }

    /**
     * 单独设置回调接口
     * @param iLoginListener
     */
    public static void setILoginListener(ILoginListener iLoginListener){
        YSDKUserCenter.getInstance().login(iLoginListener);
    }


    /**
     * Posts even when the caller is already on the main thread, so the runnable always runs later;
     * a null runnable is dropped.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (mMainThreadHandler == null) {
            mMainThreadHandler = new Handler(Looper.getMainLooper());
        }
        mMainThreadHandler.post(runnable);
    }
}

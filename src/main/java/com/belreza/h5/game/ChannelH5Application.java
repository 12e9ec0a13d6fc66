/*
 * Hands each application callback to a channel proxy. attachBaseContext creates the proxy,
 * registers it with TempSDK as the application listener and then forwards the base context.
 * onCreate publishes a static context, initializes SDKUtils and then forwards creation. Android
 * calls attachBaseContext before onCreate, so the proxy already exists when onCreate and
 * onConfigurationChanged use it.
 */
package com.belreza.h5.game;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.belreza.sdk.TempSDK;
import com.vivo.sdk.common.util.SDKUtils;
import com.vivo.sdk.mv.ChannelProxyApplication;

public class ChannelH5Application extends Application {

    private static Context mContext;
    //渠道的 Application 代理
    private ChannelProxyApplication mProxyApplication;

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return mContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mProxyApplication = new ChannelProxyApplication();
        TempSDK.getInstance().setApplicationListener(mProxyApplication);
        mProxyApplication.onProxyAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        SDKUtils.init(this);
        mProxyApplication.onProxyCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mProxyApplication.onProxyConfigurationChanged(newConfig);
    }
}

/*
 * Application that passes the proxy's lifecycle hooks to the matching GameApplication methods and
 * accepts the user agreement at once by calling onAgree without showing anything. It forwards
 * permission results to SPGameController using the context held by TempSDK rather than an
 * activity.
 */
package com.vivo.sdk.mv;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;

import com.sp.sdk.core.GameApplication;
import com.sp.sdk.core.SPGameController;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.inter.IApplicationListener;
import com.belreza.sdk.privacy.ZW2UserAgrementCallback;
import com.belreza.sdk.utils.LogUtils;

public class ChannelProxyApplication extends GameApplication implements IApplicationListener {

    @Override
    public void onProxyCreate() {
        // Each onProxy method calls the superclass version directly, so GameApplication receives
        // the usual onCreate, attachBaseContext and onConfigurationChanged calls.
        super.onCreate();
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void showUserAgrement(Activity activity, ZW2UserAgrementCallback callback, boolean isOnLoad) {
        callback.onAgree();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        LogUtils.d("ssssssssss onRequestPermissionsResult");
        SPGameController.getInstance().onRequestPermissionsResult(TempSDK.getInstance().getContext(), requestCode, permissions, grantResults);
    }

}

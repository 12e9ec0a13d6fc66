/*
 * Application-level hooks a channel implements. ChannelH5Application forwards attachBaseContext,
 * onCreate and configuration changes to the proxy methods, and TempSDK.showUserAgrement calls
 * showUserAgrement with isOnLoad set to false.
 */
package com.belreza.sdk.inter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;

import com.belreza.sdk.privacy.ZW2UserAgrementCallback;

/**
 * Application 生命周期代理，由渠道实现
 */
public interface IApplicationListener {

    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);

    void showUserAgrement(Activity activity, ZW2UserAgrementCallback callback, boolean isOnLoad);

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}

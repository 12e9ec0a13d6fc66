/*
 * Abstract base for a channel SDK. Subclasses supply init, login, logout, pay, exit, role-data
 * submission, parameter parsing and the order extension. The constructor calls setAllSdkListenser,
 * so every subclass registers its listeners as soon as it is built. state starts at StateDefault,
 * and this class never changes it.
 */
package com.belreza.sdk;

import android.app.Activity;

import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.bean.SDKParams;
import com.belreza.sdk.bean.UserExtraData;

/**
 * 渠道 SDK 的基类，渠道层继承并实现各接口
 */
public abstract class ChannelSdk {

    //渠道 SDK 的状态
    public enum SDKState {
        StateDefault,
        StateInited,
        StateLogined
    }

    protected SDKState state = SDKState.StateDefault;

    protected ChannelSdk() {
        // 注册渠道的生命周期回调
        setAllSdkListenser();
    }

    protected abstract void initSdk(Activity activity);

    // 返回渠道支持的功能
    public abstract String[] initSDK(Activity activity, SDKParams sdkParams);

    public abstract void setAllSdkListenser();

    public abstract void login();

    public abstract void logout();

    public abstract void pay(PayParams payParams);

    public abstract void exit();

    public abstract boolean submitExtraData(UserExtraData userExtraData);

    public abstract void parseSDKParams(SDKParams sdkParams);

    public abstract String getOrderExtension();
}

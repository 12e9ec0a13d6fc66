/*
 * Abstract base a channel implements for login, logout, role-data submission and exit; the
 * constructor keeps nothing from the activity it is given.
 */
package com.belreza.sdk.adapter;

import android.app.Activity;

import com.belreza.sdk.ChannelSdk;
import com.belreza.sdk.bean.UserExtraData;

/**
 * 用户插件的渠道适配器
 */
public abstract class TempUserAdapter {

    protected ChannelSdk channelSdk;

    public TempUserAdapter(Activity context) {
    }

    public abstract void login();

    public abstract void logout();

    public abstract boolean submitExtraData(UserExtraData userExtraData);

    public abstract void exit();
}

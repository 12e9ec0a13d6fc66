/*
 * User adapter that does its work through the shared ChannelSdk: construction stores the singleton
 * and runs its initSDK with the context activity and TempSDK's parameters, and login, logout, role
 * data and exit each delegate to the same instance.
 */
package com.vivo.sdk.mv;

import android.app.Activity;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.adapter.TempUserAdapter;
import com.belreza.sdk.bean.UserExtraData;

public class ChannelUser extends TempUserAdapter{


    public ChannelUser(Activity context) {
        super(context);

        channelSdk = ChannelSdk.getInstance();
        ChannelSdk.getInstance().initSDK(context, TempSDK.getInstance().getSDKParams());
    }


    @Override
    public void login() {
        ChannelSdk.getInstance().login();
    }

    @Override
    public void logout() {
        ChannelSdk.getInstance().logout();
    }

    @Override
    public boolean submitExtraData(UserExtraData userExtraData) {
        return ChannelSdk.getInstance().submitExtraData(userExtraData);
    }

    /**
     * 渠道提供退出
     */
    @Override
    public void exit() {
        ChannelSdk.getInstance().exit();
    }


}

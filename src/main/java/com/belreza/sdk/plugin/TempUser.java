/*
 * Singleton that forwards login, logout, extra-data submission and exit to one channel user
 * adapter created in init. Each of these four actions first checks that the adapter exists. If it
 * does not, the action logs an error and does nothing, so calls made before init are dropped apart
 * from the log.
 */
package com.belreza.sdk.plugin;

import android.app.Activity;

import com.belreza.sdk.adapter.TempUserAdapter;
import com.belreza.sdk.bean.UserExtraData;
import com.belreza.sdk.utils.LogUtils;
import com.vivo.sdk.mv.ChannelUser;

/**
 * 用户插件：登录、注销、上报数据、退出
 */
public class TempUser {

    private static TempUser instance;

    private TempUserAdapter userPlugin;

    private TempUser() {
    }

    public static TempUser getInstance() {
        if (instance == null) {
            synchronized (TempUser.class) {
                if (instance == null) {
                    instance = new TempUser();
                }
            }
        }
        return instance;
    }

    // 创建渠道用户插件，同时初始化渠道 SDK
    public void init(Activity activity) {
        // The adapter is a ChannelUser bound to this Activity; calling init again replaces it.
        userPlugin = new ChannelUser(activity);
    }

    public void login() {
        if (isPluginInited()) {
            userPlugin.login();
        }
    }

    public void logout() {
        if (isPluginInited()) {
            userPlugin.logout();
        }
    }

    public void submitExtraData(UserExtraData extraData) {
        if (isPluginInited()) {
            userPlugin.submitExtraData(extraData);
        }
    }

    public void exit() {
        if (isPluginInited()) {
            userPlugin.exit();
        }
    }

    /**
     * Shared guard for all four actions: it returns false and logs when init has not run yet.
     */
    private boolean isPluginInited() {
        if (userPlugin == null) {
            LogUtils.e("TempUser", "user plugin is null, call init first");
            return false;
        }
        return true;
    }
}

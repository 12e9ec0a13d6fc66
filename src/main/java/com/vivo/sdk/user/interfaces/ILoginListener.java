/*
 * Single-method callback that reports a login outcome together with the account data.
 */
package com.vivo.sdk.user.interfaces;

import com.vivo.sdk.user.bean.VivoLoginBean;

/**
 * 登录结果回调：loginStatus 1 成功，0 失败
 */
public interface ILoginListener {
    void loginListener(int loginStatus, VivoLoginBean account);
}

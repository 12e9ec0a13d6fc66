/*
 * Singleton placeholder for withdrawal: withdraw only logs a warning with the bean and never calls
 * the listener, so a caller waiting on it receives no result.
 */
package com.belreza.sdk.plugin;

import com.belreza.sdk.bean.WithdrawBean;
import com.belreza.sdk.inter.IWithdrawListener;
import com.belreza.sdk.utils.LogUtils;

/**
 * 提现插件
 */
public class TempWithdraw {

    private static TempWithdraw instance;

    private TempWithdraw() {
    }

    public static TempWithdraw getInstance() {
        if (instance == null) {
            synchronized (TempWithdraw.class) {
                if (instance == null) {
                    instance = new TempWithdraw();
                }
            }
        }
        return instance;
    }

    public void withdraw(WithdrawBean bean, IWithdrawListener listener) {
        // 本渠道没有提现插件
        LogUtils.w("TempWithdraw", "this channel has no withdraw plugin", bean);
    }
}

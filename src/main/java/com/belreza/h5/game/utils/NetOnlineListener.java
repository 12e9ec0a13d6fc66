/*
 * Holds one callback and tells it online or offline from NetworkUtil's ping check.
 */
package com.belreza.h5.game.utils;

public class NetOnlineListener {
    private NetCallBack netCallBack;

    public void setnetListener(NetCallBack netCallBack) {
        this.netCallBack = netCallBack;
        check();
    }

    /**
     * Needs setnetListener first, and blocks while ping runs.
     */
    public void check() {
        if (NetworkUtil.isnetworkOnline()) {
            netCallBack.netOnline();
        } else {
            netCallBack.netOffline();
        }
    }

    public interface NetCallBack {
        void netOnline();

        void netOffline();
    }
}

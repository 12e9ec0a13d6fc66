/*
 * Runs a payment in two steps. init stores a channel pay plugin bound to an Activity. orderAndPay
 * then asks the server for an order on a new thread, copies the returned order ID and extension
 * into the PayParams, and hands the payment to the plugin on the main thread. The plugin field is
 * the state shared by both calls, so init must run first; otherwise orderAndPay only logs an
 * error. An order failure is reported through TempSDK.onResult with code 11, and no payment
 * starts.
 */
package com.belreza.sdk.plugin;

import android.app.Activity;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.bean.TempOrderBean;
import com.belreza.sdk.inter.IPay;
import com.belreza.sdk.order.TempOrderUtils;
import com.belreza.sdk.pay.TempChannelPay;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.UrlUtils;

/**
 * 支付插件：先向服务器下单，再拉起支付
 */
public class TempPay {

    private static TempPay instance;

    private IPay payPlugin;

    private TempPay() {
    }

    public static TempPay getInstance() {
        if (instance == null) {
            synchronized (TempPay.class) {
                if (instance == null) {
                    instance = new TempPay();
                }
            }
        }
        return instance;
    }

    public void init(Activity activity) {
        // Each init replaces the plugin, so later payments use the newest Activity.
        payPlugin = new TempChannelPay(activity);
    }

    // 子线程下单，成功后在主线程支付
    public void orderAndPay(final PayParams payParams) {
        if (payPlugin == null) {
            LogUtils.e("TempPay", "pay plugin is null, call init first");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A blocking network request, which is why it runs off the main thread; the plugin
                // adds its own extension data to the order request.
                TempOrderBean order = TempOrderUtils.getOrder(UrlUtils.getOrderUrl(), payParams, payPlugin.getOrderExtension());
                if (order == null) {
                    TempSDK.getInstance().onResult(11, "get order failed");
                    return;
                }
                // PayParams is changed in place, so the caller's own object carries the server
                // order ID and extension into pay.
                payParams.setOrderID(order.getOrderID());
                payParams.setExtension(order.getExtension());
                // The plugin is called back on the main thread because it shows payment UI from
                // the Activity it was built with.
                TempSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        payPlugin.pay(payParams);
                    }
                });
            }
        }).start();
    }
}

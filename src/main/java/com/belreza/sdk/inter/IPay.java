/*
 * Payment plugin contract: start a payment, report which method names are supported and supply an
 * order extension.
 */
package com.belreza.sdk.inter;

import com.belreza.sdk.bean.PayParams;

/**
 * 支付插件
 */
public interface IPay {

    void pay(PayParams payParams);

    boolean isSupportMethod(String methodName);

    // 下单时附带给服务器的渠道参数，没有时为 null
    String getOrderExtension();
}

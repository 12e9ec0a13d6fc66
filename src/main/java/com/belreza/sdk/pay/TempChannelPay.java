/*
 * Adapts the SDK's generic IPay interface to TempPayCenter. Constructing it initializes the pay
 * center with the given activity, and pay converts PayParams into a TempPayParam before handing it
 * over. isSupportMethod answers true for every method name, and getOrderExtension supplies no
 * order extension.
 */
package com.belreza.sdk.pay;

import android.app.Activity;

import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.inter.IPay;
import com.belreza.sdk.pay.bean.TempPayParam;

/**
 * <p>
 *     TempChannelPay.java
 * <p>
 *     以渠道包的形式接入支付SDK的渠道支付实现。
 *     可使用SDK提供的支付接口直接进行支付
 *
 */
public class TempChannelPay implements IPay {

    /**
     * 构造器
     * @param context Activity实例
     */
    public TempChannelPay(Activity context) {
        TempPayCenter.getInstance().initPayCenter(context);
    }

    @Override
    public void pay(PayParams payParams) {
        TempPayParam  yqPayParam = getYQPayParam(payParams);
        TempPayCenter.getInstance().pay(yqPayParam);
    }

    @Override
    public boolean isSupportMethod(String methodName){
        return true;
    }

    @Override
    public String getOrderExtension(){
        return null;
    }


    /**
     * 将 PayParams 转换成 TempPayParam
     */
    private TempPayParam getYQPayParam(PayParams payParams){
        TempPayParam tempPayParam = new TempPayParam();

        // The user, account and session fields are set to empty strings rather than left null.
        tempPayParam.setUid(""); // 渠道内用户标识
        tempPayParam.setAccount(""); // 渠道内账号
        tempPayParam.setSessionId(""); // 渠道内 SessionID
        // The amount is the purchase total, for example price 6 and buyNum 2 give 12.
        tempPayParam.setAmount(payParams.getPrice() * payParams.getBuyNum()); // 价格
        tempPayParam.setProductId(payParams.getProductId());// 产品编号
        tempPayParam.setProductName(payParams.getProductName());// 产品名称
        tempPayParam.setProductDesc(payParams.getProductDesc());// 产品描述
        // The game's order ID becomes cpOrderNo, which setPayData later sends to the payment page.
        tempPayParam.setCpOrderNo(payParams.getOrderID());//CP单号,唯一性
        tempPayParam.setRoleId(payParams.getRoleId());// 游戏角色ID
        tempPayParam.setRoleName(payParams.getRoleName());// 游戏角色名称
        tempPayParam.setServerId(payParams.getServerId());// 游戏区服ID

        return tempPayParam;
    }
}

package com.belreza.sdk.bean;

/**
 * 提现参数
 */
public class WithdrawBean {

    /**
     * Has no fields, so this text never changes.
     */
    @Override
    public String toString() {
        return "WithdrawBean{}";
    }
}

package com.belreza.sdk.inter;

/**
 * 提现回调
 */
public interface IWithdrawListener {
}

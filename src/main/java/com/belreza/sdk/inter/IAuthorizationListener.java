package com.belreza.sdk.inter;

/**
 * 微信授权检查回调
 */
public interface IAuthorizationListener {
}

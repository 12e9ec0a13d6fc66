/*
 * Declares the methods the payment page may call on the native bridge object; @JavascriptInterface
 * exposes each one to page JavaScript.
 */
package com.belreza.sdk.pay;

import android.webkit.JavascriptInterface;

/**
 * 支付网页与SDK交互的注解接口
 *
 */
public interface PayH5Api {
	@JavascriptInterface
	public void invoke(String params);

	@JavascriptInterface
	public void close();

	@JavascriptInterface
	public void loadingHandler(int state);
	
	@JavascriptInterface
	public void openUrl(String url);

	@JavascriptInterface
	public void toastApi(String msg);

}

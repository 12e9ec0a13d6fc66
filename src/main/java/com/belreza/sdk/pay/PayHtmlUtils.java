/*
 * Lazily created singleton that maps a task type to the H5 page URL. Only TYPE_PAY is handled: it
 * reads the URL configured under PayConstant.KEY_Temp_PAY_URL from TempSDK and logs it. Any other
 * task type returns null.
 */
package com.belreza.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.utils.LogUtils;

public class PayHtmlUtils {

	private static PayHtmlUtils instance;

	public static PayHtmlUtils getInstance() {//单例
		if (instance == null) {
			synchronized (PayHtmlUtils.class) {
				if (instance == null) {
					instance = new PayHtmlUtils();
				}
			}
		}
		return instance;
	}

	private PayHtmlUtils() {
	}

	public static final int TYPE_PAY = 3; // 支付

	/**
	 * 根据任务类型获取对应的 H5 页面 URL，未知类型返回 null
	 */
	public String getH5Path(Activity activity, int taskType, Intent lastIntent, SharedPreferences preferences) {

		String sdkUrl = null;
		switch (taskType) {
		case TYPE_PAY:
			sdkUrl = TempSDK.getInstance().getURL(PayConstant.KEY_Temp_PAY_URL);

			LogUtils.i("支付界面", "加载 " + sdkUrl);
			break;
		}
		return sdkUrl;
	}

}

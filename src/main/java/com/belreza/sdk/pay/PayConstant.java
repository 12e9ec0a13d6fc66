/*
 * Holds the string constants shared across the payment module: the activity list, log tags, the
 * config key for the pay page URL, resource names, the intent extra key and the order query path.
 */
package com.belreza.sdk.pay;

import com.belreza.sdk.pay.activity.PayContainerActivity;

/**
 * 支付常量类-支付模块的配置中心
 */
public class PayConstant {
	
	/**
	 * Lists the activity classes of the payment module by fully qualified class name.
	 */
	public static final String ACTIVITIES[] = { PayContainerActivity.class.getName() };

	// 输出日志标记
	public static final String LOG_TAG = "temp pay ==>";
	public static final String GLOBALTAG = "temp";
	
	public static final String PAY_KEY = "pay";
	/**
	 * Built by upper-casing and joining "yqfm", PAY_KEY and "URL", giving "YQFM_PAY_URL";
	 * PayHtmlUtils looks up the pay page URL with this key.
	 */
	public static final String KEY_Temp_PAY_URL = "yqfm".toUpperCase() + "_" + PAY_KEY.toUpperCase() + "_URL";

	public static final String STYLE_FULL_SCREEN_DIALOG = "temp_full_screen_dialog";
	public static final String LAYOUT_WAP_P = "temp_wap_p";
	public static final String LAYOUT_LOADING_LAYOUT = "temp_loading_layout";
	public static final String ID_WEB_VIEW = "web_view";
	public static final String ID_TV_LOADING = "temp_tv_loading";
	public static final String ID_TITLE_GOBACK = "title_goback";
	public static final String ID_TITLE_CLOSE = "title_close";
	
	public static final String INTENT_KEY_PAYPARAM = "intent_key_cporderno";
	public static final String URL_QUERY_ORDER_INFO = "Pay/checkCpOrderNo";
}

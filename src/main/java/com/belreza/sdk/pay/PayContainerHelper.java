/*
 * Bridges the payment web page and the native side. Each callJS_ method builds or signs data, then
 * hands it back by calling a named global JavaScript function through loadUrl("javascript:..."),
 * with the JSON escaped into a single-quoted string literal. toPayActivity reads the page's chosen
 * payway, checks for WeChat when payway is 1, and replaces the hosting activity with
 * PayWebViewActivity. Every method posts its work through TempPayCenter.runOnUiThread, since
 * WebView and dialogs must be touched on the UI thread. showLoadingProgressDialog and
 * closeLoadingProgressDialog share the one dialog field.
 */
package com.belreza.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.belreza.sdk.pay.activity.PayWebViewActivity;
import com.belreza.sdk.pay.bean.TempPayParam;
import com.belreza.h5.game.utils.ToastUtils;
import com.vivo.sdk.user.view.LoadingProgressDialog;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付辅助处理类
 */
public class PayContainerHelper {

	/**
	 * Hosts the loading dialog, provides the Context for signing, and is finished once the pay
	 * activity starts.
	 */
	private Activity mActivity = null;
	/**
	 * Created lazily on show and set back to null after a dismiss, so the next show builds a fresh
	 * dialog.
	 */
	private LoadingProgressDialog mLoadingProgressDialog = null;

	/**
	 * Payway codes as sent by the page in its "payway" field; only PAYWAY_WX triggers a check.
	 */
	private static final int PAYWAY_WX = 1;
	private static final int PAYWAY_ZFB = 2;

	public PayContainerHelper(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 调用JS方法，获取「获取用户支付信息提交服务器」所需要的参数
	 * @param userPayParams 待传参数
	 * @param webView Web页面
	 */
	public void callJS_getPayParams(final TempPayParam userPayParams, final WebView webView) {
		if (userPayParams == null || webView == null)
			return;

		TempPayCenter.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject jb = new JSONObject();
					jb.put("amount", userPayParams.getAmount());
					jb.put("subject", userPayParams.getProductName());
					jb.put("account", userPayParams.getAccount());
					jb.put("appId", DevelopInfoUtils.getInstance().getAppID());
					LogUtils.i("传给支付参数给：" + jb.toString());
					// The call has the form javascript:getPramer('{"amount":...}'); without
					// escaping, a quote in a product name or account would end the string literal.
					webView.loadUrl("javascript:getPramer(" + "'" + escapeJsString(jb.toString()) + "'" + ");");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 调用JS方法，返回用户订单信息
	 * @param userPayParams 用户支付参数（账号、sessionId等）
	 * @param jsParams JS调用参数（接收到JS传递过来的参数）
	 * @param webView Web页面
	 */
	public void callJS_getPayOrder(final TempPayParam userPayParams, final String jsParams, final WebView webView) {
		if (userPayParams == null || webView == null)
			return;

		TempPayCenter.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// 支付数据组装处理
					HashMap<String, String> params = PayEnvelopedDataUtil.toHashMap(jsParams);
					Map<String, String> data = PayEnvelopedDataUtil.setPayData(userPayParams, params);
					// 对Map最外层进行加密签名处理
					String completeParams = PayEnvelopedDataUtil.toEnvelopedforPay(data, mActivity);
					
					LogUtils.v("pay -> getPayParams=" + completeParams);
					webView.loadUrl("javascript:getOrderParamer(" + "'" + escapeJsString(completeParams) + "'" + ");");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	/**
	 * 处理WebView的请求体，并跳转到支付页面
	 * @param response JS传递过来的支付数据
	 */
	public void toPayActivity(final String response) {
		TempPayCenter.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// 解析数据
					JSONObject jsonObject = new JSONObject(response);
					// A missing payway stays -1, which skips the WeChat check.
					int payway = -1;
					if(jsonObject.has("payway"))
						payway = jsonObject.getInt("payway");
					
					// 检查微信是否安装
					if (payway == PAYWAY_WX && !isWeixinAvilible(mActivity)) {
						ToastUtils.showLongToast("未安装微信");
						return;
					}

					// optString yields an empty string rather than null when refer or orderInfo is
					// absent.
					String refer = jsonObject.optString("refer");
					String orderInfo = jsonObject.optString("orderInfo");
					LogUtils.i(orderInfo + "");
					Intent intent = new Intent();
					intent.setClass(mActivity, PayWebViewActivity.class);
					intent.putExtra("Referer", refer);
					intent.putExtra("htmlString", orderInfo);
					// The current activity is finished after the new one starts, so pressing back
					// does not return to this payment page.
					mActivity.startActivity(intent);

					// 关闭当前页面
					mActivity.finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 调用我们的JS方法，需要对返回参数进行签名，这里是返回的已签名数字
	 * @param params JS原始签名参数
	 * @param webView Web页面
	 */
	public void callJS_getSign(final String params, final WebView webView) {
		if (webView == null)
			return;

		TempPayCenter.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String, String> hashParams = PayEnvelopedDataUtil.toHashMap(params); // 转化为Map
					// toEnveloped returns the whole JSON object (the page's params plus nonceStr,
					// appId, imei, mac, time and sign), not just the signature.
					String sign = PayEnvelopedDataUtil.toEnveloped(hashParams, mActivity); // 发起签名
					webView.loadUrl("javascript:getSign(" + "'" + escapeJsString(sign) + "'" + ");");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}

	// 转义后放入单引号包裹的JS字符串中，避免参数内容破坏脚本
	private static String escapeJsString(String value) {
		// Backslashes must be doubled before quotes are escaped. Otherwise the backslash added for
		// a quote would be doubled as well: it's would become it\\'s and end the literal, instead
		// of the correct it\'s.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}
	
	/**
	 * 显示加载对话框
	 */
	public void showLoadingProgressDialog() {
		TempPayCenter.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// An existing dialog is reused, so repeated shows do not stack dialogs.
					if (mLoadingProgressDialog == null) {
						mLoadingProgressDialog = new LoadingProgressDialog(mActivity);
					}
					// 显示对话框数据
					mLoadingProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * 关闭加载对话框
	 */
	public void closeLoadingProgressDialog() {
		TempPayCenter.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// A dialog that exists but is not showing is kept and reused by the next show.
					if (mLoadingProgressDialog != null
							&& mLoadingProgressDialog.isShowing()) {
						mLoadingProgressDialog.dismiss();
						mLoadingProgressDialog = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 判断微信是否安装
	 */
	public static boolean isWeixinAvilible(Context context) {
		PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		// Flag 0 asks for no extra package details; the loop only compares package names against
		// WeChat's.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

}

/*
 * Connects a WebView game page to the TempGameCenter SDK. The constructor first reads app metadata
 * into ChannelH5Constant.H5_URL, then registers a listener and runs SDK init and onCreate. The
 * page is loaded only from the listener's onInitResult. The JavaScript-exposed methods forward
 * page requests to TempGameCenter, turning JSON text into PayParams or UserExtraData. Listener
 * callbacks act back on the page: login data goes to the page's toGame function, logout navigates
 * the WebView back, and exit sends the user home and ends the process.
 */
package com.belreza.h5.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belreza.h5.game.bean.LoginBean;
import com.belreza.h5.game.constants.ChannelH5Constant;
import com.belreza.h5.game.utils.DataUtils;
import com.belreza.sdk.TempGameCenter;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.TempSDKListener;
import com.belreza.sdk.bean.InitResult;
import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.bean.PayResult;
import com.belreza.sdk.bean.UToken;
import com.belreza.sdk.bean.UserExtraData;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.LogUtils;

import org.json.JSONObject;

public class SdkManager implements SdkApi {

    /**
     * Host activity, shared with the listener callbacks: used as a Context, for its mWebView, to
     * load the page and to start the home intent.
     */
    private WebViewActivity webViewActivity;
    /**
     * Reused only for pay results; onAuthResult builds its own Gson.
     */
    private Gson gson = new Gson();
    /**
     * Metadata bundle read once in the constructor; only the H5URL key is used here.
     */
    private Bundle mH5MetaData;

    public SdkManager(WebViewActivity webViewActivity) {
        this.webViewActivity = webViewActivity;
        Log.d("SdkManager", "SdkManager 111");
        //解析H5配置参数
        parseH5Params(webViewActivity);
        initSdk();
    }

    private void parseH5Params(Context context) {
        mH5MetaData = DataUtils.getMetaData(context);
        // When the metadata has no H5URL key, the fixed default address is used instead.
        ChannelH5Constant.H5_URL = mH5MetaData.containsKey("H5URL") ? mH5MetaData.getString("H5URL")
                : "http://static.example/html/allsdk/html/closure.html";

        Log.d("parseH5Params", "parseH5Params H5_URL = " + ChannelH5Constant.H5_URL);
    }

    /**
     * 初始化SDK
     */
    private void initSdk() {
        LogUtils.i("initSdk sdkManager");
        Log.d("SdkManager", "initSdk");
        // The listener is set before init and onCreate, so it is in place for every callback those
        // calls produce.
        TempGameCenter.setSDKListener(new TempSDKListener() {

            //全局回调
            @Override
            public void onResult(int responseCode, String desc) {
                super.onResult(responseCode, desc);
                LogUtils.i("onResult. code=" + responseCode, "msg=" + desc);
                Log.d("initSdk", "onResult. code=" + responseCode+ "msg=" + desc);
            }
            //初始化结果
            @Override
            public void onInitResult(InitResult initResult) {
                LogUtils.i(" ");
                // The InitResult content is ignored, so the page loads on any init result.
                webViewActivity.webViewLoadUrl();
                Log.d("initSdk", "onInitResult 111");
            }

            @Override
            public void onAuthResult(UToken uToken) {
                super.onAuthResult(uToken);
                //注册作为用户唯一的主键uid.
                int uid = uToken.getUid();
                int uuid = TempSDK.getInstance().getSubId();
                String tmpLogicId = TempSDK.getInstance().getLogicChannel();
                // Empty or non-numeric logic channel text falls back to 0; for example "12" gives
                // 12 and "ab" gives 0.
                int logicId = 0;
                if (!TextUtils.isEmpty(tmpLogicId)) {
                    try {
                        logicId = Integer.parseInt(tmpLogicId);
                    } catch (NumberFormatException e) {
                        logicId = 0;
                    }
                }
                int appID = DevelopInfoUtils.getInstance().getAppID();
                int spId = DevelopInfoUtils.getInstance().getCurrChannel();
                String tmpToken = uToken.getuToken();
                LoginBean loginBean = new LoginBean(appID, uid, uuid, logicId, spId, tmpToken);
                LogUtils.i("登录成功!,将登陆数据返回js"," 结果数据:" + loginBean.toString());
                // The login fields are serialised to JSON and passed as a single string argument
                // to the page's toGame function.
                webViewActivity.mWebView.loadUrl("javascript:toGame('" + new Gson().toJson(loginBean) + "')");

            }
            @Override
            public void onLogout() {
                super.onLogout();
                LogUtils.i("登出成功! ");
                if (webViewActivity.mWebView != null) {
                    // WebView methods must run on the UI thread, so goBack is posted through
                    // runOnMainThread; the log line below may print before it runs.
                    TempSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            webViewActivity.mWebView.goBack();
                        }
                    });
                    LogUtils.i("mWebView.goBack();");
                }
            }
            @Override
            public void onPayResult(PayResult payResult) {
                super.onPayResult(payResult);
                try {
                    // The pay result is only logged and is never forwarded to the page.
                    String result = gson.toJson(payResult);
                    LogUtils.i("支付结果数据:" + result);
                } catch (Exception e) {
                    LogUtils.e("onPayResult 出问题");
                    e.printStackTrace();
                }
            }
            //退出游戏
            @Override
            public void onExitResult() {
                super.onExitResult();
                // A home intent is started first, then System.exit(0) ends the process, so nothing
                // after it runs.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                webViewActivity.startActivity(intent);
                System.exit(0);
            }
        });
        // Init receives the activity, and onCreate is called right after it.
        TempGameCenter.init(webViewActivity);
        // 游戏onCreate时,调用此方法
        TempGameCenter.onCreate();
        Log.d("SdkManager", "initSdk 333");
    }


    /**
     * 用户登陆
     */
    @Override
    @JavascriptInterface
    public void login() {

        LogUtils.i("login");
        LogUtils.i("login sdkManager");
        // Nothing is returned here; the page gets login data only when the listener's onAuthResult
        // runs.
        TempGameCenter.login();
    }

    /**
     * 用户凭证失效,
     */
    @Override
    @JavascriptInterface
    public void logout() {

        LogUtils.i("logout");
        // If the SDK then calls onLogout, the WebView navigates back.
        TempGameCenter.logout();
    }


    @Override
    @JavascriptInterface
    public void exit() {
        LogUtils.i("exit");
        // If the SDK then calls onExitResult, the app goes home and the process ends.
        TempGameCenter.exit();
    }

    /**
     * 支付
     */
    @Override
    @JavascriptInterface
    public void pay(String orderAndPayInfo) {

        LogUtils.i("orderAndPay: " + orderAndPayInfo);
        // Null or empty input is logged and dropped, and no payment is started.
        if (TextUtils.isEmpty(orderAndPayInfo)) {
            LogUtils.e("支付参数为空,无法拉起支付");
            return;
        }

        try {
            // Malformed JSON throws and is caught below, so no payment starts. Missing keys become
            // "" or 0 through opt*, so {"price":600} gives price 600 with every other field empty
            // or 0.
            JSONObject jsonObject = new JSONObject(orderAndPayInfo);
            PayParams payParams = new PayParams();
            payParams.setProductId(jsonObject.optString("productId"));
            payParams.setProductName(jsonObject.optString("productName"));
            payParams.setProductDesc(jsonObject.optString("productDesc"));
            payParams.setPrice(jsonObject.optInt("price"));
            payParams.setRatio(jsonObject.optInt("ratio"));
            payParams.setBuyNum(jsonObject.optInt("buyNum"));
            payParams.setCoinNum(jsonObject.optInt("coinNum"));
            payParams.setServerId(jsonObject.optString("serverId"));
            payParams.setServerName(jsonObject.optString("serverName"));
            payParams.setRoleId(jsonObject.optString("roleId"));
            payParams.setRoleName(jsonObject.optString("roleName"));
            payParams.setRoleLevel(jsonObject.optInt("roleLevel"));
            payParams.setPayNotifyUrl(jsonObject.optString("payNotifyUrl"));
            payParams.setVip(jsonObject.optString("vip"));
            payParams.setOrderID(jsonObject.optString("orderID"));
            payParams.setExtension(jsonObject.optString("extension"));
            payParams.setUnion(jsonObject.optString("union"));
            payParams.setPayWay(jsonObject.optInt("payWay")); //设置支付渠道
            LogUtils.i("拉起FDSDK支付时，需要的参数：" + payParams.toString());
            TempGameCenter.orderAndPay(payParams);
        } catch (Exception e) {
            LogUtils.e("调用支付数据出问题");
            e.printStackTrace();
        }
    }

    /**
     * 上报数据
     */
    @Override
    @JavascriptInterface
    public void submiData(String data) {
        LogUtils.i("submitExtraData: " + data);
        // Null or empty data is dropped silently.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(data);
            UserExtraData userExtraData = new UserExtraData();
            userExtraData.setDataType(jsonObject.optInt("dataType"));
            userExtraData.setRoleID(jsonObject.optString("roleID"));
            userExtraData.setRoleName(jsonObject.optString("roleName"));
            // The role level is read as a string here, while pay reads it as an int.
            userExtraData.setRoleLevel(jsonObject.optString("roleLevel"));
            // Unlike the opt* reads, getInt throws when serverID is missing or non-numeric, so the
            // whole report is dropped in the catch. A numeric string such as "5" still parses to
            // 5.
            userExtraData.setServerID(jsonObject.getInt("serverID"));
            userExtraData.setServerName(jsonObject.optString("serverName"));
            userExtraData.setMoneyNum(jsonObject.optInt("moneyNum"));
            userExtraData.setVipLv(jsonObject.optInt("vipLv"));
            userExtraData.setUnionName(jsonObject.optString("unionName"));
            // A missing createTime becomes 0.
            userExtraData.setCreateTime(jsonObject.optLong("createTime"));
            TempGameCenter.submitExtraData(userExtraData);
        } catch (Exception e) {
            LogUtils.i("提交角色数据出问题");
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void toast(String data) {
        LogUtils.i("toast: " + data);
        // The text is shown as given for the short duration, with the activity as context.
        Toast.makeText(webViewActivity,data,Toast.LENGTH_SHORT).show();
    }

}

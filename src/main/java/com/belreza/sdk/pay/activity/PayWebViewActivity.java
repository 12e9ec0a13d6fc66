/*
 * Shows a payment page in a full-screen WebView and hands payment links off to outside apps.
 * onCreate sets up the window, inflates the layout, configures the WebView through setWebView, and
 * then loads the intent's "htmlString" extra either as a URL or as inline HTML. The "Referer"
 * extra is kept for later tenpay requests. Every navigation goes through mViewClient, which sends
 * scheme links to WeChat, QQ, Alipay, the dialer or a mini program launcher and loads other URLs
 * in place. Most hand-offs close the activity, and onDestroy tears the WebView down.
 */
package com.belreza.sdk.pay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belreza.sdk.pay.MyWebChromeClient;
import com.belreza.sdk.pay.WeixinEncryptUtils;
import com.belreza.h5.game.utils.ToastUtils;
import com.belreza.sdk.utils.LogUtils;
import com.vivo.sdk.common.util.ResourcesUtils;
import com.belreza.sdk.utils.StatusBarUtils;

import java.util.HashMap;
import java.util.Map;

//网页支付页面的Activity
public class PayWebViewActivity extends Activity {

    /**
     * Assigned only in setWebView, which onCreate calls before any content is loaded. Set back to
     * null in destroyWebView.
     */
    private WebView mWebView;

    /**
     * Referer value taken from the launching intent, or null when that extra is absent. It is sent
     * only with wx.tenpay.com requests in mViewClient.
     */
    private String mReferer;

    /**
     * Window flags and requestWindowFeature come before super.onCreate and setContentView, because
     * a window feature request made after content is added throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //全屏显示
        Window myWindow = getWindow();
        myWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //状态栏颜色
        StatusBarUtils.setWindowStatusBarColor(this);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //显示方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        super.onCreate(savedInstanceState);
        // The layout and the view ids below are looked up by name at runtime, so resources with
        // exactly these names must exist in the app.
        View view = LayoutInflater.from(this).inflate(ResourcesUtils.layoutId("temp_wap_p"), null);
        setContentView(view);
        //返回
        View tempTitleGoback = view.findViewById(ResourcesUtils.getId(this, "title_goback"));
        // Both title buttons are optional and are skipped if absent. Each one simply closes the
        // page.
        if (tempTitleGoback != null) {
            tempTitleGoback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        //关闭
        View tempTitleClose = view.findViewById(ResourcesUtils.getId(this, "title_close"));
        if (tempTitleClose != null) {
            tempTitleClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        //设置webview
        setWebView(view);
        /*************设置加载的html内容(可以是网址，也可以是html字符串)*****************/
        Intent intent = this.getIntent();
        String htmlString = intent.getStringExtra("htmlString");
        mReferer = intent.getStringExtra("Referer");
        LogUtils.i("htmlString=" + htmlString, "Referer=" + mReferer);
        // A null or empty extra leaves the WebView blank, but the activity stays open.
        if (htmlString == null || htmlString.length() == 0) {
            return;
        }
        if (htmlString.startsWith("http")) {
            //加载地址
            mWebView.loadUrl(htmlString);
        } else {
            //加载数据
            mWebView.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);
        }
    }

    /**
     * Every call resets the configuration to defaults, so fontScale returns to 1.0 and the page
     * ignores the system font-size setting. This also applies to all resource lookups in this
     * activity, including the label lookup in openMiniProgramPay.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        //global control, can not adapt font size to cool view
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "NewApi"})
    private void setWebView(View view) {
        // The layout must contain a "web_view" id; otherwise mWebView is null and the calls below
        // throw.
        mWebView = view.findViewById(ResourcesUtils.getId(this, "web_view"));
        int sdkInt = Build.VERSION.SDK_INT;
        //4.2 以下的系统可通过 JS 接口反射调用任意方法，不注入
        if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Page scripts reach this activity object as window.H5API.
            mWebView.addJavascriptInterface(this, "H5API");
        }
        mWebView.requestFocusFromTouch();
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setWebViewClient(mViewClient);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        MyWebChromeClient chromeClient = new MyWebChromeClient();
        mWebView.setWebChromeClient(chromeClient);
        WebSettings setting = mWebView.getSettings();
        //设置tempSDK的字符编码.
        setting.setDefaultTextEncodingName("utf-8");
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setSupportZoom(true);
        //不显示内置缩放控件
        setting.setBuiltInZoomControls(false);
        //设置支持DatabaseAPI
        setting.setDatabaseEnabled(true);
        //设置Database的路径
        setting.setDatabasePath(this.getApplicationContext().getDir("database", MODE_PRIVATE).getPath());
        //设置地理定位API支持
        setting.setGeolocationEnabled(true);
        //WebView缓存配置
        //设置应用缓存最大值
        setting.setAppCacheMaxSize(8 * 1024 * 1024);
        setting.setAppCachePath(getApplicationContext()
                .getCacheDir()
                .getAbsolutePath());
        //是否允许WebView使用File协议，默认情况下该选项是打开的
        setting.setAllowFileAccess(true);
        //是否使用WebView缓存
        setting.setAppCacheEnabled(true);
    }

    //检查scheme，拉起微信、QQ、支付宝等应用
    WebViewClient mViewClient = new WebViewClient() {
        // Always returns true, so the WebView never follows a link by itself; the final branch
        // reloads ordinary URLs explicitly. Branches are prefix checks tried in order, and the
        // first match wins. Any exception, such as no activity handling a scheme, is printed and
        // swallowed, and the link is then dropped.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String aUrl) {
            try {
                if (view != null) {
                    if (!TextUtils.isEmpty(aUrl)) {
                        LogUtils.i("shouldOverrideUrlLoading url=" + aUrl);
                        // openMiniProgramPay already calls finish; the page closes after the
                        // launch attempt either way.
                        if (aUrl.startsWith("fgpay://")) {
                            LogUtils.i("拉起小程序支付");
                            openMiniProgramPay(aUrl);
                            finish();
                        }
                        // 加载Referer
                        else if (aUrl.startsWith("https://wx.tenpay.com/")) {
                            // Reloading through loadUrl with an extra header is how the stored
                            // Referer gets attached. Returning true cancels the default load,
                            // which would have gone out without it.
                            HashMap<String, String> extraHeaders = new HashMap<>();
                            extraHeaders.put("Referer", mReferer);
                            view.loadUrl(aUrl, extraHeaders);
                        }
                        // 拉起微信支付（H5）
                        else if (aUrl.startsWith("weixin://wap/pay?")) {
                            Intent tempPayIntent = new Intent();
                            tempPayIntent.setAction(Intent.ACTION_VIEW);
                            tempPayIntent.setData(Uri.parse(aUrl));
                            tempPayIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                            // Clearing the component and selector leaves only the action, the data
                            // and the BROWSABLE category to choose the receiving app.
                            tempPayIntent.setComponent(null);
                            tempPayIntent.setSelector(null);
                            PayWebViewActivity.this.startActivity(tempPayIntent);
                            PayWebViewActivity.this.finish();
                            LogUtils.i("temp pay ==>", "拉起微信(Web)");
                        }
                        // 拉起微信支付（APP）
                        else if (aUrl.startsWith("weixin://app")) {
                            LogUtils.i("temp pay ==>", "拉起微信(App)");
                            goWeiXinpay(aUrl);
                        }
                        // 打电话
                        else if (aUrl.startsWith("tel:")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(aUrl));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            startActivity(intent);
                        }
                        // 打开QQ
                        else if (aUrl.startsWith("mqqwpa://im/chat")) {
                            //跳转到聊天界面
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(aUrl));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            // Only this branch checks that an app can handle the intent before
                            // starting it. Elsewhere a missing app ends in the catch block.
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            } else {
                                ToastUtils.showShortToast("未安装QQ");
                            }
                        }
                        //打开支付宝
                        else if (aUrl.startsWith("alipays:") || aUrl.startsWith("alipay")) {
                            // Whether or not Alipay is found, the page is closed after this
                            // branch.
                            if (checkAliPayInstalled()) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(aUrl));
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                intent.setSelector(null);
                                startActivity(intent);
                            } else {
                                ToastUtils.showLongToast("未安装支付宝，请安装支付宝再支付");
                            }
                            finish();
                        } else {
                            // Plain http(s) and any unrecognised link load inside the same
                            // WebView.
                            view.loadUrl(aUrl);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }
    };

    //拉去小程序支付
    private void openMiniProgramPay(String url) {
        // Reads appId, lcxId, path and type from the fgpay link, then passes them as selection
        // arguments to a content provider query that launches the mini program. The cursor is only
        // closed and never read. Example: path "pages/pay?id=7" with app label "Game" is sent as
        // "pages/pay?id=7&gameName=Game".
        Map<String, String> map = explainUrl(url);
        if (map == null) {
            LogUtils.e("解析url失败");
            return;
        }
        String appId = map.get("appId");//小程序 appId
        String lcxId = map.get("lcxId");//小程序的原始ID
        String appName = null;
        try {
            //自己程序的名字
            int labelRes = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.labelRes;
            appName = getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.i("appName:" + appName);
        String path = map.get("path");//小程序的path路径
        if (!TextUtils.isEmpty(appName)) {
            path += "&gameName=" + appName;
        }

        String type = map.get("type");//小程序打开的类型
        LogUtils.i("启动小程序支付：", "appId:" + appId, "userName:" + lcxId, "path:" + path, "miniprogramType:" + type);
        Uri uri = Uri.parse("content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram");
        Cursor cursor = getContentResolver().query(uri, null, null, new String[]{appId, lcxId, path, type}, null);
        // A null cursor, for example when no such provider is installed, is simply skipped, and
        // the page still closes.
        if (cursor != null) {
            LogUtils.i("query 不为空");
            cursor.close();
        }
        finish();
    }

    //通过url获取路径后的值
    private Map<String, String> explainUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            Log.e("NBSDK", "url 为空");
            return null;
        }
        String cmd = url.substring(8);
        String[] split = cmd.split("&");
        Map<String, String> map = new HashMap<>();
        if (split != null && split.length > 0) {
            for (int i = 0; i < split.length; i++) {
                String str = split[i];
                if (str.contains("=")) {
                    String[] split1 = str.split("=");
                    //这里特殊处理是因为path值会被拆成“path=xxx=id=xxx”
                    if ("path".equals(split1[0])) {
                        // The path value is rebuilt from the two pieces after the key, so one '='
                        // inside it survives. For example "path=a=b=c" becomes "a=b".
                        map.put(split1[0], split1[1] + "=" + split1[2]);
                    } else {
                        map.put(split1[0], split1[1]);
                    }
                }
            }
        } else {
            Log.e("temp pay ==>", "小程序参数为空");
            return null;
        }
        return map;
    }

    //相应手机微信支付
    public void goWeiXinpay(String url) {
        try {
            ComponentName componentName = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
            Intent intent = new Intent();
            intent.setComponent(componentName);
            intent.putExtras(getBundleByUrl(url));
            String packageName = getPackageName();
            intent.putExtra("_mmessage_appPackage", packageName);
            intent.putExtra("_mmessage_sdkVersion", 603979778);
            intent.putExtra("_mmessage_checksum", WeixinEncryptUtils.buildSignBytes(null, 603979778, packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            LogUtils.i("启动微信支付");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    private Bundle getBundleByUrl(String url) {
        Bundle bundle = new Bundle();
        // The pay fields are copied from getMaps under fixed keys. A key missing from the link is
        // stored as null, and the package value is always "Sign=WXPay" whatever the link says.
        bundle.putInt("_wxapi_command_type", 5);
        Map<String, String> maps = getMaps(url);
        bundle.putString("_wxapi_payreq_appid", maps.get("appid"));
        bundle.putString("_wxapi_payreq_partnerid", maps.get("partnerId"));
        bundle.putString("_wxapi_payreq_prepayid", maps.get("prepayId"));
        bundle.putString("_wxapi_payreq_noncestr", maps.get("nonceStr"));
        bundle.putString("_wxapi_payreq_timestamp", maps.get("timeStamp"));
        bundle.putString("_wxapi_payreq_packagevalue", "Sign=WXPay");
        bundle.putString("_wxapi_payreq_sign", maps.get("sign"));
        LogUtils.i("maps", maps.get("appid"), maps.get("partnerId"), maps.get("prepayId"), maps.get("nonceStr"), maps.get("timeStamp"), maps.get("sign"));
        return bundle;
    }

    public Map<String, String> getMaps(String url) {
        Map<String, String> map = new HashMap<String, String>();
        String[] split = url.split("[?]");
        String appid = split[0].substring(13);
        String[] split1 = appid.split("/");
        map.put("appid", split1[0]);
        String[] split2 = split[1].split("&");
        for (String param : split2) {
            // Skips any pair whose key or value contains "package", so that field never comes from
            // the link.
            if (!param.contains("package")) {
                String[] split3 = param.split("=");
                // Only the text between the first and second '=' is kept as the value.
                map.put(split3[0], split3[1]);
            }
        }
        LogUtils.i(map.toString());
        return map;
    }

    //检测支付宝是否安装
    public boolean checkAliPayInstalled() {

        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(getPackageManager());
        return componentName != null;
    }

    /**
     * Closes the page instead of stepping back through WebView history.
     */
    @Override
    public void onBackPressed() {
        Log.d("temp pay ==>", "OnBackPressed.");
        finish();
    }

    @Override
    public boolean onKeyDown(int aKeyCode, KeyEvent aEvent) {
        LogUtils.i("temp pay ==>", "OnKeyDown:" + aKeyCode);
        // Back is consumed here and closes the page. Other keys keep their default handling.
        if (aKeyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(aKeyCode, aEvent);
    }

    @Override
    protected void onStop() {
        LogUtils.i(getClass().getName(), "onDestroy");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LogUtils.i(getClass().getName(), "onDestroy");
        // Teardown runs before super.onDestroy while the view is still attached.
        destroyWebView();
        super.onDestroy();
    }

    /**
     * Clients are detached first so no callbacks fire during teardown. An empty page then stops
     * the current content, and the view is removed from its parent before destroy. Nulling the
     * field makes a second call do nothing.
     */
    private void destroyWebView() {
        if (mWebView != null) {
            mWebView.setWebViewClient(null);
            mWebView.setWebChromeClient(null);
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }

    }
}

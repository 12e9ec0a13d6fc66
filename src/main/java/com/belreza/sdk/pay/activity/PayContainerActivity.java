/*
 * Full-screen Activity that hosts the payment web page in a WebView and bridges it to native code.
 * Pay sets the static methodtype and starts the Activity with the parameters as an extra. onCreate
 * builds the WebView, registers this Activity as the script object H5API, and loads the address
 * PayHtmlUtils derives from the type, intent and preferences. Each finished page load reads the
 * parameters back and pushes them to the page through PayContainerHelper. The page then calls
 * invoke, which routes by its method field to fetching the order, launching the payment or
 * signing. MyWebViewClient hands wallet, phone and chat links to other apps and loads everything
 * else in place.
 */
package com.belreza.sdk.pay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belreza.sdk.pay.MyWebChromeClient;
import com.belreza.sdk.pay.PayContainerHelper;
import com.belreza.sdk.pay.PayH5Api;
import com.belreza.sdk.pay.PayHtmlUtils;
import com.belreza.sdk.pay.bean.TempPayParam;
import com.vivo.sdk.common.util.EnvelopedDataUtil;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.StatusBarUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 支付容器Activity
 * <p>
 */
public class PayContainerActivity extends Activity implements PayH5Api {


    public static final int TYPE_PAY = 3;//支付

    /**
     * Static, so init and onPageFinished read the type that Pay set before startActivity; it keeps
     * its last value across instances.
     */
    private static int methodtype = 0;//打开H5类型

    /**
     * Filled only in onPageFinished, so it is null until the first page finishes loading; invoke
     * passes it on for payWay.
     */
    TempPayParam paydatas;

    private boolean UnionpayCanFinish;
    private boolean alipayCanfinish;

    private WebView mWebView;
    private PayContainerHelper mHelper;//Container辅助类


    LinearLayout containerviewLayout;//WebView容器布局

    private boolean isAppInstalled = false;
    private boolean installed = false;
    private int REQCODE1 = 1;
    private int REQCODE2 = 2;
    private String startTrack_Flag_01 = "";

    /**
     * @Description : 启动支付页面
     * <p>
     * type:
     * TYPE_PAY=3 支付
     */
    public static void Pay(Activity mContext, TempPayParam payparam) {
        LogUtils.d("start PayContainerActivity ");
        // Must be set before startActivity, since the new instance reads the type from this field,
        // not from the intent.
        methodtype = TYPE_PAY;
        Intent intent = new Intent(mContext, PayContainerActivity.class);
        intent.putExtra("pay", payparam);
        mContext.startActivity(intent);
    }

    /**
     * 生命周期
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and the no-title feature are set before setContentView, since Android
        // refuses requestWindowFeature once content is added. setContainerView must run before
        // init, because init loads into mWebView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtils.setWindowStatusBarColor(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);//横竖屏
        super.onCreate(savedInstanceState);
        mHelper = new PayContainerHelper(this);
        setContentView(setContainerView());
        init();
    }

    // 使用默认配置（忽略系统字体缩放等设置）
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // A fresh default Configuration replaces the current one on every call, so font scale and
        // other user settings are reset whenever resources are read.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * @Description : 初始化页面加载地址
     */
    private void init() {
        SharedPreferences sp = getSharedPreferences("fristlogin", MODE_PRIVATE);
        // The type, the launching intent and the private preferences file together decide the
        // page; an empty result leaves the WebView blank.
        String h5Path = PayHtmlUtils.getInstance().getH5Path(this, methodtype, getIntent(), sp);
        LogUtils.v("ContainerActivity -> init", "methodtype: " + methodtype, "页面加载地址：" + h5Path);
        if (TextUtils.isEmpty(h5Path)) {
            LogUtils.e(getClass().getName(), "获取webview 失败");
            return;
        }
        mWebView.loadUrl(h5Path);
    }

    //webview主布局
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "NewApi"})
    @SuppressWarnings("deprecation")
    private View setContainerView() {
        mWebView = new WebView(this);

        // Exposes this Activity's @JavascriptInterface methods to page scripts as window.H5API;
        // those calls arrive on a WebView thread, not the UI thread.
        mWebView.addJavascriptInterface(this, "H5API");
        mWebView.requestFocusFromTouch();
        mWebView.setBackgroundColor(Color.TRANSPARENT);//加载html空白页的默认背景颜色

        mWebView.setWebViewClient(new MyWebViewClient());

        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);//使用软件渲染
        mWebView.setWebChromeClient(new MyWebChromeClient());   //辅助WebView处理Javascript的对话框,网站图标,网站标题等等。
        WebSettings webSetting = mWebView.getSettings();    //获取WebView设置对象
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setJavaScriptEnabled(true);  //启用JS
        webSetting.setDomStorageEnabled(true);
        webSetting.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSetting.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSetting.setSupportZoom(true); //支持缩放
        webSetting.setBuiltInZoomControls(true);    //设置内置的缩放控件。
        webSetting.setDatabaseEnabled(true);   //开启 database storage API 功能
        // Database files go to an app-private directory and the AppCache goes to the app cache
        // directory.
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSetting.setDatabasePath(dir);
        webSetting.setGeolocationEnabled(true); //启用地理定位
        webSetting.setAppCacheMaxSize(8388608); //设置缓冲大小为8M
        webSetting.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());   //缓存路径
        webSetting.setAllowFileAccess(true);    //允许访问文件
        webSetting.setAppCacheEnabled(true);    //开启H5(APPCache)缓存功能

        containerviewLayout = new LinearLayout(this);
        containerviewLayout.setOrientation(LinearLayout.VERTICAL);
        containerviewLayout.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return containerviewLayout;

    }

    /**
     * @Description : H5API接口方法
     */
    @Override
    @JavascriptInterface
    public void invoke(String data) {
        LogUtils.d("invoke", "JS传过来的值：" + data);

        // Input that is not JSON is ignored entirely. If parsing fails or there is no method
        // field, method stays empty and the message falls through to the signing branch.
        if (EnvelopedDataUtil.isJson(data)) {
            String method = "";
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.has("method")) {
                    method = jsonObject.getString("method");
                } else {
                    method = "";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // payWay shows the spinner and asks the helper for the order using the stored
            // parameters. orderInfo hides the spinner and launches the payment. Any other method
            // passes the raw data and the WebView to callJS_getSign.
            if ("payWay".equals(method)) {
                mHelper.showLoadingProgressDialog();//显示进度条
                mHelper.callJS_getPayOrder(paydatas, data, mWebView);
            } else if ("orderInfo".equals(method)) {
                mHelper.closeLoadingProgressDialog();
                mHelper.toPayActivity(data);//支付拉起方法
            } else {
                mHelper.callJS_getSign(data, mWebView);
            }
        }
    }

    @Override
    @JavascriptInterface
    public void close() {
        LogUtils.d("close", "准备关闭界面");
        // Posted to the UI thread because bridge calls arrive on another thread, and the WebView
        // and Activity must be driven from the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void loadingHandler(int type) {
        LogUtils.d("loadingHandler", "type:" + type);
        // 1 shows the loading dialog; any other value, including 0, hides it.
        if (type == 1) {
            mHelper.showLoadingProgressDialog();
        } else {
            mHelper.closeLoadingProgressDialog();
        }
    }

    @Override
    @JavascriptInterface
    public void openUrl(String data) {
        LogUtils.d("openUrl", data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A body that is not JSON or lacks a url key raises JSONException, which is caught and
            // logged, so nothing opens.
            String url = (String) jsonObject.get("url");
            Uri uri = Uri.parse(url);
            //只打开网页链接
            if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    protected void onDestroy() {
        LogUtils.i(getClass().getName(), "onDestroy");
        // Dismisses any dialog the helper still shows so it does not outlive the Activity window.
        mHelper.closeLoadingProgressDialog();
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        webback();
    }

    /**
     * Back is handled here and in onBackPressed through webback, so it steps through page history
     * before closing.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            webback();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    private void webback() {
        // Steps back through page history first; only when there is none left is the WebView torn
        // down and the Activity finished.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            destroyWebView();
            finish();
        }
    }

    public void destroyWebView() {
        if (mWebView != null && containerviewLayout != null) {
            // The WebView is removed from its parent layout before destroy is called on it.
            containerviewLayout.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    @JavascriptInterface
    public void toastApi(String data) {
        LogUtils.d("toastApi", data);
        // Null or empty text shows no toast.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        Toast.makeText(this, data, Toast.LENGTH_LONG).show();
    }


    /**
     * Every URL is either handed to another app or loaded again through loadUrl, so
     * shouldOverrideUrlLoading returns true in all branches.
     */
    class MyWebViewClient extends WebViewClient {

                @Override
                public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                    LogUtils.w("shouldOverrideUrlLoading",url);
                    // With a null view or empty URL it reports the load as handled without loading
                    // anything.
                    if (webview == null || TextUtils.isEmpty(url)) {
                        return true;
                    } else if (url.startsWith("weixin://wap/pay?")) {
                        LogUtils.e(url);
                        LogUtils.v("shouldOverrideUrlLoading", "拉起微信", url);
                        // Component and selector are cleared so the intent resolves only by
                        // action, data and browsable category; after starting the wallet, the
                        // container finishes.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);

                        startActivity(intent);
                        finish();
                        return true;
                    } else if (url.startsWith("https://mclient.alipay.com/home/exterfaceAssign")) {// 支付宝类型
                        // The two cashier-page prefixes only set their flag, then fall through to
                        // load in this WebView.
                        alipayCanfinish = true;
                        LogUtils.v("shouldOverrideUrlLoading", "支付宝支付", url);
                    } else if (url.startsWith("https://mcashier.95516.com/mobile/zh_CN")) {// 银联类型
                        UnionpayCanFinish = true;
                        LogUtils.v("shouldOverrideUrlLoading", url);
                    }else if (url.startsWith("tel:")){//电话
                        LogUtils.v("shouldOverrideUrlLoading", url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        return true;
                    }else if (url.startsWith("mqqwpa://im/chat")) {//QQ
                        LogUtils.v("shouldOverrideUrlLoading", "QQ", url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        // Checked before starting, so when no app handles the link a short toast
                        // appears instead of an Activity launch.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), "未安装QQ", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }

                    webview.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Runs for each page that finishes loading, so the parameters are re-read from
                    // the intent and pushed to the page every time.
                    if (methodtype == TYPE_PAY) {
                        paydatas = (TempPayParam) getIntent().getSerializableExtra("pay");
                        mHelper.callJS_getPayParams(paydatas, mWebView);
                    }
                }
    }

}

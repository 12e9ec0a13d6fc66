/*
 * Hosts an H5 game inside a full-screen X5 WebView. onCreate sets up the window and orientation
 * from developer config, prepares the X5 environment and the shared cache interceptor, builds the
 * WebView, and exposes an SdkManager to page JavaScript as "YQH5Api". The game page loads only
 * when webViewLoadUrl is called. The WebViewClient sends a few payment and dial schemes to outside
 * apps, keeps other navigation in the WebView, and serves requests through the interceptor.
 * Lifecycle, activity-result, permission and key events are forwarded to TempGameCenter, and the
 * listener's onExitResult ends the process.
 */
package com.belreza.h5.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sp.sdk.core.SPGameController;
import com.belreza.h5.game.constants.ChannelH5Constant;
import com.belreza.h5.game.utils.NetOnlineListener;
import com.belreza.h5.game.utils.NetworkUtil;
import com.belreza.h5.game.utils.ScreenUtils;
import com.belreza.h5.game.utils.ToastUtils;
import com.belreza.h5.game.view.ChannelWebChromeClient;
import com.belreza.h5.game.web.WebResourceRequestAdapter;
import com.belreza.h5.game.web.WebResourceResponseAdapter;
import com.belreza.sdk.TempGameCenter;
import com.belreza.sdk.TempSDKListener;
import com.belreza.sdk.bean.InitResult;
import com.belreza.sdk.bean.PayResult;
import com.belreza.sdk.bean.UToken;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.PhoneUtils;
import com.vivo.sdk.common.util.ResourcesUtils;
import com.vivo.sdk.common.util.SDKUtils;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Random;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class WebViewActivity extends Activity {
    private String TAG = "WebViewActivity";
    private ViewGroup mViewParent;
    /**
     * Created in initWebView and added to mViewParent. It must exist before onCreate registers the
     * JavaScript bridge and sets the cache mode.
     */
    public X5WebView mWebView;

    /**
     * Built with this activity and handed to the WebView as the JavaScript bridge object.
     */
    private SdkManager sdkManager;

    /**
     * Account display views that setAccountInfo writes to.
     */
    private TextView mTVUid, mPhoneImei,mPhoneOaid;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.i("WebViewActivity oncreate");
        // Window flags and requestWindowFeature are applied before setContentView, because Android
        // rejects feature requests once content has been added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // 不遮挡虚拟键
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // This default is always replaced by the portrait or landscape choice below.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        //状态栏基础配置
        try {
            // setStatusBarColor exists only from API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
            // needed for the transparent colour to take effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The comparison is case-sensitive. Only the exact string "landscape" locks landscape; any
        // other value, such as "Landscape", gives portrait.
        Log.w("Channel H5 ==>","orientation:"+DevelopInfoUtils.getInstance().getOrientation());
        //横竖屏
        if (!DevelopInfoUtils.getInstance().getOrientation().equals("landscape")) {
            //竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // super.onCreate runs only after all window configuration is done.
        super.onCreate(savedInstanceState);
        try {
            // Build.VERSION.SDK is a string. The try block also catches a NumberFormatException
            // from parsing it.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The layout and the "webView1" container are looked up by resource name at runtime.
        setContentView(ResourcesUtils.layoutId("activity_webview"));
        mViewParent = findViewById(ResourcesUtils.viewId("webView1"));
        Log.d(TAG, "WebViewActivity oncreate 111");
        // initX5 runs before initWebView so the X5 environment and the cache interceptor exist
        // before the WebView and its client start issuing requests.
        initX5();
        initWebView();

        sdkManager = new SdkManager(this);
        Log.d(TAG, "WebViewActivity oncreate 222");
        // Page scripts reach SdkManager's exposed methods through the global name YQH5Api.
        mWebView.addJavascriptInterface(sdkManager, "YQH5Api");
        //无网络模式
        NetOnlineListener netOnlineListener = new NetOnlineListener();
        // If the network is up at creation, a callback switches the cache mode as connectivity
        // changes. If it is down, cache-first mode is set once and no listener is registered, so
        // the mode stays cache-first.
        if (NetworkUtil.isNetworkConnected()) {
            //有网络
            netOnlineListener.setnetListener(new NetOnlineListener.NetCallBack() {
                @Override
                public void netOnline() {
                    // Online: resources follow normal HTTP cache rules.
                    mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                }

                @Override
                public void netOffline() {
                    // Offline: any cached copy is used even if stale, and the network is used only
                    // on a miss.
                    mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            });
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // createInstance must come before getInstance, or getInstance throws.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        // The screen stays on while this activity is shown. The flag is cleared again in
        // onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void initWebView() {
        // The view is created in code with no attribute set and attached to the layout container
        // at the end of this method.
        mWebView = new X5WebView(this, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            DevelopInfoUtils.getInstance().getLogcat();
        }


        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(new ChannelWebChromeClient());
        mWebView.requestFocusFromTouch();
        // The transparent background pairs with the translucent window format set in onCreate.
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        // Later settings give a 1024*1024*1024 = 1,073,741,824-byte app cache and keep cache,
        // database and geolocation data under app-private getDir folders.
        WebSettings webSettings = mWebView.getSettings();
        // 设置默认编码
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        // With overview mode below, pages are laid out at their viewport width and then zoomed out
        // to fit the screen.
        webSettings.setUseWideViewPort(true);
        // 是否支持多窗口
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 支持缩放
        webSettings.setSupportZoom(true);
        // 设置内置缩放控件
        webSettings.setBuiltInZoomControls(true);
        // 启动缓存
        webSettings.setAppCacheEnabled(true);
        // 设置DOM存储API权限
        webSettings.setDomStorageEnabled(true);
        //启用js
        webSettings.setJavaScriptEnabled(true);

        // 启用地理定位
        webSettings.setGeolocationEnabled(true);
        // 设置应用缓存容量
        webSettings.setAppCacheMaxSize(1024 * 1024 * 1024);
        // 设置应用缓存的路径
        webSettings.setAppCachePath(getDir("appcache", MODE_PRIVATE).getPath());
        // 设置数据库路径
        webSettings.setDatabasePath(getDir("databases", MODE_PRIVATE).getPath());
        // 设置定位的数据库路径
        webSettings.setGeolocationDatabasePath(getDir("geolocation", MODE_PRIVATE).getPath());
        // 配置插件
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // 启用网页文档对目录的访问权限
        webSettings.setAllowFileAccess(true);
        // 是否启用应用程序缓存
        webSettings.setAppCacheEnabled(true);

        // The WebView fills the container in both directions.
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        LogUtils.d("initWebView finish");
    }

    /**
     * The load is posted with runOnUiThread because WebView calls must run on the UI thread, so
     * this method can be called from any thread.
     */
    public void webViewLoadUrl() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For appId 123 and a random part of 0482913375, the result is
                // H5_URL?appId=123&appType=1&rd=0482913375. H5_URL must therefore carry no query
                // string of its own.
                String url = ChannelH5Constant.H5_URL + "?appId=" + DevelopInfoUtils.getInstance().getAppID() + "&appType=1" +"&rd=" + getRandom();
                LogUtils.i("webview loadUrl", TextUtils.isEmpty(url) ? "null" : url);
                mWebView.loadUrl(url);
            }
        });
    }

    /**
     * Returns exactly ten decimal digits, keeping leading zeros, for example "0073519824". A new
     * Random is created on each call.
     */
    private String getRandom() {
        StringBuilder builder = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 10; i++) {
            builder.append(random.nextInt(10));
        }
        return builder.toString();
    }


    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            LogUtils.d("shouldOverrideUrlLoading: url = " + url);

            // Returning true with no URL means this navigation is dropped.
            if (webView == null || TextUtils.isEmpty(url)) {
                return true;
            }

            // Prefixes are checked case-sensitively, in this order. A matching URL goes to
            // ACTION_VIEW; if no app can handle it, a toast is shown instead. Either way true
            // keeps the current page loaded.
            if (url.startsWith("weixin://wap/pay?")) {// 微信
                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showLongToast("未安装微信");
                }
                LogUtils.d("拉起微信");
                return true;
            } else if (url.startsWith("alipays://platformapi/startApp?")){//支付宝H5支付
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showLongToast("未安装支付宝，请安装支付宝再支付");
                }
                LogUtils.d("打开阿里支付");
                return true;
            } else if (url.startsWith("tel:")){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                LogUtils.d("手机支付");
                return true;
            } else if (url.startsWith("mqqwpa://im/chat")){//qq支付
                LogUtils.d("QQ支付");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if(intent.resolveActivity(getPackageManager()) != null){
                    startActivity(intent);
                }else{
                    ToastUtils.showShortToast("未安装QQ");
                }
                return true;
            }
            // Any other URL, including ordinary http links, is loaded in this same WebView.
            // Returning true stops the default handling from running a second time.
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }

        /*使用离线缓存*/
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // This string-based callback looks the URL up in the shared interceptor and converts
            // the result to X5's response type.
            LogUtils.w("shouldInterceptRequest", url);
            return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(url));
        }


        // This is the request-object variant. The X5 request is adapted into the interceptor's
        // request type, and the response is adapted back.
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            LogUtils.w("shouldInterceptRequest",request.getUrl());
            return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(
                            WebResourceRequestAdapter.adapter(request)));
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.d("onKeyDown();");
        // The Back key is consumed here and starts the SDK exit flow. The activity closes only
        // when that flow reaches onExitResult.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.d("exit();");
            TempGameCenter.exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("onActivityResult(); requestCode:" + requestCode + ",resultCode:" + resultCode);
        // The result goes to the SDK before the framework default.
        TempGameCenter.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Result codes are mapped to log messages by their log text: 1 and 2 are init success and
     * failure, 4 and 5 are login success and failure, 8 is logout, and 33 is exit. Any other code
     * is logged only by the generic line above the switch.
     */
    private TempSDKListener mSDKListener = new TempSDKListener() {
        @Override
        public void onResult(int code, String msg) {
            super.onResult(code, msg);
            Log.e(TAG, "onResult(); code=" + code + ", msg=" + msg);
            switch (code) {
                case 1:
                    Log.d(TAG, "onResult 初始化成功");
                    break;
                case 2:
                    Log.d(TAG, "onResult 初始化失败");
                    break;
                case 4:
                    Log.d(TAG, "onResult 登录成功");
                    break;
                case 5:
                    Log.d(TAG, "onResult 登录失败");
                    break;
                case 8:
                    Log.d(TAG, "onResult 注销成功");
                    break;
                case 33:
                    Log.d(TAG, "onResult 退出成功");
                    break;
            }
        }

        @Override
        public void onInitResult(InitResult result) {
            super.onInitResult(result);
            LogUtils.i("onInitResult(); result.extension=" + result.getExtension());
            //有退出框显示
            if (result.isSDKExit()) {
                Log.d(TAG, "onInitResult->有退出框显示");
            }
        }

        @Override
        public void onAuthResult(final UToken authResult) {
            super.onAuthResult(authResult);
            // The uid is read before isSuc is checked, so it is logged even when authentication
            // failed.
            final String msg = "UserID=" + authResult.getUid();
            Log.e(TAG, "onAuthResult(); " + msg);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (authResult.isSuc()) {
                        Log.e(TAG, "获取Token成功:" + msg);
                        setAccountInfo(authResult);
                    } else {
                        Log.e(TAG, "获取Token失败");
                    }
                }
            });

        }

        @Override
        public void onPayResult(final PayResult result) {
            super.onPayResult(result);

            LogUtils.d("onPayResult(); result.productName=" + result);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onLogout() {
            super.onLogout();
            Log.e(TAG, "onLogout();");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "实现游戏的切换或注销帐号的流程，比如回到登陆界面");
                }
            });
        }

        @Override
        public void onExitResult() {
            super.onExitResult();
            WebViewActivity.this.finish();
            // The process ends right after finish is requested, so later lifecycle callbacks such
            // as onDestroy are not guaranteed to run.
            System.exit(0);
        }
    };


    @Override
    protected void onDestroy() {
        LogUtils.d("onDestroy();");
        // The SDK is torn down first. The WebView is then destroyed before super.onDestroy.
        TempGameCenter.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStart() {
        // Each lifecycle hook below forwards to TempGameCenter before calling super.
        TempGameCenter.onStart();
        super.onStart();
    }

    @Override
    public void onPause() {
        TempGameCenter.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        TempGameCenter.onResume();
        super.onResume();
        LogUtils.w("isFullScreen:"+ScreenUtils.isFullScreen(this));
    }

    @Override
    public void onNewIntent(Intent intent) {
        TempGameCenter.onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onStop() {
        TempGameCenter.onStop();
        super.onStop();
    }

    @Override
    public void onRestart() {
        TempGameCenter.onRestart();
        super.onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // dispatchKeyEvent sees both the down and the up event before onKeyDown, so one Back press
        // reaches onBackPressed twice and also triggers exit.
        TempGameCenter.onBackPressed();//每次按键事件都会调用这个接口
        return super.dispatchKeyEvent(event);
    }

    /**
     * 将账号信息设置到界面上
     */
    private void setAccountInfo(UToken userData) {
        // The uid comes from the token; the IMEI text is read from the device through PhoneUtils.
        mTVUid.setText("id:" + userData.getUid());
        mPhoneImei.setText(PhoneUtils.getPhoneIMEI(this));
    }

    /**
     * 查看6.0的动态授权回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go to super first, then to TempGameCenter, then to SPGameController.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TempGameCenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SPGameController.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void initX5() {
        QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                // The flag passed here reports whether the X5 core finished loading for views.
                Log.d("temp sdk ==> ", " onViewInitFinished is " + b);
            }

            @Override
            public void onCoreInitFinished() { //x5内核初始化完成时的回调。

            }
        };

        // The application context is used here, and the callbacks above fire asynchronously after
        // this call returns.
        QbSdk.initX5Environment(SDKUtils.getApp(), preInitCallback);
        LogUtils.v("ChannelH5Application", "oncreate finish");
        //初始化缓存拦截器
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(this)
                .setAssetsDir("static");

        // The interceptor is a singleton shared with both shouldInterceptRequest methods. It is
        // set up here with the "static" assets folder, and initAssetsData then loads that asset
        // data, so this must happen before the first page request.
        WebViewCacheInterceptorInst.getInstance().init(builder);
        WebViewCacheInterceptorInst.getInstance().initAssetsData();
    }
}

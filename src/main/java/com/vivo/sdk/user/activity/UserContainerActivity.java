/*
 * Hosts a full-screen WebView that loads the url intent extra and exposes this activity to page
 * JavaScript under the name H5API. The page drives native behaviour through the
 * @JavascriptInterface methods: loginSuccess turns login JSON into a VivoLoginBean for
 * YSDKUserCenter, and invoke adds an emulator field to sign data and hands it back through
 * UserContainerHelper. Other calls show toasts, toggle a loading dialog or close the screen. When
 * the intent carries a price, each finished page load pushes subject, account and price into the
 * page's payWay function. Closing goes through webback, which tears down the WebView and finishes
 * the activity.
 */
package com.vivo.sdk.user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belreza.sdk.utils.LogUtils;
import com.vivo.sdk.common.util.EmulatorCheckUtil;
import com.vivo.sdk.common.util.EnvelopedDataUtil;
import com.vivo.sdk.inter.EmulatorCheckCallback;
import com.vivo.sdk.user.YSDKUserCenter;
import com.vivo.sdk.user.bean.VivoLoginBean;
import com.vivo.sdk.user.helper.UserContainerHelper;
import com.vivo.sdk.user.util.SharedUtil;
import com.vivo.sdk.user.view.LoadingProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class UserContainerActivity extends Activity {
    static final String TAG = "UserContainerActivity";
    private Activity mActivity = null;
    WebView mWebView;
    LinearLayout containerviewLayout;
    /**
     * 0 after onCreate, 1 once payWay has been given pay parameters.
     */
    private int viewType = 0;
    private JSONObject jsonData;
    private UserContainerHelper mUserContainerHelper;
    /**
     * Created on first show and set back to null after a dismissal, so the next show builds a new
     * dialog.
     */
    private LoadingProgressDialog mLoadingProgressDialog = null;
    //WebViewClient
    WebViewClient mViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null view or empty url is reported as handled, so the WebView loads nothing for
            // it.
            if (view == null || TextUtils.isEmpty(url)) return true;

            // tel: links go to the system through ACTION_VIEW instead of being loaded in the page.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }

            //其他站点的页面交给浏览器打开，不在带有 H5API 的 webview 里加载
            if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getIntent().getStringExtra("url")).getHost())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            //同一站点的链接还是在当前的webview里跳转，不跳到浏览器那边
            view.loadUrl(url);
            // Returning true after the explicit loadUrl stops the WebView from also loading the
            // url on its own.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs after every page load, including same-host navigations above, so payWay is
            // called again on each new page while the price extra is present.
            Intent intent = getIntent();
            if (intent.hasExtra("price")) {
                String subject = intent.getStringExtra("subject");
                String account = intent.getStringExtra("account");
                String price = intent.getStringExtra("price");
                // The price extra gets a yuan sign prepended, for example "6" becomes "￥6".
                setPayParams(subject, account, "￥" + price);
                viewType = 1;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must run before setContentView adds content, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView(setContainerView());
        mUserContainerHelper = new UserContainerHelper(this);
        // Set before the first loadUrl, so it is ready before any page script can reach
        // showLoadingProgressDialog or checkActivitySurvive, which both read it.
        mActivity = this;
        viewType = 0;
        jsonData = null;
        // A missing url extra gives null here; shouldOverrideUrlLoading reads the same extra again
        // for its host check.
        String url = getIntent().getStringExtra("url");
        LogUtils.d("url=" + url);
        mWebView.loadUrl(url);
    }

    // WebView
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "NewApi"})
    private View setContainerView() {
        //JSCallbackJava
        mWebView = new WebView(this);
        // Registers this activity itself, so each @JavascriptInterface method below is callable
        // from page script as H5API.name(...); such calls arrive on a WebView background thread,
        // which is why the dialog methods post their work with runOnUiThread.
        mWebView.addJavascriptInterface(this, "H5API");
        mWebView.requestFocusFromTouch();
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setWebViewClient(mViewClient);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        //WebViewSettingDocumentCache
        WebSettings setting = mWebView.getSettings();
        setting.setDefaultTextEncodingName("utf-8");
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);
        setting.setDatabaseEnabled(true);
        // Databases go under an app-private directory named database, which getDir creates if
        // absent.
        String cacheDirPath = getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        // 设置数据库缓存路径
        setting.setDatabasePath(cacheDirPath);
        // 开启地理定位
        setting.setGeolocationEnabled(true);

        String appCachePath = getApplicationContext().getCacheDir()
                .getAbsolutePath();
        // 设置 Application Caches 缓存目录
        setting.setAppCacheMaxSize(1024 * 1024 * 8);
        setting.setAppCachePath(appCachePath);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);

        //LinearLayout
        containerviewLayout = new LinearLayout(this);
        containerviewLayout.setBackgroundColor(Color.TRANSPARENT);
        // The WebView fills this layout; destroyWebView later removes it from this same parent
        // before destroying it.
        containerviewLayout.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return containerviewLayout;
    }

    // 调用网页的payWay方法传入支付参数
    private void setPayParams(String subject, String account, String price) {

        JSONObject payJson = new JSONObject();
        try {
            payJson.put("price", price);
            payJson.put("subject", subject);
            payJson.put("account", account);

            LogUtils.d("数据：" + payJson.toString());
            // 转义反斜杠和单引号，避免破坏JS单引号字符串
            String escapedJson = payJson.toString().replace("\\", "\\\\").replace("'", "\\'");
            // For example a subject of It's becomes It\'s, so the JSON stays one single-quoted
            // argument to payWay.
            mWebView.loadUrl("javascript:" + "payWay" + "('" + escapedJson + "');");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 非挂件的BackKey回调
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and always closes the screen, so the WebView's own history is
        // never walked back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            webback();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Overridden without calling super, so closing goes only through webback.
        webback();
    }

    //webview close
    private void webback() {
        // On the UI thread runOnUiThread runs the teardown at once; from a JavaScript call it is
        // queued, so finish may run before it.
        destroyWebView();
        finish();
    }

    // 主动关闭WebView
    public void destroyWebView() {
        // Skips teardown when the view was never built.
        if (mWebView != null && containerviewLayout != null) {
            // 确保WebView的线程
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 一定要从父视图中移除
                    containerviewLayout.removeAllViews();
                    // 销毁WebView
                    mWebView.destroy();

                }
            });

        }
    }

    // ActivityResult
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 关闭webView
     */
    @JavascriptInterface
    public void close() {
        webback();
    }

    //loginSuccess
    @JavascriptInterface
    public void loginSuccess(String dataS) {
        LogUtils.i("loginSuccsee数据：" + dataS);
        // Input that isJson rejects reports neither success nor failure to YSDKUserCenter, but the
        // screen still closes below.
        if (EnvelopedDataUtil.isJson(dataS)) {
            try {
                JSONObject loginObject = new JSONObject(dataS);
                // sessionId becomes the bean's access token; uid and userName are copied under
                // their own names.
                String sessionId = loginObject.getString("sessionId");
                VivoLoginBean loginBean = new VivoLoginBean();
                loginBean.setUid(loginObject.getString("uid"));
                loginBean.setAccess_token(sessionId);
                loginBean.setUserName(loginObject.getString("userName"));
                // setUser posts the listener call to the main thread, so this returns before the
                // listener runs.
                YSDKUserCenter.getInstance().setUser(loginBean);
            } catch (Exception e) {
                //缺少字段时按登录失败回调
                YSDKUserCenter.getInstance().setUser(null);
            }
        }
        // Closes the WebView whatever the login outcome.
        webback();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @JavascriptInterface
    public void toastApi(String msg) {
        LogUtils.d("toastApi", msg);
        // Empty or null messages are logged but not shown.
        if (TextUtils.isEmpty(msg)) return;
        Toast.makeText(UserContainerActivity.this, msg, Toast.LENGTH_LONG).show();
    }

    @JavascriptInterface
    public void loadingHandler(int type) {
        LogUtils.d("loadingHandler", "type:" + type);
        // Any type other than 1, for example 0 or 2, hides the dialog.
        if (type == 1) {
            showLoadingProgressDialog();
        } else {
            closeLoadingProgressDialog();
        }
    }

    //关闭插进度条
    public void closeLoadingProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only a showing dialog is dismissed and cleared; a dialog that exists but is
                    // hidden is kept and reused by the next show.
                    if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                        mLoadingProgressDialog.dismiss();
                        mLoadingProgressDialog = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //显示插进度条
    public void showLoadingProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //先检测Activity是否被销毁了
                    boolean activitySurvive = checkActivitySurvive();
                    // checkActivitySurvive is true when the activity is destroyed or finishing, so
                    // a dialog is never shown on a closing window.
                    if (activitySurvive) {
                        LogUtils.e("当前Activity已被销毁了");
                        return;
                    }
                    if (mLoadingProgressDialog == null) {
                        mLoadingProgressDialog = new LoadingProgressDialog(mActivity);
                    }
                    mLoadingProgressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 检查Activity是否已销毁或正在结束
     */
    public boolean checkActivitySurvive() {
        boolean activitySurvive = false;
        // isDestroyed exists from API 17, JELLY_BEAN_MR1; older versions can only check
        // isFinishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            activitySurvive = mActivity.isDestroyed() || mActivity.isFinishing();
        } else {
            if (mActivity.isFinishing()) {
                activitySurvive = true;
            }
        }
        return activitySurvive;
    }

    /**
     * YSDK QQLogin
     */
    @JavascriptInterface
    public void ysdkQQLogin() {
        // Only shows the loading dialog; this method makes no login call.
        showLoadingProgressDialog();
    }

    /**
     * YSDK 微信登录
     */
    @JavascriptInterface
    public void ysdkWechatLogin() {
        LogUtils.i("微信登录");
        showLoadingProgressDialog();
    }

    @JavascriptInterface
    public String exit() {
        return null;
    }

    @JavascriptInterface
    public void logout() {
    }

    /**
     * 用于注册时候获取sign
     */
    @JavascriptInterface
    public void invoke(final String signS) {
        LogUtils.d("invoke", "JS传过来的值：" + signS);
        // Non-JSON input is dropped without any reply to the page.
        if (EnvelopedDataUtil.isJson(signS)) {
            String signData = signS;
            try {
                JSONObject signObject = new JSONObject(signData);
                // Adds an isVisual field holding whatever readSysProperty returns; the callback
                // only logs the emulator details it is given.
                signObject.put("isVisual", EmulatorCheckUtil.getSingleInstance().readSysProperty(UserContainerActivity.this, new EmulatorCheckCallback() {
                    @Override
                    public void findEmulator(String emulatorInfo) {
                        LogUtils.w("检查模拟器：" + emulatorInfo);
                    }
                }));
                signData = signObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If parsing or the put fails, signData stays the original string, so the page still
            // gets a reply, just without isVisual.
            mUserContainerHelper.callJS_getSign(signData, mWebView);
        }
    }

    @JavascriptInterface
    public void agreeAgreement() {
        // Records agreement under the AgreePrivacy key, then finishes directly without the
        // destroyWebView step that webback adds.
        SharedUtil.setBoolean(this, "AgreePrivacy", true);
        finish();
    }

    @JavascriptInterface
    public void jfResult(String msg) {
        LogUtils.i("支付结果" + msg);
    }

    @JavascriptInterface
    public void errorToast(String msg) {
        LogUtils.i("错误提示" + msg);
        Toast.makeText(UserContainerActivity.this, "错误提示:" + msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        LogUtils.i(this.getClass().getName(), "onDestroy");
        // Dismisses the helper's loading dialog before the activity is torn down.
        mUserContainerHelper.closeLoadingProgressDialog();
        super.onDestroy();
    }
}

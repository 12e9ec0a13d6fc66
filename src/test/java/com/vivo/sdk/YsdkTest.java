/*
 * Robolectric tests that run the SDK's login, H5 bridge page, HTTP helpers and pay request against
 * a local SdkServer from TestSupport. setUp gets the server, puts an ad cid into the shared
 * settings bundle, resets YSDKUserCenter, calls initSdk and drains the main looper, so every test
 * starts from an initialised SDK. Page tests build a UserContainerActivity through open() and call
 * its "H5API" JavaScript interface directly from Java. They read the results from the shadow
 * WebView's last loaded URL, toasts, dialogs, started intents and the login listener's records.
 * Static SDK state (ChannelConstant.initParams, the LogUtils flags) outlives each test, so tests
 * that change it rely on tearDown or on a finally block to put it back. The sign helper recomputes
 * the expected MD5 signature, call turns an IHttpListener into a string, and closedUrl gives a URL
 * that refuses connections.
 */
package com.vivo.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belreza.h5.game.TestSupport;
import com.belreza.sdk.pay.PayEnvelopedDataUtil;
import com.belreza.sdk.utils.LogUtils;
import com.vivo.sdk.common.constant.ChannelConstant;
import com.vivo.sdk.common.http.HttpManage;
import com.vivo.sdk.common.interfaces.IHttpListener;
import com.vivo.sdk.common.manager.ChannelHttpManager;
import com.vivo.sdk.common.util.EmulatorCheckUtil;
import com.vivo.sdk.common.util.SDKUtils;
import com.vivo.sdk.gamecenter.YsdklGameCenter;
import com.vivo.sdk.pay.util.PayRequestUtil;
import com.vivo.sdk.user.YSDKUserCenter;
import com.vivo.sdk.user.activity.UserContainerActivity;
import com.vivo.sdk.user.bean.VivoLoginBean;
import com.vivo.sdk.user.interfaces.ILoginListener;
import com.vivo.sdk.user.util.SharedUtil;
import com.vivo.sdk.user.util.UserLoginNetworkUtil;
import com.vivo.sdk.user.view.LoadingProgressDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import server.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YsdkTest {
    /**
     * The login page loaded by the bridge; open() puts it into any intent that has no "url" extra,
     * and the link test treats its host as the login site.
     */
    private static final String PAGE = "http://127.0.0.1:9/login.html";

    /**
     * Each record is {status, bean} as passed to the listener; the list is thread-safe because the
     * network tests poll it with waitFor while callbacks add to it.
     */
    private final List<Object[]> logins = new CopyOnWriteArrayList<>();
    private final ILoginListener listener = (status, bean) -> logins.add(new Object[]{status, bean});
    private final Application app = RuntimeEnvironment.getApplication();
    private SdkServer server;
    private UserContainerActivity page;
    private WebView view;
    private ShadowWebView web;
    /**
     * The object registered under the name "H5API", cast to the activity type; tests call its
     * bridge methods here as the page's JavaScript would.
     */
    private UserContainerActivity api;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.settings().putString("YSDK_AD_CID", "cid7");
        // Clears user-center state left by an earlier test, so a listener set in one test does not
        // receive another test's logins.
        TestSupport.reset(YSDKUserCenter.class);
        YsdklGameCenter.initSdk(app);
        // initSdk finishes its work through the main looper (see the first test), so the looper is
        // drained before any test reads the init results.
        idle();
    }

    @After
    public void tearDown() {
        // LogUtils flags and initParams are static, and some tests change them; they are restored
        // here so later tests see the same starting state.
        LogUtils.debugEnabled = true;
        ChannelConstant.initParams = null;
    }

    @Test
    public void initSdkSetsUpAppLogsAndParams() {
        // Clears every value initSdk should set, so the assertions below can only pass if this
        // call sets them again.
        SDKUtils.init(null);
        ChannelConstant.initParams = null;
        ChannelConstant.DIST_PATH = null;
        LogUtils.logEnabled = false;
        LogUtils.debugEnabled = true;
        YsdklGameCenter.initSdk(app);
        // Nothing is set yet: the parameters appear only after the posted work runs in idle().
        assertNull(ChannelConstant.initParams);
        idle();
        assertSame(app, SDKUtils.getApp());
        assertTrue(LogUtils.logEnabled);
        // initSdk changes both flags from how they were set above: logging ends up on and debug
        // logging off.
        assertFalse(LogUtils.debugEnabled);
        assertEquals(server.url(), ChannelConstant.initParams.getBaseUrl());
        // The value put into the settings bundle in setUp.
        assertEquals("cid7", ChannelConstant.initParams.getAdCId());
        assertEquals(app.getFilesDir().getAbsolutePath(), ChannelConstant.DIST_PATH);
    }

    @Test
    public void loginOpensPageAndLoginSuccessReachesListener() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        YsdklGameCenter.login(host, PAGE, listener);
        // login starts the activity from the host instead of showing it in place; Robolectric
        // records the intent, and open() then builds the page from it.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(UserContainerActivity.class.getName(), intent.getComponent().getClassName());
        open(intent);
        assertEquals(PAGE, web.getLastLoadedUrl());
        // A sessionId/uid/userName JSON is expected to become a VivoLoginBean with status 1, where
        // sessionId becomes the access token.
        api.loginSuccess("{\"sessionId\":\"s1\",\"uid\":\"42\",\"userName\":\"amy\"}");
        idle();
        assertTrue(page.isFinishing());
        assertEquals(1, logins.size());
        assertEquals(1, logins.get(0)[0]);
        VivoLoginBean bean = (VivoLoginBean) logins.get(0)[1];
        assertEquals("s1", bean.getAccess_token());
        assertEquals("42", uid(bean));
        assertEquals("amy", bean.getUserName());
    }

    @Test
    public void loginSuccessWithoutListenerOrWithoutUser() throws Exception {
        // No listener is set yet, so this success must still finish the page without adding a
        // record.
        open(null);
        api.loginSuccess("{\"sessionId\":\"s1\",\"uid\":\"42\",\"userName\":\"amy\"}");
        idle();
        assertTrue(page.isFinishing());

        YsdklGameCenter.setILoginListener(listener);
        // One input lacks a sessionId and the other is not JSON; each must still finish the page.
        for (String data : new String[]{"{\"uid\":\"42\"}", "not json"}) {
            open(null);
            api.loginSuccess(data);
            idle();
            assertTrue(data, page.isFinishing());
        }
        // The two bad inputs together give exactly one record, status 0 with a null bean; the test
        // does not pin down which input produced it.
        assertEquals(1, logins.size());
        assertEquals(0, logins.get(0)[0]);
        assertNull(logins.get(0)[1]);
    }

    @Test
    public void invokeSignsCommonDataForThePage() throws Exception {
        open(null);
        // The bridge answers by loading javascript:getSign(<quoted JSON>); the page data is merged
        // with device, app and nonce fields and then signed.
        api.invoke("{\"phone\":\"138\"}");
        idle();
        String js = web.getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:getSign(") && js.endsWith(");"));
        // 19 is the length of "javascript:getSign(" (11 + 8), and the last 2 characters are ");".
        // The argument is a quoted JS string, so wrapping it in brackets lets JSONArray parse and
        // unescape it.
        JSONObject data = new JSONObject(new JSONArray("[" + js.substring(19, js.length() - 2) + "]").getString(0));
        assertEquals("138", data.getString("phone"));
        assertEquals(String.valueOf(EmulatorCheckUtil.getSingleInstance().readSysProperty(page, null)),
                data.getString("isVisual"));
        for (String key : new String[]{"imei", "mac", "appName", "manufacturer", "version", "time"}) {
            assertTrue(key, data.has(key));
        }
        assertEquals("1001", data.getString("appId"));
        assertEquals("1", data.getString("appType"));
        assertEquals("1.0.0", data.getString("sdkVersion"));
        assertEquals(16, data.getString("nonceStr").length());
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> it = data.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, data.getString(key));
        }
        // The signature covers every key the page receives, including nonceStr and time, so
        // recomputing it from the received map checks both the key set and the algorithm.
        assertEquals(sign(map), data.getString("sign"));

        // Neither an empty object nor text that is not JSON may load a new getSign call; the last
        // URL must still be the first call's.
        api.invoke("{}");
        api.invoke("not json");
        idle();
        assertEquals(js, web.getLastLoadedUrl());
    }

    @Test
    public void agreeCloseAndBackClosePage() throws Exception {
        open(null);
        SharedUtil.setBoolean(page, "AgreePrivacy", false);
        // Agreeing stores the privacy flag in shared preferences and closes the page in the same
        // call; no looper drain is needed for either.
        api.agreeAgreement();
        assertTrue(SharedUtil.getBoolean(page, "AgreePrivacy", false));
        assertTrue(page.isFinishing());
        open(null);
        api.close();
        assertTrue(page.isFinishing());
        open(null);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void toastsAndLoadingDialog() throws Exception {
        open(null);
        api.toastApi("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        api.errorToast("bad");
        // An error toast gets a fixed Chinese prefix in front of the message.
        assertEquals("错误提示:bad", ShadowToast.getTextOfLatestToast());
        // 1 shows the LoadingProgressDialog and 0 dismisses it. Each QQ or WeChat login call shows
        // a dialog as well, which the test closes with 0 before the next call.
        api.loadingHandler(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingProgressDialog && dialog.isShowing());
        api.loadingHandler(0);
        assertFalse(dialog.isShowing());
        api.ysdkQQLogin();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        api.loadingHandler(0);
        api.ysdkWechatLogin();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void priceExtraSendsPayWayAndLinksDialLeaveOrStay() throws Exception {
        // With a price extra, each finished page load sends the purchase details to the page
        // through payWay.
        open(new Intent().putExtra("price", "6").putExtra("subject", "gem").putExtra("account", "amy"));
        WebViewClient client = web.getWebViewClient();
        client.onPageFinished(view, PAGE);
        String js = web.getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:payWay('") && js.endsWith("');"));
        // 19 is the length of "javascript:payWay('" and the last 3 characters are "');", so what
        // is left is the bare JSON object.
        JSONObject pay = new JSONObject(js.substring(19, js.length() - 3));
        // The price gets a yuan sign in front, so "6" becomes "￥6".
        assertEquals("￥6", pay.getString("price"));
        assertEquals("gem", pay.getString("subject"));
        assertEquals("amy", pay.getString("account"));
        // A tel: link is consumed (true) and passed to a dialer through an ACTION_VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:10086"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // another site goes to the browser; the login site stays in this page
        assertTrue(client.shouldOverrideUrlLoading(view, "http://other.example/login"));
        assertEquals("http://other.example/login", shadowOf(page).getNextStartedActivity().getDataString());
        assertEquals(js, web.getLastLoadedUrl());
        // A link on the login page's host is also consumed, but it is loaded into this WebView
        // instead of an outside app.
        assertTrue(client.shouldOverrideUrlLoading(view, "http://127.0.0.1:9/register.html"));
        assertEquals("http://127.0.0.1:9/register.html", web.getLastLoadedUrl());

        open(null);
        web.getWebViewClient().onPageFinished(view, PAGE);
        // Without a price extra, onPageFinished loads nothing, so the last URL is still the page
        // itself.
        assertEquals(PAGE, web.getLastLoadedUrl());
    }

    @Test
    public void otherLoginSetsServerUser() throws Exception {
        YsdklGameCenter.setILoginListener(listener);
        // The request runs off the main thread, so the test waits until the listener records a
        // result instead of draining the looper.
        UserLoginNetworkUtil.otherLogin("1", "amy", "110");
        TestSupport.waitFor(() -> !logins.isEmpty());
        Map<String, String> sent = server.lastParams("User/otherLogin");
        assertEquals("amy", sent.get("otherName"));
        // keywordId carries the ad cid put into the settings bundle in setUp.
        assertEquals("cid7", sent.get("keywordId"));
        assertEquals("1001", sent.get("appId"));
        assertEquals(sign(sent), sent.get("sign"));
        assertEquals(1, logins.get(0)[0]);
        VivoLoginBean bean = (VivoLoginBean) logins.get(0)[1];
        assertEquals("amy", bean.getUserName());
        assertTrue(String.valueOf(uid(bean)).matches("\\d+"));
        // The server user comes back with a numeric uid and a 32-character access token.
        assertEquals(32, bean.getAccess_token().length());
    }

    @Test
    public void refusedOtherLoginReportsFailure() throws Exception {
        YsdklGameCenter.setILoginListener(listener);
        Bundle settings = TestSupport.settings();
        Object key = settings.get("YQFM_APPKEY");
        // With a wrong app key the sign does not match, so the server is expected to refuse the
        // login. The key is put back in finally because the settings bundle is shared by later
        // tests.
        settings.putString("YQFM_APPKEY", "wrong");
        try {
            UserLoginNetworkUtil.otherLogin("1", "bob", "1");
            // This only waits for the server to receive bob's request; his failure callback is
            // counted by the wait for two records below.
            TestSupport.waitFor(() -> server.lastParams("User/otherLogin") != null
                    && "bob".equals(server.lastParams("User/otherLogin").get("otherName")));
        } finally {
            settings.putString("YQFM_APPKEY", String.valueOf(key));
        }
        // A port with nothing listening makes the second login fail at connection instead of at
        // the server.
        ChannelConstant.initParams = new ChannelConstant.InitParams(closedUrl(), "cid7");
        UserLoginNetworkUtil.otherLogin("1", "cat", "1");
        TestSupport.waitFor(() -> logins.size() == 2);
        for (Object[] login : logins) {
            assertEquals(0, login[0]);
        }
    }

    @Test
    public void httpHelpersAnswerBodyOrFail() throws Exception {
        Map<String, String> q = new HashMap<>();
        q.put("otherName", "amy");
        // The same signed map serves all eight calls, so only the URL and the manager class vary.
        Map<String, String> signed = PayEnvelopedDataUtil.signMapData(q);
        String get = server.url() + "User/otherLogin";
        String post = server.url() + "device/activate";
        // The exact body device/activate returns, with the "ok:" prefix that call() adds.
        String posted = "ok:{\"code\":0,\"msg\":\"device info received\"}";
        assertTrue(call(l -> ChannelHttpManager.getInstance().get(get, signed, "t", l)).contains("\"userName\":\"amy\""));
        assertEquals(posted, call(l -> ChannelHttpManager.getInstance().post(post, signed, "t", l)));
        assertTrue(call(l -> HttpManage.getInstance().get(get, signed, l)).contains("\"userName\":\"amy\""));
        assertEquals(posted, call(l -> HttpManage.getInstance().post(post, signed, l)));

        String bad = closedUrl();
        // The same requests sent to a closed port must reach fail, not succeed, for get and post
        // on both managers.
        assertTrue(call(l -> ChannelHttpManager.getInstance().get(bad, signed, "t", l)).startsWith("fail:"));
        assertTrue(call(l -> ChannelHttpManager.getInstance().post(bad, signed, "t", l)).startsWith("fail:"));
        assertTrue(call(l -> HttpManage.getInstance().get(bad, signed, l)).startsWith("fail:"));
        assertTrue(call(l -> HttpManage.getInstance().post(bad, signed, l)).startsWith("fail:"));
    }

    @Test
    public void payRequestSignsOrderAndHoldsPost() throws Exception {
        Map<String, String> map = PayRequestUtil.appConfigData(app, "o1");
        assertEquals("1001", map.get("appID"));
        assertEquals("1", map.get("channelID"));
        assertEquals("o1", map.get("orderID"));
        // Four entries: appID, channelID, orderID and the sign over the other three.
        assertEquals(4, map.size());
        assertEquals(sign(map), map.get("sign"));

        List<Runnable> held = new ArrayList<>();
        // The AsyncTask is caught in this list and never run, so no pay request leaves the test;
        // the executor is restored in finally for later tests.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        LogUtils.debugEnabled = true;
        ShadowLog.clear();
        try {
            // Debug logging was turned on and the log cleared just before, so only the request
            // line this call writes is looked for below.
            PayRequestUtil.getYsdkPayRequest(app, "o1");
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        assertEquals(1, held.size());
        // A TreeMap is used because its toString lists keys in sorted order, which must match the
        // logged parameter map exactly. The logged map is the config map plus a fixed orderExt.
        Map<String, String> sent = new TreeMap<>(map);
        sent.put("orderExt", "platform=1&subId=0");
        String expected = "getFunctionSwitchUrl http://pay-api.example/index.php/yyb/index " + sent;
        assertTrue(ShadowLog.getLogsForTag("TempSDK").stream().anyMatch(l -> l.msg.equals(expected)));
    }

    private void open(Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        // Callers may pass their own url extra; otherwise the login page is used.
        if (!intent.hasExtra("url")) {
            intent.putExtra("url", PAGE);
        }
        intent.setClass(app, UserContainerActivity.class);
        page = Robolectric.buildActivity(UserContainerActivity.class, intent).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        // Depends on the layout: the WebView is the first child of the first child of the content
        // view.
        view = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        web = shadowOf(view);
        api = (UserContainerActivity) web.getJavascriptInterface("H5API");
    }

    /**
     * The request's result arrives through the listener, possibly later, so it is stored, prefixed
     * with "ok:" or "fail:", and waited for. Both outcomes can then be checked as plain strings.
     */
    private static String call(Consumer<IHttpListener> request) throws InterruptedException {
        AtomicReference<String> out = new AtomicReference<>();
        request.accept(new IHttpListener() {
            @Override
            public void succeed(String data) {
                out.set("ok:" + data);
            }

            @Override
            public void fail(String errorMsg) {
                out.set("fail:" + errorMsg);
            }
        });
        TestSupport.waitFor(() -> out.get() != null);
        return out.get();
    }

    private static String closedUrl() throws Exception {
        // Port 0 makes the system pick a free port. try-with-resources closes the socket before
        // the URL is used, so normally nothing listens there and requests fail to connect.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    /**
     * Reads the bean's private uid field through reflection, since the tests use no getter for it.
     */
    private static Object uid(VivoLoginBean bean) throws Exception {
        Field field = VivoLoginBean.class.getDeclaredField("uid");
        field.setAccessible(true);
        return field.get(bean);
    }

    /**
     * Sorts the keys, leaves out "sign", joins the rest as key=value with "&", appends the app key
     * from settings and returns the lowercase MD5 hex. For example, {b=2, a=1, sign=x} hashes
     * "a=1&b=2" followed by the key.
     */
    private static String sign(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("sign")) {
                sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        sb.append(TestSupport.settings().get("YQFM_APPKEY"));
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static void idle() {
        // Runs every task queued on the main looper, including posts made by the code under test,
        // before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Robolectric tests for the game WebView's clients and for NetworkUtil. They cover routing URLs to
 * external apps, JavaScript alert, confirm and prompt dialogs, request interception that serves an
 * offline cache, cache mode, window flags and orientation. start launches the app, takes the
 * system WebView under mWebView and waits for its first load. navigate and intercept call the
 * installed WebViewClient directly, so no page script runs. The NetworkUtil checks set shadow
 * connectivity and telephony state, then read back its categories, states and platform ids.
 */
package com.belreza.h5.game;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.belreza.h5.game.utils.NetworkUtil;
import com.belreza.h5.game.utils.ResourcesUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameViewTest {

    private WebViewActivity activity;
    private WebView view;

    /**
     * Each call relaunches the app and replaces activity and view, so a test can change settings
     * and start again.
     */
    private void start() throws Exception {
        activity = TestSupport.startApp().get();
        view = TestSupport.systemView(activity.mWebView);
        TestSupport.waitFor(() -> shadowOf(view).getLastLoadedUrl() != null);
    }

    private boolean navigate(String url) throws Exception {
        // Calls the client's override hook directly; true means the client handled the URL itself
        // by starting an app, showing a toast or loading it in place.
        boolean handled = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        TestSupport.settle();
        return handled;
    }

    @Test
    public void navigationOpensPayAppsAndDialerElseLoadsInPlace() throws Exception {
        start();
        // Payment and dialer schemes must go to an ACTION_VIEW intent carrying the same URL and
        // must not be loaded into the WebView.
        for (String url : new String[]{"weixin://wap/pay?prepayid=1", "alipays://platformapi/startApp?appId=2", "tel:10086"}) {
            assertTrue(navigate(url));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
            assertFalse(url.equals(shadowOf(view).getLastLoadedUrl()));
        }
        // A plain http URL is loaded in the view itself and starts no activity.
        String page = "http://127.0.0.1:1/next.html";
        assertTrue(navigate(page));
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // no wallet app installed: a toast, and the game stays
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(navigate("weixin://wap/pay?prepayid=3"));
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(navigate("alipays://platformapi/startApp?appId=4"));
        assertEquals("未安装支付宝，请安装支付宝再支付", ShadowToast.getTextOfLatestToast());
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void qqChatOpensQqOrToastsAndStaysOnPage() throws Exception {
        start();
        String page = shadowOf(view).getLastLoadedUrl();
        // This test leaves activity checks off. So the toast and the absence of a started activity
        // must come from the client's own check for a handler.
        String qq = "mqqwpa://im/chat?chat_type=wpa&uin=1";
        assertTrue(navigate(qq));
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(page, shadowOf(view).getLastLoadedUrl());

        // Registering a resolver for exactly qq2 lets that URL start an activity, while the page
        // still stays where it was.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.tencent.mobileqq";
        info.activityInfo.name = "com.tencent.mobileqq.Chat";
        String qq2 = qq + "2";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(qq2)), info);
        assertTrue(navigate(qq2));
        assertEquals(qq2, shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void alertShowsMessageWindowClosedOnlyByOk() throws Exception {
        start();
        // The result's receiver does nothing; only the window is checked.
        JsResult result = new JsResult(r -> { });
        // Returning true tells the WebView that the client shows its own alert window.
        assertTrue(shadowOf(view).getWebChromeClient().onJsAlert(view, "http://127.0.0.1/", "金币不足", result));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The alert is a custom full-screen dialog with the fixed title "提示" and the page's
        // message as its body.
        assertEquals("com.belreza.h5.game.view.ChannelMessageWindow", dialog.getClass().getName());
        assertEquals(ResourcesUtil.styleId("wd_full_screen_dialog"), ((ContextThemeWrapper) dialog.getContext()).getThemeResId());
        assertEquals("提示", text(dialog, "wd_tv_message_popupwindow_title"));
        assertEquals("金币不足", text(dialog, "wd_tv_message_popupwindow_info"));
        // Back key down and up must leave the window open; only the OK view closes it.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        dialog.findViewById(ResourcesUtil.viewId("wd_tv_message_popupwindow_ok")).performClick();
        assertFalse(dialog.isShowing());
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(ResourcesUtil.viewId(id))).getText().toString();
    }

    @Test
    public void confirmAndPromptAnswerThePage() throws Exception {
        start();
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        // Positive must confirm and neutral must cancel, with the labels "确定" and "取消".
        int[] answer = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL};
        for (int button : answer) {
            JsResult result = new JsResult(r -> { });
            assertTrue(chrome.onJsConfirm(view, "http://127.0.0.1/", "确认购买?", result));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("对话框", shadowOf(dialog).getTitle().toString());
            assertEquals("确认购买?", shadowOf(dialog).getMessage().toString());
            assertEquals(button == AlertDialog.BUTTON_POSITIVE ? "确定" : "取消", dialog.getButton(button).getText().toString());
            dialog.getButton(button).performClick();
            TestSupport.settle();
            // getResult tells which button answered the page: true only for positive.
            assertEquals(button == AlertDialog.BUTTON_POSITIVE, result.getResult());
        }

        JsPromptResult prompt = new JsPromptResult(r -> { });
        // The prompt's default text fills the EditText, and the edited text is what the page gets
        // back on positive.
        assertTrue(chrome.onJsPrompt(view, "http://127.0.0.1/", "昵称", "玩家1", prompt));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = (EditText) shadowOf(dialog).getView();
        assertEquals("玩家1", field.getText().toString());
        field.setText("勇者");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertTrue(prompt.getResult());
        assertEquals("勇者", prompt.getStringResult());

        // dismissed by a touch outside: the page's prompt still ends
        JsPromptResult dismissed = new JsPromptResult(r -> { });
        assertTrue(chrome.onJsPrompt(view, "http://127.0.0.1/", "昵称", "", dismissed));
        // Cancelling the dialog must cancel the JsPromptResult, which the shadow records.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        TestSupport.settle();
        assertTrue(shadowOf(dismissed).wasCancelled());
    }

    /**
     * Builds a minimal request with one custom header, so the tests can see whether headers are
     * passed on to the origin.
     */
    private WebResourceResponse intercept(String url, String method) {
        return shadowOf(view).getWebViewClient().shouldInterceptRequest(view, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return method; }
            public Map<String, String> getRequestHeaders() { return Collections.singletonMap("X-Game", "1"); }
        });
    }

    private static String body(WebResourceResponse response) throws Exception {
        // Reads the whole response stream and decodes it as UTF-8.
        return new String(response.getData().readAllBytes(), "UTF-8");
    }

    @Test
    public void offlineCacheAnswersFromAssetsThenDisk() throws Exception {
        // Counts hits on the origin, to show that a later request is served from the disk copy.
        AtomicInteger fetched = new AtomicInteger();
        String[] header = new String[1];
        // Port 0 lets the OS pick a free port, which is read back below to build base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.js", exchange -> {
            fetched.incrementAndGet();
            header[0] = exchange.getRequestHeaders().getFirst("X-Game");
            byte[] js = "var level=1;".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, js.length);
            exchange.getResponseBody().write(js);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            start();
            // index.html is answered with the bundled static/index.html asset as text/html.
            WebResourceResponse page = intercept(base + "/index.html", "GET");
            assertEquals("text/html", page.getMimeType());
            assertEquals(new String(activity.getAssets().open("static/index.html").readAllBytes(), "UTF-8"), body(page));

            // app.js is fetched from the origin with the page's X-Game header passed on, and
            // returned with status 200 and a JavaScript MIME type.
            WebResourceResponse js = intercept(base + "/app.js", "GET");
            assertEquals("application/javascript", js.getMimeType());
            assertEquals(200, js.getStatusCode());
            assertEquals("var level=1;", body(js));
            assertEquals("1", header[0]);
        } finally {
            // The server is stopped before the next app.js request, so that answer must come from
            // the saved copy, and fetched stays at 1.
            server.stop(0);
        }
        assertEquals("var level=1;", body(intercept(base + "/app.js", "GET")));
        assertEquals(1, fetched.get());

        // Null lets the WebView load on its own. That holds for a POST to the cached app.js and
        // for GETs with no cached copy once the origin is down.
        assertNull(intercept(base + "/api/login", "GET"));
        assertNull(intercept(base + "/app.js", "POST"));
        assertNull(intercept(base + "/missing.css", "GET"));
    }

    @Test
    public void networkModeFallsBackToCacheWhenOfflineOrNoNetwork() throws Exception {
        start();
        // The cache mode is LOAD_CACHE_ELSE_NETWORK whether or not a network is connected.
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, view.getSettings().getCacheMode());

        ConnectivityManager cm = (ConnectivityManager) ChannelH5Application.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks both mobile and wifi as disconnected before relaunching.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        assertFalse(NetworkUtil.isNetworkConnected());
        start();
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, view.getSettings().getCacheMode());
    }

    @Test
    public void orientationFollowsSettingAndWindowIsFullScreen() throws Exception {
        start();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        int flags = activity.getWindow().getAttributes().flags;
        // Only these three bits are checked, so other window flags may also be set.
        int wanted = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        assertEquals(wanted, flags & wanted);
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());

        TestSupport.settings().putString("YQFM_ORIENTATION", "portrait");
        start();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void networkUtilAnswersFromConnectivityAndTelephony() {
        Context context = ChannelH5Application.getContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set to a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(NetworkUtil.NETWORK_WIFI, NetworkUtil.getNetWorkState(context));
        assertEquals("WIFI网络", NetworkUtil.getNetworkCategory(context));
        assertTrue(NetworkUtil.isWifiConnected());
        assertFalse(NetworkUtil.isMobileConnected());

        // Mobile subtypes map to labels: GPRS gives 2g, UMTS gives 3g, LTE gives 4g, and NR falls
        // to the unknown-network label.
        int[] subtypes = {TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_UMTS,
                TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_NR};
        String[] names = {"2g网络", "3g网络", "4g网络", "未知网络"};
        for (int i = 0; i < subtypes.length; i++) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, subtypes[i], true, NetworkInfo.State.CONNECTED));
            assertEquals(names[i], NetworkUtil.getNetworkCategory(context));
        }
        assertEquals(NetworkUtil.NETWORK_MOBILE, NetworkUtil.getNetWorkState(context));
        assertTrue(NetworkUtil.isMobileConnected());
        assertFalse(NetworkUtil.isWifiConnected());

        // With no active network, the state is NONE, isConnected returns NET_NO and the category
        // is the no-connection label.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(NetworkUtil.NETWORK_NONE, NetworkUtil.getNetWorkState(context));
        assertEquals(NetworkUtil.NetState.NET_NO, NetworkUtil.isConnected(context));
        assertEquals("没有网络连接", NetworkUtil.getNetworkCategory(context));
        assertFalse(NetworkUtil.isMobileConnected());

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // SIM operator codes map to platform ids: "46000" and "46002" give 1, "46001" gives 2,
        // "46003" gives 3, and any other code or an empty one gives 0.
        String[] operators = {"46000", "46002", "46001", "46003", "310260", ""};
        int[] platforms = {1, 1, 2, 3, 0, 0};
        for (int i = 0; i < operators.length; i++) {
            shadowOf(tm).setSimOperator(operators[i]);
            assertEquals(platforms[i], NetworkUtil.getPlatform(context));
        }

        // this platform's SignalStrength text is not a list of numbers
        NetworkUtil.getPhoneState(context);
        // No assertion follows; the check is that delivering a signal update and idling the main
        // looper throw nothing.
        shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().build());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}

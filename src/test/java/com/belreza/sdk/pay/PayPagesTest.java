/*
 * Robolectric tests that drive the in-app pay pages end to end. open() starts the game activity
 * through TestSupport, calls PayContainerActivity.Pay and builds the container from the intent
 * that call starts, keeping its WebView in web and the object registered under "H5API" in api.
 * Tests pass JSON strings to api.invoke, run the main looper with idle(), and read the container's
 * reply back from the last loaded "javascript:fn('json');" URL with js(). The orderInfo step hands
 * off to PayWebViewActivity, whose WebViewClient navigate() feeds http, tel and app-scheme URLs.
 * Started intents are taken one at a time from the application's queue with next(), and
 * MiniProgram records the last provider query in a static field.
 */
package com.belreza.sdk.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.belreza.h5.game.TestSupport;
import com.belreza.h5.game.WebViewActivity;
import com.belreza.sdk.pay.activity.PayContainerActivity;
import com.belreza.sdk.pay.activity.PayWebViewActivity;
import com.belreza.sdk.pay.bean.TempPayParam;
import com.belreza.sdk.view.CommonDialog;
import com.vivo.sdk.user.view.LoadingProgressDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric shadows the activities, dialogs, toasts and WebViews, so the tests can read loaded
 * URLs, added JavaScript interfaces and started intents without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPagesTest {

    /**
     * Sent as "refer" with orderInfo and put in webPage intents; the tests expect it back as the
     * next intent's "Referer" extra and as the header of loads the page makes.
     */
    private static final String REFER = "http://127.0.0.1/shop/";

    /**
     * Set by open(): the container activity, its WebView (the first child of the content root's
     * first child), and the JavaScript interface object.
     */
    private PayContainerActivity pay;
    private WebView web;
    private PayH5Api api;

    /**
     * Follows the whole container flow: the settings pay URL loads, the page-finished hook sends
     * getPramer, payway 2 shows a loading dialog and sends a signed getOrderParamer, and orderInfo
     * hides the dialog, starts PayWebViewActivity and finishes the container.
     */
    @Test
    public void containerPaysThroughPage() throws Exception {
        open();
        assertEquals(TestSupport.settings().getString("YQFM_PAY_URL"), shadowOf(web).getLastLoadedUrl());
        pageFinished();
        // The values echo the TempPayParam built in open(): amount 1200, account "tester", and
        // subject taken from the product name rather than the product id.
        JSONObject pramer = js("getPramer");
        assertEquals(1200, pramer.getInt("amount"));
        assertEquals("60钻石", pramer.getString("subject"));
        assertEquals("tester", pramer.getString("account"));
        assertEquals(1001, pramer.getInt("appId"));

        // payWay asks for an order; the loading dialog it opens stays up until orderInfo arrives,
        // which the assertion after that call checks.
        api.invoke("{\"method\":\"payWay\",\"payway\":2}");
        idle();
        LoadingProgressDialog loading = (LoadingProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        JSONObject order = js("getOrderParamer");
        assertEquals("addOrderInfo", order.getString("method"));
        // In the order call every number arrives as a string ("1200", "2", "1001"), unlike
        // getPramer, where amount and appId are ints.
        assertEquals("1200", order.getString("amount"));
        assertEquals("s1", order.getString("sessionId"));
        assertEquals("2", order.getString("payway"));
        assertEquals("1001", order.getString("appId"));
        assertSigned(order, "appType", "channelId", "imei", "time", "productDesc");

        // An http orderInfo with payway 2 is not loaded in the container; it goes to
        // PayWebViewActivity together with the refer value.
        api.invoke("{\"method\":\"orderInfo\",\"payway\":2,\"orderInfo\":\"http://127.0.0.1/o?id=1\",\"refer\":\"" + REFER + "\"}");
        idle();
        assertFalse(loading.isShowing());
        Intent next = next();
        assertEquals(PayWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/o?id=1", next.getStringExtra("htmlString"));
        assertEquals(REFER, next.getStringExtra("Referer"));
        assertTrue(pay.isFinishing());
    }

    /**
     * The PayWebViewActivity is built from the very intent that orderInfo started, so its extras
     * go through unchanged.
     */
    @Test
    public void webPageLoadsOrderWithReferer() throws Exception {
        open();
        pageFinished();
        api.invoke("{\"method\":\"orderInfo\",\"payway\":2,\"orderInfo\":\"http://127.0.0.1/o\",\"refer\":\"" + REFER + "\"}");
        idle();
        PayWebViewActivity page = Robolectric.buildActivity(PayWebViewActivity.class, next()).setup().get();
        ShadowWebView view = shadowOf((WebView) page.findViewById(id("web_view")));
        assertEquals("http://127.0.0.1/o", view.getLastLoadedUrl());

        // A tenpay pay URL is loaded again by the client together with the Referer header taken
        // from the intent extra; the next assertion reads the headers of that load.
        navigate(page, "https://wx.tenpay.com/cgi-bin/pay?prepay_id=1");
        assertEquals("https://wx.tenpay.com/cgi-bin/pay?prepay_id=1", view.getLastLoadedUrl());
        assertEquals(REFER, view.getLastAdditionalHttpHeaders().get("Referer"));
        // Other http URLs are loaded by the client as well; only the tenpay load has its headers
        // checked.
        navigate(page, "http://127.0.0.1/next");
        assertEquals("http://127.0.0.1/next", view.getLastLoadedUrl());
        assertFalse(page.isFinishing());
        page.findViewById(id("title_close")).performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * Covers the invoke paths that must not navigate: input that isn't JSON, payway 1 with no app
     * to handle it (a toast and no started activity), and a sign request answered through getSign.
     */
    @Test
    public void invokeBranches() throws Exception {
        open();
        pageFinished();
        // Kept so the container can be shown not to have loaded anything for the bad JSON or for
        // payway 1.
        String loaded = shadowOf(web).getLastLoadedUrl();
        // invoke must swallow the parse failure; an exception here would fail the test.
        api.invoke("not json");
        api.invoke("{\"method\":\"orderInfo\",\"payway\":1,\"orderInfo\":\"<p>wx</p>\"}");
        idle();
        assertEquals(loaded, shadowOf(web).getLastLoadedUrl());
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        assertFalse(pay.isFinishing());

        api.invoke("{\"method\":\"sign\",\"orderId\":\"o9\"}");
        idle();
        JSONObject sign = js("getSign");
        assertEquals("o9", sign.getString("orderId"));
        assertEquals("1001", sign.getString("appId"));
        // The nonce is expected to be 16 characters long; its content isn't checked.
        assertEquals(16, sign.getString("nonceStr").length());
        assertSigned(sign, "imei", "mac", "time");
    }

    /**
     * Checks the page-facing API: loadingHandler 1 and 0 show and hide the loading dialog,
     * openUrl, toastApi, and close together with the back key.
     */
    @Test
    public void pageApi() throws Exception {
        open();
        api.loadingHandler(1);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        api.loadingHandler(0);
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        api.openUrl("{\"url\":\"http://127.0.0.1/help\"}");
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/help", view.getDataString());
        // A content: URL must start no activity, so next() has to return null.
        api.openUrl("{\"url\":\"content://com.other.app/accounts\"}");
        assertNull(next());

        api.toastApi("支付成功");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        int shown = ShadowToast.shownToastCount();
        // Counting toasts, because the latest text would still be the previous one if an empty
        // message were silently dropped.
        api.toastApi("");
        assertEquals(shown, ShadowToast.shownToastCount());

        // With history, close() goes back once and keeps the container; only with no history does
        // back finish it.
        shadowOf(web).setCanGoBack(true);
        api.close();
        idle();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(pay.isFinishing());
        shadowOf(web).setCanGoBack(false);
        pay.onBackPressed();
        assertTrue(pay.isFinishing());
    }

    /**
     * The chrome client answers JavaScript alert, confirm and prompt with dialogs; each JsResult
     * is built with a receiver lambda, so done and answer show how the page's call ended.
     */
    @Test
    public void chromeDialogsAnswerPage() throws Exception {
        open();
        // One slot for each dialog's outcome; only done[0] and done[1] are used, since the prompt
        // reports through answer.
        boolean[] done = new boolean[3];
        shadowOf(web).getWebChromeClient().onJsAlert(web, "", "余额不足", new JsResult(r -> done[0] = r.getResult()));
        CommonDialog alert = (CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // The alert uses the CommonDialog layout, so its texts are read by resource name from the
        // app package.
        assertEquals("提示", text(alert, "wd_tv_message_popupwindow_title"));
        assertEquals("余额不足", text(alert, "wd_tv_message_popupwindow_info"));
        assertEquals("确定", text(alert, "wd_tv_message_popupwindow_ok"));
        alert.findViewById(id("wd_tv_message_popupwindow_ok")).performClick();
        assertFalse(alert.isShowing());
        assertTrue(done[0]);

        shadowOf(web).getWebChromeClient().onJsConfirm(web, "", "确认支付?", new JsResult(r -> done[1] = r.getResult()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(done[1]);

        String[] answer = new String[1];
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "", "数量", "1",
                new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult()));
        // The prompt dialog's view is the EditText; its default "1" is replaced, so the answer
        // proves the typed text is the one returned.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(prompt).getView()).setText("3");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("3", answer[0]);

        // dismissed by a touch outside: the page's prompt still ends
        JsPromptResult dismissed = new JsPromptResult(r -> { });
        // A cancelled dialog has to cancel the JsPromptResult; wasCancelled is what shows it.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "", "数量", "1", dismissed);
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertTrue(shadowOf(dismissed).wasCancelled());
    }

    /**
     * With an htmlString extra the page loads the HTML as data (the '#' and '%' must arrive
     * unchanged) and never calls loadUrl; with null it loads nothing.
     */
    @Test
    public void webPageSources() throws Exception {
        String html = "<html><form action=\"#pay\">100% ok</form></html>";
        PayWebViewActivity page = webPage(html);
        ShadowWebView view = shadowOf((WebView) page.findViewById(id("web_view")));
        assertEquals(html, view.getLastLoadDataWithBaseURL().data);
        assertNull(view.getLastLoadedUrl());
        // Only some keys close the page; a volume key must leave it open.
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(page.isFinishing());
        page.findViewById(id("title_goback")).performClick();
        assertTrue(page.isFinishing());

        view = shadowOf((WebView) webPage(null).findViewById(id("web_view")));
        assertNull(view.getLastLoadDataWithBaseURL());
        assertNull(view.getLastLoadedUrl());
    }

    /**
     * weixin app-pay URLs become an explicit intent with pay extras and a checksum; weixin wap
     * URLs are opened as they are; fgpay URLs become a provider query.
     */
    @Test
    public void wechatSchemes() throws Exception {
        // Registers MiniProgram under this authority so the fgpay query at 350 reaches it and its
        // arguments can be read.
        Robolectric.buildContentProvider(MiniProgram.class).create("com.tencent.mm.sdk.comm.provider");
        PayWebViewActivity page = webPage(null);
        // The query fields map to extras: partnerId p1, prepayId pp1, nonceStr n1, timeStamp 99
        // and sign s1, while the appid wx77 comes from the path after app/.
        navigate(page, "weixin://app/wx77/pay/?nonceStr=n1&package=Sign%3DWXPay&partnerId=p1&prepayId=pp1&timeStamp=99&sign=s1");
        Intent wx = next();
        assertEquals("com.tencent.mm.plugin.base.stub.WXPayEntryActivity", wx.getComponent().getClassName());
        assertEquals("wx77", wx.getStringExtra("_wxapi_payreq_appid"));
        assertEquals("p1", wx.getStringExtra("_wxapi_payreq_partnerid"));
        assertEquals("pp1", wx.getStringExtra("_wxapi_payreq_prepayid"));
        assertEquals("n1", wx.getStringExtra("_wxapi_payreq_noncestr"));
        assertEquals("99", wx.getStringExtra("_wxapi_payreq_timestamp"));
        assertEquals("s1", wx.getStringExtra("_wxapi_payreq_sign"));
        assertArrayEquals(WeixinEncryptUtils.buildSignBytes(null, 603979778, page.getPackageName()),
                wx.getByteArrayExtra("_mmessage_checksum"));
        // After the app-pay launch the page stays open, unlike the wap and fgpay cases below.
        assertFalse(page.isFinishing());

        navigate(page, "weixin://wap/pay?prepayid=pp2");
        assertEquals("weixin://wap/pay?prepayid=pp2", next().getDataString());
        assertTrue(page.isFinishing());

        page = webPage(null);
        navigate(page, "fgpay://appId=wx88&lcxId=gh_1&path=pages/pay?id=5&type=0");
        // The path keeps its own "?id=5" and gets "&gameName=" plus the application label
        // appended; type "0" comes last.
        assertEquals(Arrays.asList("wx88", "gh_1", "pages/pay?id=5&gameName="
                + page.getString(page.getApplicationInfo().labelRes), "0"), Arrays.asList(MiniProgram.args));
        assertTrue(page.isFinishing());
    }

    /**
     * tel: always opens; mqqwpa and alipays open only when an activity handles the scheme, and
     * otherwise a toast appears.
     */
    @Test
    public void appSchemes() throws Exception {
        PayWebViewActivity page = webPage(null);
        navigate(page, "tel:4001234");
        Intent dial = next();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:4001234", dial.getDataString());

        navigate(page, "mqqwpa://im/chat?uin=1");
        assertNull(next());
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
        install("mqqwpa");
        navigate(page, "mqqwpa://im/chat?uin=1");
        assertEquals("mqqwpa://im/chat?uin=1", next().getDataString());
        assertFalse(page.isFinishing());

        navigate(page, "alipays://platformapi/startApp?id=1");
        assertNull(next());
        assertEquals("未安装支付宝，请安装支付宝再支付", ShadowToast.getTextOfLatestToast());
        // Unlike mqqwpa, a missing alipays handler still finishes the page.
        assertTrue(page.isFinishing());

        install("alipays");
        // A new page is needed because the previous one has already finished.
        page = webPage(null);
        navigate(page, "alipays://platformapi/startApp?id=1");
        assertEquals("alipays://platformapi/startApp?id=1", next().getDataString());
        assertTrue(page.isFinishing());
    }

    // The pay page as TempPayCenter starts it from the game page
    private void open() throws Exception {
        // startApp starts the server and resets the SDK singletons, so each test pays from a fresh
        // SDK state.
        WebViewActivity game = TestSupport.startApp().get();
        TempPayParam p = new TempPayParam();
        p.setUid("7");
        p.setAccount("tester");
        p.setSessionId("s1");
        p.setAmount(1200);
        p.setProductId("p1");
        p.setProductName("60钻石");
        p.setCpOrderNo("cp1");
        p.setRoleId("r1");
        p.setRoleName("hero");
        p.setServerId("z1");
        while (next() != null) ;
        PayContainerActivity.Pay(game, p);
        pay = Robolectric.buildActivity(PayContainerActivity.class, next()).setup().get();
        ViewGroup box = (ViewGroup) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
        web = (WebView) box.getChildAt(0);
        // The same object the container added through addJavascriptInterface, so calling it acts
        // as the page would.
        api = (PayH5Api) shadowOf(web).getJavascriptInterface("H5API");
    }

    /**
     * Fires onPageFinished for the last loaded URL; the tests read the getPramer call only after
     * this.
     */
    private void pageFinished() {
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        idle();
    }

    /**
     * Starts PayWebViewActivity directly with the given htmlString, which may be null, and the
     * REFER Referer, bypassing the container.
     */
    private PayWebViewActivity webPage(String html) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayWebViewActivity.class)
                .putExtra("htmlString", html).putExtra("Referer", REFER);
        return Robolectric.buildActivity(PayWebViewActivity.class, intent).setup().get();
    }

    /**
     * The client must claim the URL (return true), so any load seen afterwards was made by the
     * client itself and not by the WebView's own navigation.
     */
    private void navigate(Activity page, String url) {
        WebView view = page.findViewById(id("web_view"));
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
        idle();
    }

    /**
     * Strips "javascript:fn('" and the trailing "');" (3 chars), then undoes the escapes: quotes
     * first, then doubled backslashes; e.g. javascript:getSign('{"a":"it\'s"}'); gives
     * {"a":"it's"}.
     */
    private JSONObject js(String function) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        String head = "javascript:" + function + "('";
        assertTrue(url, url.startsWith(head) && url.endsWith("');"));
        return new JSONObject(url.substring(head.length(), url.length() - 3).replace("\\'", "'").replace("\\\\", "\\"));
    }

    // The signing rule: sorted k=v joined with & plus the app key, MD5 hex
    private static void assertSigned(JSONObject data, String... keys) throws Exception {
        // Each listed key must be non-empty; then every field except sign goes through a TreeMap
        // in key order, e.g. {appId:"1001", amount:"1200"} gives "amount=1200&appId=1001" followed
        // by the app key.
        for (String key : keys) {
            assertFalse(key, data.getString(key).isEmpty());
        }
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Iterator<String> it = data.keys(); it.hasNext(); ) {
            String key = it.next();
            sorted.put(key, data.getString(key));
        }
        // Taken out so the signature isn't part of the signed text; if it is missing the value is
        // null and the final assertion fails.
        String sign = sorted.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (String key : sorted.keySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(key).append('=').append(sorted.get(key));
        }
        sb.append(TestSupport.settings().get("YQFM_APPKEY"));
        byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
        // %032x restores leading zeros that BigInteger drops, so the text matches a 32-digit
        // lowercase MD5 hex.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);
    }

    /**
     * Registers an activity with a VIEW, DEFAULT and BROWSABLE filter for the scheme, so the
     * package manager resolves such URLs; before this call the page reports the app as not
     * installed.
     */
    private static void install(String scheme) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName handler = new ComponentName("app." + scheme, "app." + scheme + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    /**
     * Takes the oldest unread started intent, or null when none is left; each call uses one up.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Ids are looked up by name in the application's package, since the layouts come from the
     * app's resources.
     */
    private static int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private static String text(CommonDialog dialog, String name) {
        return ((TextView) dialog.findViewById(id(name))).getText().toString();
    }

    /**
     * Runs only what is already queued on the main looper; unlike TestSupport.waitFor it doesn't
     * wait for background requests.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The WeChat provider the mini-program query goes to
    public static class MiniProgram extends ContentProvider {
        /**
         * Holds the selectionArgs of the last query; static because Robolectric creates the
         * provider and the test has no reference to it.
         */
        static String[] args;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            args = selectionArgs;
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}

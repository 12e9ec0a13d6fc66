/*
 * Robolectric tests that drive the game WebView activity through its JavaScript bridge object.
 * They check what reaches the page, the local SdkServer, the channel and SDK logs and the Android
 * shadows. start launches the app, takes the bridge registered as YQH5Api and waits for the first
 * page load. Helpers read ShadowLog output by tag, wait for server requests and click the latest
 * AlertDialog. Many assertions match exact log text such as "onResult. code=11", so those message
 * formats are part of what the tests pin down.
 */
package com.belreza.h5.game;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.belreza.sdk.TempGameCenter;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.antiaddiction.TempAntiAddiction;
import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.bean.ShareParams;
import com.belreza.sdk.bean.WithdrawBean;
import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.deviceInfor.TempPostDeviceInfo;
import com.belreza.sdk.inter.IAuthorizationListener;
import com.belreza.sdk.inter.IWithdrawListener;
import com.belreza.sdk.pay.TempPayCenter;
import com.belreza.sdk.pay.activity.PayContainerActivity;
import com.belreza.sdk.pay.bean.TempPayParam;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.PhoneUtils;
import com.vivo.sdk.mv.ChannelProxyApplication;
import com.vivo.sdk.mv.ChannelSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Pattern;

import server.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /**
     * Purchase JSON for the bridge: price 600 with buyNum 2, which the pay tests expect to become
     * amount and money 1200.
     */
    private static final String PAY = "{\"productId\":\"p1\",\"productName\":\"gem\",\"price\":600,\"buyNum\":2,"
            + "\"orderID\":\"cp1\",\"roleId\":\"r1\",\"roleName\":\"Ann\",\"serverId\":\"s1\",\"serverName\":\"S1\"}";

    /**
     * Set by start and replaced on each call, so a test that restarts works with the new activity,
     * view and bridge.
     */
    private ActivityController<WebViewActivity> c;
    private WebViewActivity a;
    private ShadowWebView web;
    private SdkManager api;

    @Before
    public void logsOn() {
        // Logging has to be on because many assertions read ShadowLog output.
        LogUtils.logEnabled = true;
    }

    private void start() throws Exception {
        c = TestSupport.startApp();
        a = c.get();
        web = shadowOf(TestSupport.systemView(a.mWebView));
        // The page's JavaScript calls arrive on this object; the tests call its methods directly
        // instead of running script.
        api = (SdkManager) web.getJavascriptInterface("YQH5Api");
        // Waiting for the first load keeps later URL comparisons from starting with a null value.
        TestSupport.waitFor(() -> web.getLastLoadedUrl() != null);
    }

    /**
     * Joins every message logged under the tag, one per line, so tests can search for substrings
     * or count repeats.
     */
    private static String logs(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    private static int count(String text, String part) {
        // With limit -1, split keeps trailing empty pieces, so the piece count minus one is the
        // number of occurrences; "a,b," split on "," gives 3 pieces, count 2. Pattern.quote makes
        // characters such as "." or "(" match literally.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The lambda rereads lastParams on each poll. The wait ends only when the latest
     * device/activate request carries this device's IMEI and the expected activation value, and
     * the method then returns that request's parameters.
     */
    private Map<String, String> activation(String expected) throws Exception {
        SdkServer server = TestSupport.server();
        String imei = PhoneUtils.getPhoneIMEI(a);
        TestSupport.waitFor(() -> {
            Map<String, String> p = server.lastParams("device/activate");
            return p != null && imei.equals(p.get("imei")) && expected.equals(p.get("activation"));
        });
        return server.lastParams("device/activate");
    }

    private AlertDialog clickDialog(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Idling the main looper runs the click handler and any work it posts before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Signs in through the page's bridge and returns the JSON handed to toGame. */
    private JSONObject login(String name) throws Exception {
        String before = web.getLastLoadedUrl();
        api.login();
        // The login dialog's custom view is the EditText where the user name is typed.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        // Compares references, so any newly loaded URL string ends the wait, even one whose text
        // equals the previous URL.
        TestSupport.waitFor(() -> web.getLastLoadedUrl() != before);
        String url = web.getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:toGame('") && url.endsWith("')"));
        // Strips the "javascript:toGame('" prefix and the trailing "')" to parse the argument;
        // javascript:toGame('{"uid":5}') yields {"uid":5}.
        return new JSONObject(url.substring("javascript:toGame('".length(), url.length() - 2));
    }

    @Test
    public void startLoadsGameAndReportsDevice() throws Exception {
        // The manifest application must be ChannelH5Application, and it must return itself as the
        // static context.
        assertTrue(app() instanceof ChannelH5Application);
        assertEquals(app(), ChannelH5Application.getContext());
        start();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertTrue(logs("SPGameController").contains("flag=1"));
        // The page URL is H5URL followed by appId, appType and an rd value of exactly ten digits,
        // such as "?appId=1001&appType=1&rd=0123456789".
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().matches(
                Pattern.quote(TestSupport.settings().getString("H5URL")) + "\\?appId=1001&appType=1&rd=\\d{10}"));
        assertTrue(api != null);
        // The first launch reports activation 1 with the configured app id and version code.
        Map<String, String> p = activation("1");
        assertEquals("1001", p.get("appID"));
        assertEquals("10000", p.get("versionCode"));

        // Changing YQFM_ORIENTATION and launching again checks the portrait mapping, and this
        // second launch reports activation 2.
        TestSupport.settings().putString("YQFM_ORIENTATION", "portrait");
        start();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        activation("2");
    }

    @Test
    public void activationRenewsAfter30Days() throws Exception {
        start();
        activation("1");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long day = 24L * 3600 * 1000;
        // Each pair is {days back, expected activation}: a stored date 30 days ago still gives 2,
        // while 32 days ago gives 1 again.
        for (int[] k : new int[][]{{30, 2}, {32, 1}}) {
            // Writes activationDate in yyyy-MM-dd form; commit writes synchronously, so the post
            // below reads the new date.
            app().getSharedPreferences(TempConstants.SP_FILE_ACTIVATION, 0).edit()
                    .putString("activationDate", sdf.format(new Date(System.currentTimeMillis() - k[0] * day))).commit();
            // Posts directly instead of relaunching, so only the stored date changes between
            // rounds.
            new TempPostDeviceInfo(a).postToService();
            activation(String.valueOf(k[1]));
        }
    }

    @Test
    public void loginHandsTokenToPage() throws Exception {
        start();
        JSONObject alice = login("alice");
        // The toGame payload carries appID 1001, zero uuid and logicId, spId 1, and the SDK's
        // current user token.
        assertEquals(1001, alice.getInt("appID"));
        assertEquals(0, alice.getInt("uuid"));
        assertEquals(0, alice.getInt("logicId"));
        assertEquals(1, alice.getInt("spId"));
        assertEquals(TempSDK.getInstance().getUToken().getuToken(), alice.getString("token"));
        // The name typed in the dialog reaches the token request inside its extension field.
        assertTrue(TestSupport.server().lastParams("user/getToken").get("extension").contains("username=alice"));

        // With history available, logging in again must go back once in the WebView and log code 8
        // to the init log.
        web.setCanGoBack(true);
        JSONObject bob = login("bob");
        assertTrue(logs("initSdk").contains("onResult. code=8"));
        assertEquals(1, web.getGoBackInvocations());
        // Different names map to different uids, and repeating a name returns the same uid.
        assertNotEquals(alice.getInt("uid"), bob.getInt("uid"));
        assertEquals(alice.getInt("uid"), login("alice").getInt("uid"));
    }

    @Test
    public void emptyNameAndWrongSignGiveNoToken() throws Exception {
        start();
        String page = web.getLastLoadedUrl();
        api.login();
        // Confirming with an empty name loads nothing new and logs the channel login failure as
        // code 5, not code 4.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        TestSupport.settle();
        assertEquals(page, web.getLastLoadedUrl());
        assertFalse(logs("initSdk").contains("code=4"));
        assertTrue(logs("initSdk").contains("onResult. code=5msg=channel sdk login fail"));

        // A wrong YQFM_APPKEY makes the server reply with a sign error, after which neither a
        // token nor the identified state is kept.
        TestSupport.settings().putString("YQFM_APPKEY", "wrong");
        api.login();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("alice");
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> logs("TempSDK").contains("sign error"));
        TestSupport.settle();
        assertNull(TempSDK.getInstance().getUToken());
        assertFalse(TempGameCenter.isIdentify());
    }

    @Test
    public void logoutStopsTimerAndTellsChannel() throws Exception {
        start();
        login("alice");
        web.setCanGoBack(true);
        // Puts a Timer into TempAntiAddiction's private timer field through reflection, so the
        // test can see logout set it back to null.
        Field f = TempAntiAddiction.class.getDeclaredField("timer");
        f.setAccessible(true);
        f.set(TempAntiAddiction.getInstance(), new Timer());
        api.logout();
        assertNull(f.get(TempAntiAddiction.getInstance()));
        TestSupport.settle();
        // Logout must not go back in the WebView even though history is available.
        assertEquals(0, web.getGoBackInvocations());
    }

    @Test
    public void payStartsPayPageWithServerOrder() throws Exception {
        start();
        JSONObject user = login("alice");
        // Needs the logged-in user from above. The bridge requests a server order and then starts
        // PayContainerActivity with a TempPayParam under the "pay" extra.
        api.pay(PAY);
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(PayContainerActivity.class.getName(), intent.getComponent().getClassName());
        TempPayParam param = (TempPayParam) intent.getSerializableExtra("pay");
        // Amount is price times buyNum: 600 × 2 = 1200, sent to the server as money "1200" along
        // with the user's uid.
        assertEquals(1200, param.getAmount());
        Map<String, String> order = TestSupport.server().lastParams("pay/getOrderID");
        assertEquals("1200", order.get("money"));
        assertEquals(String.valueOf(user.getInt("uid")), order.get("userID"));
        // The order number given to the pay page is a 17-digit value, so it is not the page's own
        // orderID "cp1".
        assertTrue(param.getCpOrderNo(), param.getCpOrderNo().matches("\\d{17}"));
        assertEquals("p1", param.getProductId());
        assertEquals("gem", param.getProductName());
        assertEquals("r1", param.getRoleId());
        assertEquals("Ann", param.getRoleName());
        assertEquals("s1", param.getServerId());

        // Keeps the current pay center so the test can check that destroying the activity replaces
        // the singleton.
        TempPayCenter center = TempPayCenter.getInstance();
        c.pause();
        // Pause and resume must reach the pay layer, each as its latest log line.
        assertTrue(logs("temp pay ==>").endsWith("GameActOnpause\n"));
        c.resume();
        assertTrue(logs("temp pay ==>").endsWith("GameActOnResume\n"));
        c.pause().stop().destroy();
        // After destroy, getInstance returns a different object than the one held above.
        assertNotSame(center, TempPayCenter.getInstance());
    }

    @Test
    public void payRefusedWithoutOrder() throws Exception {
        start();
        // Empty pay JSON is rejected at once with a log entry, before any order request.
        api.pay("");
        assertTrue(logs("TempSDK").contains("支付参数为空"));
        // Paying before login ends with code 11. After login, a wrong app key makes the order
        // request fail, which gives a second code 11 and starts no activity.
        api.pay(PAY);
        TestSupport.waitFor(() -> logs("initSdk").contains("onResult. code=11"));
        login("alice");
        TestSupport.settings().putString("YQFM_APPKEY", "wrong");
        api.pay(PAY);
        TestSupport.waitFor(() -> count(logs("initSdk"), "onResult. code=11") == 2);
        TestSupport.settle();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void channelPayChargesWholeSumAndReportsOutcome() throws Exception {
        start();
        PayParams p = new PayParams();
        // The channel receives price × buyNum divided by 100: 199 × 2 = 398, logged as amount=3.98
        // with the same order id.
        p.setPrice(199);
        p.setBuyNum(2);
        p.setOrderID("o1");
        ChannelSdk.getInstance().pay(p);
        TestSupport.settle();
        assertTrue(logs("SPGameController").contains("pay amount=3.98 orderId=o1"));
        // The channel pay result here is a failure, passed on as code 11 with the channel's
        // message.
        assertTrue(logs("initSdk").contains("onResult. code=11msg=channel sdk pay fail"));
    }

    /**
     * Role JSON that lacks its dataType value and closing brace; tests append e.g. "2}".
     */
    private static final String ROLE = "{\"roleID\":\"r1\",\"roleName\":\"Ann\",\"roleLevel\":\"3\",\"serverID\":7,\"serverName\":\"S7\",\"dataType\":";

    @Test
    public void roleDataReachesChannel() throws Exception {
        start();
        // Page dataType 2 reaches the channel as setGameData type 1, with level, role and server
        // fields copied unchanged.
        api.submiData(ROLE + "2}");
        String log = logs("SPGameController");
        assertTrue(log, log.contains("setGameData type=1 GameData{dataType=1"));
        assertTrue(log, log.contains("level='3'") && log.contains("roleId='r1'") && log.contains("roleName='Ann'")
                && log.contains("serverid='7'") && log.contains("serverName='S7'"));
    }

    @Test
    public void roleDataTypeMapping() throws Exception {
        start();
        // Six submissions follow: full role data with types 3 to 6, then two entries that each
        // lack most role fields.
        for (int t = 3; t <= 6; t++) {
            api.submiData(ROLE + t + "}");
        }
        api.submiData("{\"dataType\":3,\"serverID\":7}");
        api.submiData("{\"dataType\":2,\"roleID\":\"r1\"}");
        String log = logs("SPGameController");
        // Only three setGameData calls result, with channel types 2, 3 and 4 once each, so the
        // other three submissions send nothing.
        assertEquals(log, 3, count(log, "setGameData"));
        for (int t = 2; t <= 4; t++) {
            assertTrue(log, log.contains("setGameData type=" + t + " GameData{dataType=" + t + ",")
                    && count(log, "type=" + t) == 1);
        }
    }

    @Test
    public void toastShowsText() throws Exception {
        start();
        api.toast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitAsksChannel() throws Exception {
        start();
        SecurityManager old = System.getSecurityManager();
        int[] status = {-1};
        // Allows every permission but turns System.exit into a recorded status plus a
        // SecurityException, so the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            api.exit();
            // The negative button cancels the exit prompt and leaves the activity running.
            clickDialog(AlertDialog.BUTTON_NEGATIVE);
            assertFalse(a.isFinishing());
            // The back key opens the same prompt. Confirming finishes the activity and calls
            // System.exit(0), which ends up here as the SecurityException.
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            try {
                clickDialog(AlertDialog.BUTTON_POSITIVE);
            } catch (SecurityException expected) {
            }
        } finally {
            // Restores the previous manager even when an assertion fails, so later tests are not
            // affected.
            System.setSecurityManager(old);
        }
        assertTrue(a.isFinishing());
        assertEquals(0, status[0]);
    }

    @Test
    public void lifecycleReachesChannel() throws Exception {
        start();
        // Drives pause, stop, restart and resume, then passes in an activity result, a permission
        // result and a key event, and finally destroys the activity.
        c.pause().stop().restart().resume();
        a.onActivityResult(7, 1, null);
        a.onRequestPermissionsResult(9, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        c.pause().stop().destroy();
        // Keeps the first word of each channel controller log line, which gives the ordered list
        // of callbacks it saw.
        StringBuilder calls = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SPGameController")) {
            calls.append(item.msg.split(" ")[0]).append(' ');
        }
        // One permission result shows up twice, and the volume-up key press shows up as
        // onBackPressed; both are part of the expected sequence.
        assertEquals("onCreate onStart onResume onPause onStop onRestart onStart onResume onActivityResult "
                + "onRequestPermissionsResult onRequestPermissionsResult onBackPressed onPause onStop onDestroy ", calls.toString());
        assertTrue(logs("SPGameController").contains("requestCode=7 resultCode=1"));
        String app = logs("TempSDK");
        // Each of the two visible phases driven here must log one foreground and one background
        // entry.
        assertEquals(2, count(app, "WebViewActivity) foreground"));
        assertEquals(2, count(app, "WebViewActivity) background"));
    }

    @Test
    public void otherGameCenterCalls() throws Exception {
        // Reads the private proxy application before any activity starts, to check that it already
        // has a base context.
        Field f = ChannelH5Application.class.getDeclaredField("mProxyApplication");
        f.setAccessible(true);
        ChannelProxyApplication proxy = (ChannelProxyApplication) f.get(app());
        assertTrue(proxy.getBaseContext() != null);
        start();
        assertEquals(10000, TempGameCenter.getApkVersionCode());
        assertEquals("1.0.0", TempGameCenter.getApkVersionName());
        assertEquals("0", TempGameCenter.getLogicChannel());
        assertEquals("landscape", TempGameCenter.getOrientation());
        // isGranted follows the shadow application's grant list, so granting CAMERA changes the
        // answer.
        assertFalse(new TempGameCenter().isGranted(Manifest.permission.CAMERA));
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(new TempGameCenter().isGranted(Manifest.permission.CAMERA));
        // Identification and adult flags stay false until a login succeeds.
        assertFalse(TempGameCenter.isIdentify() || TempGameCenter.isAudlt());
        login("alice");
        assertTrue(TempGameCenter.isIdentify() && TempGameCenter.isAudlt());
        boolean[] agreed = {false};
        // The agreement callback runs before showUserAgrement returns, because the flag is checked
        // right after the call.
        TempGameCenter.showUserAgrement(a, () -> agreed[0] = true);
        assertTrue(agreed[0]);
        // None of the three plugin-backed calls has a plugin here, so each only logs its
        // missing-plugin message.
        TempGameCenter.share(new ShareParams());
        TempGameCenter.withdraw(new WithdrawBean(), new IWithdrawListener() {
        });
        TempGameCenter.checkWXAuthorization(new IAuthorizationListener() {
        });
        String log = logs("TempSDK");
        assertTrue(log, log.contains("no share plugin") && log.contains("no withdraw plugin") && log.contains("no WeChat plugin"));
    }
}

/*
 * Adapts the TempSDK framework to SPGameController: framework calls for init, login, pay, exit,
 * lifecycle events and role data become SPGameController calls, and its numeric statuses are
 * turned back into TempSDK result codes. initSDK must run first, since it stores the activity that
 * the lifecycle callbacks and exit use. Login takes two steps: the SPGameController callback fills
 * a VivoLoginBean and hands it to YSDKUserCenter, and the result reaches TempSDK through
 * loginListener, which also keeps the bean so later payments can name the account. The inherited
 * state field moves between inited, logined and default as login results and destroy events
 * arrive.
 */
package com.vivo.sdk.mv;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.sp.sdk.core.SPGameController;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.PayOrder;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.bean.InitResult;
import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.bean.SDKParams;
import com.belreza.sdk.bean.UserExtraData;
import com.belreza.sdk.inter.IActivityCallback;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.h5.game.utils.NetworkUtil;
import com.vivo.sdk.gamecenter.YsdklGameCenter;
import com.vivo.sdk.pay.constant.ChannelPayParam;
import com.vivo.sdk.user.YSDKUserCenter;
import com.vivo.sdk.user.bean.VivoLoginBean;
import com.vivo.sdk.user.interfaces.ILoginListener;

import java.math.BigDecimal;

public class ChannelSdk extends com.belreza.sdk.ChannelSdk implements ILoginListener {


    private static ChannelSdk instance;

    /**
     * Lazily creates one shared instance; ChannelUser reaches all of this behaviour through it, so
     * its fields outlive any single caller.
     */
    public static ChannelSdk getInstance() {
        if (instance == null) {
            synchronized (ChannelSdk.class) {
                if (instance == null) {
                    instance = new ChannelSdk();
                }
            }
        }
        return instance;
    }

    private boolean hasLoginRequest = false;   //是否请求过登录接口
    private String userName;    //用户名

    /**
     * Set only by a successful loginListener call; getChannelPayParam reads its user name as the
     * pay account, or uses an empty string while it is null.
     */
    private VivoLoginBean mYsdkLoginBean;
    /**
     * Stored by initSDK and null until then, so lifecycle forwarding and exit need initSDK to have
     * run.
     */
    private Activity mActivity;


    @Override
    protected void initSdk(final Activity activity) {

        LogUtils.d("channel initSdk");
        // Status 1 reports success to TempSDK with an InitResult built from false; 404 reports
        // code 2; any other status is ignored, so TempSDK hears nothing.
        SPGameController.getInstance().onCreate(activity, null, 1, new InitCallback() {
            @Override
            public void onResult(int status, String msg) {
                switch (status){
                    case 1:
                        LogUtils.d("初始化成功 明日世界");
                        InitResult initResult = new InitResult(false);
                        TempSDK.getInstance().onInitResult(initResult);
                        break;
                    case 404:
                        LogUtils.d("初始化失败 code="+status+" msg="+msg);
                        TempSDK.getInstance().onResult(2, "channel sdk init fail");
                        break;
                }
            }
        });
        // Registered right after init is requested; a logout on the channel side sends code 8 and
        // then TempSDK.onLogout, in that order.
        SPGameController.getInstance().setLogoutListener(new LogoutCallback() {
            @Override
            public void onResult() {
                LogUtils.d("注销登录onResult");
                TempSDK.getInstance().onResult(8,"channel sdk logout success");
                TempSDK.getInstance().onLogout();
            }
        });
    }

    @Override
    public String[] initSDK(Activity activity, SDKParams sdkParams) {
        //保存上下文
        mActivity = activity;
        //初始化sdk
        initSdk(activity);
        return new String[]{"login", "logout", "exit"};
    }

    @Override
    public void setAllSdkListenser() {
        // Each lifecycle event is forwarded with the activity saved by initSDK, not with whichever
        // activity raised it; onCreate, onNewIntent and onConfigurationChanged do nothing, and
        // onKeyDown returns false, leaving the key unconsumed.
        TempSDK.getInstance().setActivityCallback(new IActivityCallback() {
            @Override
            public void onCreate() {

            }

            @Override
            public void onStart() {
                SPGameController.getInstance().onStart(mActivity);
            }

            @Override
            public void onRestart() {
                SPGameController.getInstance().onRestart(mActivity);
            }

            @Override
            public void onResume() {
                LogUtils.d("Channel onResume");
                SPGameController.getInstance().onResume(mActivity);
            }

            @Override
            public void onPause() {
                SPGameController.getInstance().onPause(mActivity);
            }

            @Override
            public void onStop() {
                SPGameController.getInstance().onStop(mActivity);
            }

            @Override
            public void onDestroy() {
                state = SDKState.StateDefault;
                SPGameController.getInstance().onDestroy(mActivity);
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                return false;
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                SPGameController.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
            }

            @Override
            public void onNewIntent(Intent intent) {

            }

            @Override
            public void onBackPressed() {
                LogUtils.d("sssssss onBackPressed");
                SPGameController.getInstance().onBackPressed(mActivity);
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                LogUtils.d("onRequestPermissionsResult===");
                SPGameController.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
            }
        });

    }

    @Override
    public void login() {
        // With no network, checkNetWork has already reported code 0, so login just returns.
        if (!checkNetWork()) return;

        // This object becomes the ILoginListener before the channel login starts, so loginListener
        // is in place for whatever result arrives.
        YsdklGameCenter.setILoginListener(this);

        SPGameController.getInstance().login(new LoginCallback() {
            @Override
            public void onResult(LoginResult loginResult) {
                // Both statuses hand the result over through setUser; the Temp SDK is told about
                // success or failure in loginListener, not here.
                switch (loginResult.getStatus()) {
                    // Status values other than 1 and 404 fall through the switch, so setUser is
                    // not called at all.
                    case 1:
                        userName = loginResult.getUsername();
                        String sessionId = loginResult.getSession_id();
                        long timestamp = loginResult.getTimestamp();
                        String token = loginResult.getToken();
                        loginResult.isIs_real_auth();
                        LogUtils.d("明日世界登录成功：" + "userName=" + userName + " timestamp=" + timestamp + " ");

                        // Only the token, user name and timestamp go into the bean; these are the
                        // fields loginListener later joins into the login parameter string.
                        VivoLoginBean vivoLoginBean = new VivoLoginBean();
                        vivoLoginBean.setAccess_token(token);
                        vivoLoginBean.setUserName(userName);
                        vivoLoginBean.setTimestamp(timestamp);
                        YSDKUserCenter.getInstance().setUser(vivoLoginBean);

                        break;
                    case 404:
                        LogUtils.d("明日世界登录失败："+loginResult.getMsg());
                        YSDKUserCenter.getInstance().setUser(null);
                        break;
                }
            }
        });
    }

    @Override
    public void logout() {
        //ysdk无注销动作
    }

    @Override
    public void pay(PayParams payParams) {
        // Returns here without paying when offline, after checkNetWork has sent code 0.
        if (!checkNetWork()) return;
        ChannelPayParam channelPayParam = getChannelPayParam(payParams);
        LogUtils.d("channelPayParam = " + channelPayParam);
        // getChannelPayParam returns null only for a null payParams, which is reported as code 11,
        // the same code used for cancel and failure.
        if (channelPayParam == null) {
            //生成计费参数失败
            TempSDK.getInstance().onResult(11, "支付参数不能为空");
            return;
        }

        // The total in cents (price × buyNum) is sent in yuan with its fraction, e.g. 199 × 2 → "3.98".
        SPGameController.getInstance().pay(BigDecimal.valueOf(channelPayParam.getAmount(), 2).toPlainString(),
                payParams.getOrderID(),
                payParams.getProductId(),
                payParams.getProductName(),
                new PayCallback() {
                    @Override
                    public void onResult(PayOrder payOrder) {
                        // Success, cancel and failure are passed back to the Temp SDK.
                        switch (payOrder.getStatus()) {
                            // Success is logged twice, through android.util.Log and through
                            // LogUtils, then reported as code 10.
                            case 1:
                                String s = payOrder.toString();
                                Log.i("pay", payOrder.getStatus() + "  " + s);
                                LogUtils.d("pay" + payOrder.getStatus() + "  " + s);
                                TempSDK.getInstance().onResult(10, "channel sdk pay success");
                                break;
                            // Cancel and the 404 failure both report code 11, so TempSDK can tell
                            // the two apart only by the message.
                            case 4:
                                LogUtils.d("取消支付");
                                TempSDK.getInstance().onResult(11, "channel sdk pay cancel");
                                break;
                            // Status 7 is accepted and nothing is reported; statuses other than 1,
                            // 4, 7 and 404 are likewise ignored.
                            case 7:
                                break;
                            case 404:
                                LogUtils.d("支付失败FAILSTATUS: " +payOrder.getStatus() + "MSG: "+payOrder.getMsg());
                                TempSDK.getInstance().onResult(11, "channel sdk pay fail");
                                break;
                        }
                    }
                });
    }

    @Override
    public void exit() {
        // Only status 1 ends the app: the saved activity is finished and then the process exits;
        // any other status leaves the game running with no callback to TempSDK.
        SPGameController.getInstance().exit(new ExitListener() {
            @Override
            public void onExit(int status, String msg) {
                switch (status){
                    case 1:
                        mActivity.finish();
                        System.exit(0);
                        break;
                }
            }
        });
    }

    @Override
    public boolean submitExtraData(UserExtraData userExtraData) {
        // TempSDK data types 2 to 5 map to channel types 1 to 4; each case sets the same number on
        // GameData and passes it to setGameData.
        int type = userExtraData.getDataType();

        // Fields the framework does not supply are sent as fixed values: money "0", and an empty
        // party name, role type and VIP.
        GameData gameData = new GameData();
        gameData.setGamemoney("0");
        gameData.setLevel(userExtraData.getRoleLevel());
        gameData.setPartyName("");
        gameData.setRolechangeTime(userExtraData.getUpdateTime());
        gameData.setRoleCTime(userExtraData.getCreateTime());
        gameData.setRoleId(userExtraData.getRoleID());
        gameData.setRoleName(userExtraData.getRoleName());
        gameData.setRoleType("");
        // Prefixing an empty string turns the server id into text, e.g. 12 becomes "12".
        gameData.setServerid("" + userExtraData.getServerID());
        gameData.setServerName(userExtraData.getServerName());
        gameData.setVip("");
        switch (type) {
            case 2:
                //创建角色
                gameData.setDataType(1);
                SPGameController.getInstance().setGameData(gameData, 1);
                LogUtils.d("submitExtraData TYPE_CREATE_ROLE"+gameData.toString());
                break;
            case 3:
                //进入游戏
                gameData.setDataType(2);
                // Enter-game data is sent only when the role id is non-empty; otherwise it is
                // dropped silently.
                if(!TextUtils.isEmpty(gameData.getRoleId())){
                    SPGameController.getInstance().setGameData(gameData, 2);
                    LogUtils.d("submitExtraData TYPE_ENTER_GAME"+gameData.toString());
                }
                break;
            case 4:
                //升级
                gameData.setDataType(3);
                SPGameController.getInstance().setGameData(gameData, 3);
                LogUtils.d("submitExtraData TYPE_LEVEL_UP"+gameData.toString());
                break;
            case 5:
                gameData.setDataType(4);
                SPGameController.getInstance().setGameData(gameData, 4);
                LogUtils.d("submitExtraData submitExtraData"+gameData.toString());
                break;
        }

        // Returns true for every data type, including types outside 2 to 5 and entries skipped for
        // a missing role id.
        return true;
    }

    /**
     * Reports code 0 to TempSDK when offline, so callers only return and do not report again.
     */
    private boolean checkNetWork(){
        if(!NetworkUtil.isNetworkConnected()){
            TempSDK.getInstance().onResult(0, "当前网络不可用");
            return false;
        }
        return true;
    }

    @Override
    public void loginListener(int loginStatus, VivoLoginBean account) {
        // Status 1 records the login and reports it; status 0 goes back to the inited state and
        // reports code 5; other statuses change nothing.
        switch (loginStatus) {
            case 1://登录成功
                state = SDKState.StateLogined;
                mYsdkLoginBean = account;
                // Joins the fields into a query-style string, e.g. app id 100, token t1, user u1
                // and timestamp 42 give "appId=100&access_token=t1&username=u1&timestamp=42".
                String loginParams = "appId=" + DevelopInfoUtils.getInstance().getAppID() +
                        "&access_token=" + account.getAccess_token() +
                        "&username=" + account.getUserName() +
                        "&timestamp=" + account.getTimestamp();
                // Code 4 is sent before onLoginResult receives the parameters.
                TempSDK.getInstance().onResult(4, "channel sdk login success");
                TempSDK.getInstance().onLoginResult(loginParams);
                break;
            case 0://登录失败
                state = SDKState.StateInited;
                TempSDK.getInstance().onResult(5, "channel sdk login fail");
                break;
        }
    }

    @Override
    public void parseSDKParams(SDKParams sdkParams) {
        //解析后台所需参数
    }

    /**
     * No extra order data is supplied for this channel.
     */
    @Override
    public String getOrderExtension() {
        return null;
    }

    private void fillRealName() {
    }

    private void realNameInfo(){
    }

    private ChannelPayParam getChannelPayParam(PayParams payParams) {
        // A null payParams is the only case that yields null.
        if (payParams == null) {
            return null;
        }

        ChannelPayParam channelPayParam = new ChannelPayParam();
        // Before any successful login mYsdkLoginBean is null, so the order goes out with an empty
        // account.
        String uid = mYsdkLoginBean != null ? mYsdkLoginBean.getUserName() : "";
        channelPayParam.setAccount(uid);
        // The amount is the unit price times the quantity in the units payParams uses; pay then
        // treats it as cents, e.g. 500 × 3 = 1500 is sent as "15.00".
        channelPayParam.setAmount(payParams.getPrice() * payParams.getBuyNum());
        channelPayParam.setProductId(payParams.getProductId());
        channelPayParam.setProductName(payParams.getProductName());
        channelPayParam.setProductDesc(payParams.getProductDesc());
        channelPayParam.setCpOrderNo(payParams.getOrderID());
        channelPayParam.setRoleId(payParams.getRoleId());
        channelPayParam.setRoleName(payParams.getRoleName());
        channelPayParam.setServerId(payParams.getServerId());

        return channelPayParam;
    }
}

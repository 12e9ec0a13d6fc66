// Stand-in for the channel's sign-in/billing SDK (com.sp.sdk, not served): a plain local controller that
// signs a user in by name, never bills, and logs what the game reports.
package com.sp.sdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.PayOrder;

import java.util.Arrays;
import java.util.UUID;

public class SPGameController {

    private static final String TAG = "SPGameController";

    private static volatile SPGameController instance;

    private Activity mActivity;
    private LogoutCallback mLogoutCallback;
    private String mUserName;   //当前登录的用户，未登录为 null

    public static SPGameController getInstance() {
        if (instance == null) {
            synchronized (SPGameController.class) {
                if (instance == null) {
                    instance = new SPGameController();
                }
            }
        }
        return instance;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState, int flag, InitCallback callback) {
        Log.d(TAG, "onCreate activity=" + activity + " savedInstanceState=" + savedInstanceState + " flag=" + flag);
        mActivity = activity;
        callback.onResult(1, "init success");
    }

    public void setLogoutListener(LogoutCallback callback) {
        mLogoutCallback = callback;
    }

    //输入用户名登录：确定且有用户名为成功(1)，否则失败(404)
    public void login(final LoginCallback callback) {
        if (mUserName != null) {
            //已登录时再次登录视为切换账号，先通知注销
            Log.d(TAG, "switch account from " + mUserName);
            mUserName = null;
            if (mLogoutCallback != null) {
                mLogoutCallback.onResult();
            }
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final EditText nameEdit = new EditText(mActivity);
                nameEdit.setSingleLine();
                nameEdit.setHint("用户名");
                new AlertDialog.Builder(mActivity)
                        .setTitle("登录")
                        .setView(nameEdit)
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String name = nameEdit.getText().toString().trim();
                                if (TextUtils.isEmpty(name)) {
                                    callback.onResult(new LoginResult(404, "用户名为空", null, null, null, 0));
                                    return;
                                }
                                mUserName = name;
                                callback.onResult(new LoginResult(1, "login success", name, newId(), newId(),
                                        System.currentTimeMillis() / 1000));
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onResult(new LoginResult(404, "用户取消登录", null, null, null, 0));
                            }
                        })
                        .show();
            }
        });
    }

    //替身没有计费：总是回未支付(404)
    public void pay(String amount, String orderId, String productId, String productName, PayCallback callback) {
        Log.d(TAG, "pay amount=" + amount + " orderId=" + orderId + " productId=" + productId + " productName=" + productName);
        callback.onResult(new PayOrder(404, "未支付"));
    }

    //退出确认框：确定回 1，取消回 0
    public void exit(final ExitListener listener) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(mActivity)
                        .setMessage("确定退出游戏吗？")
                        .setCancelable(false)
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onExit(1, "exit");
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onExit(0, "cancel");
                            }
                        })
                        .show();
            }
        });
    }

    public void setGameData(GameData gameData, int type) {
        Log.d(TAG, "setGameData type=" + type + " " + gameData);
    }

    public void onStart(Activity activity) {
        Log.d(TAG, "onStart " + activity);
    }

    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart " + activity);
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity);
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity);
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop " + activity);
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy " + activity);
    }

    public void onBackPressed(Activity activity) {
        Log.d(TAG, "onBackPressed " + activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + activity + " requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + activity + " requestCode=" + requestCode
                + " permissions=" + Arrays.toString(permissions) + " grantResults=" + Arrays.toString(grantResults));
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

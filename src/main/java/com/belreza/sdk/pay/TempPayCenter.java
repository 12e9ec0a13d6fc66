/*
 * Singleton that opens a payment page from a host Activity and tracks how far the flow has gone.
 * initPayCenter must run first to store the Activity. pay then checks that the Activity is alive
 * and stores the parameters. On the main thread it marks the state StartPayAct, records the start
 * time and opens PayContainerActivity. The host forwards onPause and onResume, so the state moves
 * from StartPayAct to GameActOnpause to GameActOnResume. onDestroy resets the state and drops the
 * singleton, so the next getInstance builds a new one.
 */
package com.belreza.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.belreza.sdk.pay.activity.PayContainerActivity;
import com.belreza.sdk.pay.bean.TempPayParam;
import com.belreza.sdk.utils.ActivityUtils;
import com.belreza.sdk.utils.LogUtils;

/**
 * 支付中心单例类，管理支付的生命周期流程和业务
 */
public class TempPayCenter {

    //支付流程的状态
    public enum PayState {
        /**
         * Declaration order matters because onPause and onResume compare ordinals: StateDefault 0,
         * StartPayAct 1, GameActOnpause 2, GameActOnResume 3.
         */
        StateDefault,
        StartPayAct,
        GameActOnpause,
        GameActOnResume
    }

    /**
     * Set by initPayCenter; pay returns early while it is null or no longer alive.
     */
    private Activity mActivity;
    private Handler mMainThreadHandler;


    private long mStartPayTime = 0;//当前的支付开始时间
    private PayState mPayState = PayState.StateDefault;

    private static TempPayCenter instance;
    private TempPayParam mTempPayParam;

    private TempPayCenter() {
    }

    public static TempPayCenter getInstance() {
        if (instance == null) {
            synchronized (TempPayCenter.class) {
                if (instance == null) {
                    instance = new TempPayCenter();
                }
            }
        }
        return instance;
    }

    //传入Activity，用作内部支付主要支付方法的调用传参
    public void initPayCenter(@NonNull Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity can not be null");
        }
        mActivity = activity;
    }

    //传入支付参数进行支付
    public void pay(final TempPayParam payParam) {
        LogUtils.d("pay start", "payparams:" + payParam);
        if (!ActivityUtils.isActivityAlive(mActivity)) {
            LogUtils.e(mActivity == null ? "mActivity 为空" : mActivity.getClass().getName() + " 已经销毁");
            return;
        }

        // Stored before the null check, so a call with null also replaces the previously stored
        // parameters.
        mTempPayParam = payParam;

        if (payParam == null) {
            LogUtils.e("pay", "payParam参数为空");
            Toast.makeText(mActivity, "支付参数不能为空", Toast.LENGTH_LONG).show();
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPayState = PayState.StartPayAct;
                mStartPayTime = System.currentTimeMillis();
                Log.w("temp pay ==>", "mPayState 为 StartPayAct");
                PayContainerActivity.Pay(mActivity, payParam);
            }
        });
    }


    //在主线程中执行
    public void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Created on first use and then reused; posting to the main Looper keeps the state change
        // and the Activity start on the UI thread, whatever thread pay is called from.
        if (mMainThreadHandler == null) {
            mMainThreadHandler = new Handler(Looper.getMainLooper());
        }
        mMainThreadHandler.post(runnable);
    }

    public String[] getPayCenterAllActivities() {
        return PayConstant.ACTIVITIES;
    }

    //在宿主Activity的onResume()方法中需调用此方法
    public void onResume() {
        // Moves only after a pause: if pay started but the host has not paused yet (ordinal 1),
        // the state stays StartPayAct.
        if (mPayState.ordinal() >= PayState.GameActOnpause.ordinal()) {
            mPayState = PayState.GameActOnResume;
            Log.w("temp pay ==>", "mPayState 为 GameActOnResume");
        }
    }

    //在宿主Activity的onPause()方法中需调用此方法
    public void onPause() {
        if (mPayState.ordinal() >= PayState.StartPayAct.ordinal()) {
            mPayState = PayState.GameActOnpause;
            Log.w("temp pay ==>", "mPayState 为 GameActOnpause");
        }
    }


    //在宿主Activity的onDestroy()方法中需调用此方法
    public void onDestroy() {
        try {
            mPayState = PayState.StateDefault;
            // The next getInstance builds a new center with no Activity, so initPayCenter has to
            // run again before pay.
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

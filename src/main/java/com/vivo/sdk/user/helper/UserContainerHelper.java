/*
 * Lets a WebView page obtain signed data and drives a loading dialog for the host Activity. Each
 * public action is posted to the main thread through one Handler created on first use, so calls
 * from any thread run there in the order they were posted. callJS_getSign signs the page's
 * parameters and hands the result back by calling the page's getSign function. The dialog is
 * created on first show, reused while it exists, and dropped once it is dismissed.
 */
package com.vivo.sdk.user.helper;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.vivo.sdk.user.view.LoadingProgressDialog;
import com.vivo.sdk.common.util.EnvelopedDataUtil;
import com.belreza.sdk.utils.LogUtils;
import com.vivo.sdk.user.util.UserEnvelopedDataUtil;

import org.json.JSONObject;

/**
 * H5 Helper
 */
public class UserContainerHelper {

    /**
     * 上下文Activity
     */
    private Activity mActivity = null;

    /**
     * 进度加载条
     */
    private LoadingProgressDialog mLoadingProgressDialog = null;

    /**
     * 主线程Handler
     */
    private Handler mMainThreadHandler;

    public UserContainerHelper(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 获取签名数据
     */
    public void callJS_getSign(final String params, final WebView webView) {

        if (webView == null) {
            return;
        }

        // The work runs later on the main thread, because WebView.loadUrl must be called on the
        // WebView's own thread. A null WebView returns before anything is queued.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String data = UserEnvelopedDataUtil.toEnveloped(
                            EnvelopedDataUtil.toHashMap(params), mActivity);

                    LogUtils.w("callJS_getSign", "getSign -> data:", data);

                    String argument = JSONObject.quote(data).replace("%", "\\u0025");
                    webView.loadUrl("javascript:getSign(" + argument + ");");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 运行在UI线程中
     */
    public void runOnUiThread(Runnable run) {
        if (run == null) {
            return;
        }

        if (mMainThreadHandler == null) {
            mMainThreadHandler = new Handler(Looper.getMainLooper());
        }

        // post always queues the task, even on the main thread, so it runs after the caller
        // returns and never inline.
        mMainThreadHandler.post(run);
    }

    /**
     * 检查当前所在Actiivty的状态
     * <p>
     * 返回值说明：
     * true  --- 当前Actiivty处于finish的状态
     * false --- 当前Actiivty存活
     */
    public boolean checkActivitySurvive() {
        // isDestroyed exists only from API 17, so older devices check finishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return mActivity.isDestroyed() || mActivity.isFinishing();
        } else {
            return mActivity.isFinishing();
        }
    }

    /**
     * 显示加载条对话框
     */
    public void showLoadingProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Showing a dialog on a finishing or destroyed Activity fails, so the request
                    // is logged and dropped.
                    if (checkActivitySurvive()) {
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
     * 关闭加载条对话框
     */
    public void closeLoadingProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null != mLoadingProgressDialog && mLoadingProgressDialog.isShowing()) {
                        mLoadingProgressDialog.dismiss();
                        mLoadingProgressDialog = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

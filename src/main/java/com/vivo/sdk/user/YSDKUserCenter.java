/*
 * Holds one login listener and delivers login results to it on the Android main thread. login
 * stores the listener. setUser later posts a task through a lazily created main-looper Handler,
 * and that task reports 0 with no user when the bean is null and 1 with the bean otherwise. The
 * listener is read when the task runs, so if none is set by then the result is dropped.
 */
package com.vivo.sdk.user;

import android.os.Handler;
import android.os.Looper;

import com.belreza.sdk.utils.LogUtils;
import com.vivo.sdk.user.bean.VivoLoginBean;
import com.vivo.sdk.user.interfaces.ILoginListener;

public class YSDKUserCenter {

    private static YSDKUserCenter instance;
    private Handler mMainThreadHandler;
    ILoginListener mILoginListener;

    public static YSDKUserCenter getInstance() {
        if (instance == null) {
            synchronized (YSDKUserCenter.class) {
                if (instance == null) {
                    instance = new YSDKUserCenter();
                }
            }
        }
        return instance;
    }

    public void login(ILoginListener listener) {
        // Replaces any earlier listener, so only the most recent one receives results.
        mILoginListener = listener;
    }

    public void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (mMainThreadHandler == null) {
            mMainThreadHandler = new Handler(Looper.getMainLooper());
        }
        mMainThreadHandler.post(runnable);
    }

    public void setUser(final VivoLoginBean loginBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loginBean == null) {
                    LogUtils.e("登录失败，user is null");
                    if (mILoginListener != null) {
                        mILoginListener.loginListener(0, null);
                    }
                } else if (mILoginListener != null) {
                    mILoginListener.loginListener(1, loginBean);
                }
            }
        });

    }
}

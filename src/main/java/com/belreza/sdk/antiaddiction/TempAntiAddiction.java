/*
 * Holds the anti-addiction Timer in a lazily created singleton. stopTimer cancels the timer and
 * clears the field, so calling it again, or before any timer exists, does nothing.
 */
package com.belreza.sdk.antiaddiction;

import java.util.Timer;

/**
 * 防沉迷
 */
public class TempAntiAddiction {

    private static TempAntiAddiction instance;

    private Timer timer;    //防沉迷计时器

    private TempAntiAddiction() {
    }

    public static TempAntiAddiction getInstance() {
        if (instance == null) {
            synchronized (TempAntiAddiction.class) {
                if (instance == null) {
                    instance = new TempAntiAddiction();
                }
            }
        }
        return instance;
    }

    // 停止计时
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}

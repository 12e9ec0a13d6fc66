/*
 * Shows toasts from any thread by posting to a main-looper Handler. It drops a repeat of the last
 * message while the earlier toast is still showing. The static time and oldMsg fields, shared by
 * the short and long variants, hold the last message and when it was last shown.
 */
package com.belreza.h5.game.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.belreza.h5.game.ChannelH5Application;

public class ToastUtils {

    private static long time;
    private static String oldMsg;
    //主线程handler
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    public static void showShortToast(final String msg) {

        // For example, "A" at t=0 shows, "A" again at t=1500 is dropped, and "A" at t=2100 shows.
        // A different message always shows.
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                // msg must be non-null, because equals is called on it inside the posted Runnable.
                if (!msg.equals(oldMsg)) {
                    Toast.makeText(ChannelH5Application.getContext(), msg, Toast.LENGTH_SHORT).show();
                    time = System.currentTimeMillis();
                } else {
                    // A short toast shows for about 2000 ms.
                    if (System.currentTimeMillis() - time > 2000) {
                        Toast.makeText(ChannelH5Application.getContext(), msg, Toast.LENGTH_SHORT).show();
                        time = System.currentTimeMillis();
                    }
                }
                // Recorded even when the toast is dropped, while time changes only when a toast is
                // shown.
                oldMsg = msg;
            }
        });

    }

    public static void showLongToast(final String msg) {

        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!msg.equals(oldMsg)) {
                    Toast.makeText(ChannelH5Application.getContext(), msg, Toast.LENGTH_LONG).show();
                    time = System.currentTimeMillis();
                } else {
                    // A long toast shows for about 3500 ms.
                    if (System.currentTimeMillis() - time > 3500) {
                        Toast.makeText(ChannelH5Application.getContext(), msg, Toast.LENGTH_LONG).show();
                        time = System.currentTimeMillis();
                    }
                }
                oldMsg = msg;
            }
        });
    }

    public static void showShortToast(int msg) {

        // Turns the resource ID into text before posting, so an unknown ID throws in the caller's
        // thread.
        showShortToast(ChannelH5Application.getContext().getResources().getString(msg));
    }

    public static void showLongToast(int msg) {

        showLongToast(ChannelH5Application.getContext().getResources().getString(msg));
    }


}

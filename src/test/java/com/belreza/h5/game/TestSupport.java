package com.belreza.h5.game;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import server.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the SDK server stand-in on a free port, the app started as Android would, and
 * waiting for the app (main looper and background requests).
 */
public final class TestSupport {

    /**
     * Static, so every test in this class loader shares one server, and server() rewrites its URL
     * into the settings on every call.
     */
    private static SdkServer server;

    private TestSupport() {
    }

    /** The application's meta-data (the settings) as the package manager keeps it, changed in place by the tests. */
    public static Bundle settings() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /** Starts the server stand-in once and points both server settings at it. */
    public static SdkServer server() throws Exception {
        if (server == null) {
            // Port 0 lets the system choose a free port. The key is read from the same settings
            // the app signs with, so both sides use one key. If the key is absent, String.valueOf
            // turns it into the text "null".
            server = new SdkServer(0, String.valueOf(settings().get("YQFM_APPKEY")));
            server.start();
        }
        // The settings are written even when the server already runs, so settings rebuilt for a
        // new test still point at it.
        settings().putString("YQFM_SERVER_URL", server.url());
        settings().putString("YSDK_BASE_URL", server.url());
        return server;
    }

    /** Drops the singletons a test starts from (the static field of the class's own type). */
    public static void reset(Class<?>... classes) throws Exception {
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                // Only fields typed as the class itself are cleared, such as the getInstance()
                // holder. Other statics, like caches, stay as they are.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** A fresh SDK (the application's listener kept), then WebViewActivity through onCreate, onStart and onResume, with the server running. */
    public static ActivityController<WebViewActivity> startApp() throws Exception {
        server();
        // the Application registered its channel proxy before the test: keep it across the reset
        Field listener = com.belreza.sdk.TempSDK.class.getDeclaredField("applicationListener");
        listener.setAccessible(true);
        Object proxy = listener.get(com.belreza.sdk.TempSDK.getInstance());
        reset(com.belreza.sdk.TempSDK.class, com.belreza.sdk.pay.TempPayCenter.class,
                com.vivo.sdk.mv.ChannelSdk.class, com.sp.sdk.core.SPGameController.class,
                com.vivo.sdk.user.YSDKUserCenter.class);
        listener.set(com.belreza.sdk.TempSDK.getInstance(), proxy);
        // setup() runs create, start, postCreate, resume and visible in order.
        return Robolectric.buildActivity(WebViewActivity.class).setup();
    }

    /** Runs the main looper until the condition holds (background work included), at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Deadline of 10 000 ms. It is checked after the condition, so a condition that becomes
        // true at expiry still passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idle first, so work posted to the main thread runs before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The main looper is paused, so only this sleep lets background threads move on.
            Thread.sleep(20);
        }
    }

    /** Lets background work run for a moment and the main looper finish what it posted. */
    public static void settle() throws InterruptedException {
        // About 300 ms in total (10 × 30 ms). The final idle runs work that was posted during the
        // last sleep.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system WebView the X5 view runs on under Robolectric. */
    public static android.webkit.WebView systemView(X5WebView view) {
        return (android.webkit.WebView) view.getView();
    }
}

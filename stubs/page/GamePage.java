// The start's stand-in for the game page: starts the app under Robolectric (the Application, then
// WebViewActivity) with the SDK server stand-in on a free port, then reads what the page does from
// standard input, one action a line, and prints what the app shows after each (one line per event).
// Actions: YQH5Api.METHOD [ARG], H5API.METHOD [ARG], dialog [TEXT], dialog cancel, load, url URL, back.
// Run: mvn -q test-compile exec:java@start < actions.txt
package page;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import server.SdkServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GamePage {

    // straight to standard output (not through Maven's console stream)
    private final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<WebView, List<Object>> loads = new IdentityHashMap<>();
    private int toasts, dialogs;
    private volatile boolean done;
    private Application app;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(GamePage.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the package manager hands out copies of the settings Bundle: change the one it keeps
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        SdkServer server = new SdkServer(0, String.valueOf(meta.get("YQFM_APPKEY")));
        server.start();
        meta.putString("YQFM_SERVER_URL", server.url());
        meta.putString("YSDK_BASE_URL", server.url());
        // the app ends the process itself (System.exit) on exit: print what it did before that
        Runtime.getRuntime().addShutdownHook(new Thread(() -> { if (!done) { done = true; report(); out.println("exit"); } }));
        HandlerThread bridge = new HandlerThread("JavaBridge"); // the page's JS calls arrive on this thread, as on Android
        bridge.start();
        open(com.belreza.h5.game.WebViewActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !stack.isEmpty() && (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            out.println("> " + line);
            String[] p = line.split(" ", 2);
            String arg = p.length > 1 ? p[1] : null;
            Activity front = stack.get(stack.size() - 1).get();
            WebView web = (WebView) find(front.getWindow().getDecorView(), v -> v instanceof WebView);
            Dialog dialog = frontDialog();
            if (p[0].contains(".")) {
                String[] name = p[0].split("\\.", 2);
                Object api = web == null ? null : shadowOf(web).getJavascriptInterface(name[0]);
                if (api == null) out.println("no bridge " + name[0] + " on the front page");
                else call(new Handler(bridge.getLooper()), api, name[1], arg);
            } else if (p[0].equals("dialog")) {
                if (dialog == null) out.println("no dialog");
                else press(dialog, arg);
            } else if (p[0].equals("load") && web != null) {
                shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
            } else if (p[0].equals("url") && web != null && arg != null) {
                if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, arg)) out.println("navigate " + arg);
            } else if (p[0].equals("back")) {
                for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK); // a dialog in front gets the key
                    if (dialog != null) dialog.dispatchKeyEvent(key); else front.dispatchKeyEvent(key);
                }
            } else {
                out.println("unknown action " + line);
            }
            settle();
        }
        done = true;
        server.stop();
    }

    // the page's JS calls a bridge method (an int or a string argument) on the JavaBridge thread
    private void call(Handler bridge, Object api, String name, String arg) throws InterruptedException {
        for (Method m : api.getClass().getMethods()) {
            if (!m.getName().equals(name) || !m.isAnnotationPresent(JavascriptInterface.class) || m.getParameterCount() > 1
                    || (arg != null && m.getParameterCount() == 0)) continue;
            FutureTask<Object> task = new FutureTask<>(() -> m.getParameterCount() == 0 ? m.invoke(api)
                    : m.invoke(api, m.getParameterTypes()[0] == int.class ? (Object) Integer.parseInt(arg.trim()) : arg));
            bridge.post(task);
            try {
                Object result = task.get();
                if (result != null) out.println("return " + result);
            } catch (ExecutionException e) {
                Throwable cause = e.getCause().getCause() != null ? e.getCause().getCause() : e.getCause();
                out.println("bridge call failed: " + cause);
                cause.printStackTrace();
            }
            return;
        }
        out.println("no bridge method " + api.getClass().getSimpleName() + "." + name);
    }

    // types the text into the dialog's field, then presses its positive (or negative, else neutral) button
    private void press(Dialog d, String text) {
        boolean cancel = "cancel".equals(text);
        EditText field = (EditText) find(d.getWindow().getDecorView(), v -> v instanceof EditText);
        if (field != null && text != null && !cancel) field.setText(text);
        View button = null;
        if (d instanceof AlertDialog) {
            button = ((AlertDialog) d).getButton(cancel ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE);
            if (cancel && (button == null || button.getVisibility() != View.VISIBLE)) button = ((AlertDialog) d).getButton(DialogInterface.BUTTON_NEUTRAL);
        } else if (!cancel) { // a custom dialog: its one clickable view (the OK)
            button = find(d.getWindow().getDecorView(), View::hasOnClickListeners);
        }
        if (button == null || button.getVisibility() != View.VISIBLE) out.println("no such button");
        else button.performClick();
    }

    private static Dialog frontDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int k = shown.size() - 1; k >= 0; k--) if (shown.get(k).isShowing()) return shown.get(k);
        return null;
    }

    // runs the main looper, its clock following real time, until nothing new happens for a while
    private void settle() throws InterruptedException {
        long quietSince = System.currentTimeMillis(), start = quietSince;
        while (!stack.isEmpty() && System.currentTimeMillis() - quietSince < 800 && System.currentTimeMillis() - start < 30000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (report() || busy()) quietSince = System.currentTimeMillis();
            Thread.sleep(50);
        }
    }

    // another thread is running (an HTTP call on its way), not just waiting for work
    private static boolean busy() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            if (t != Thread.currentThread() && t.getState() == Thread.State.RUNNABLE && e.getValue().length > 0
                    && t.getThreadGroup() != null && !t.getThreadGroup().getName().equals("system")
                    && !e.getValue()[0].getClassName().contains("EPoll")) return true;
        }
        return false;
    }

    // prints what happened since the last call; true when something did
    private boolean report() {
        boolean any = false;
        for (ActivityController<? extends Activity> c : stack) {
            WebView web = (WebView) find(c.get().getWindow().getDecorView(), v -> v instanceof WebView);
            if (web == null) continue;
            ShadowWebView s = shadowOf(web);
            List<Object> now = List.of(String.valueOf(s.getLastLoadedUrl()), Objects.toString(s.getLastLoadData() == null ? null : s.getLastLoadData().data, ""),
                    Objects.toString(s.getLastLoadDataWithBaseURL() == null ? null : s.getLastLoadDataWithBaseURL().data, ""), s.getGoBackInvocations());
            List<Object> was = loads.put(web, now);
            if (was == null) was = List.of("null", "", "", 0);
            if (!now.get(0).equals(was.get(0))) out.println((s.getLastLoadedUrl().startsWith("javascript:") ? "js " : "load ") + now.get(0));
            if (!now.get(1).equals(was.get(1))) out.println("html " + now.get(1));
            if (!now.get(2).equals(was.get(2))) out.println("html " + now.get(2));
            if (!now.get(3).equals(was.get(3))) out.println("goback");
            any |= !now.equals(was);
        }
        List<Toast> shownToasts = shadowOf(app).getShownToasts();
        for (; toasts < shownToasts.size(); toasts++, any = true) {
            out.println("toast " + ReflectionHelpers.getField(Shadow.extract(shownToasts.get(toasts)), "text"));
        }
        List<Dialog> shownDialogs = ShadowDialog.getShownDialogs();
        for (; dialogs < shownDialogs.size(); dialogs++, any = true) {
            Dialog d = shownDialogs.get(dialogs);
            List<String> texts = new ArrayList<>();
            if (d instanceof AlertDialog) {
                ShadowAlertDialog a = Shadow.extract(d);
                texts.add(Objects.toString(a.getTitle(), ""));
                texts.add(Objects.toString(a.getMessage(), ""));
            } else { // a custom dialog: its texts, the first as title
                for (View v : views(d.getWindow().getDecorView(), new ArrayList<>())) {
                    if (v instanceof TextView && !(v instanceof Button) && !(v instanceof EditText) && !v.hasOnClickListeners()
                            && ((TextView) v).length() > 0) texts.add(((TextView) v).getText().toString());
                }
            }
            out.println("dialog " + (texts.isEmpty() ? "" : texts.remove(0)) + ": " + String.join(" / ", texts));
        }
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; any = true) {
            StringBuilder sb = new StringBuilder("start ").append(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction());
            if (i.getCategories() != null) sb.append(' ').append(i.getCategories());
            if (i.getData() != null) sb.append(' ').append(i.getData());
            if (i.getExtras() != null) {
                List<String> kv = new ArrayList<>();
                for (String k : new TreeSet<>(i.getExtras().keySet())) kv.add(k + "=" + i.getExtras().get(k));
                sb.append(" {").append(String.join(", ", kv)).append('}');
            }
            out.println(sb);
            if (done || i.getComponent() == null) continue;
            try { // an activity of the app: it comes to the front
                open(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
            } catch (ClassNotFoundException e) {
                out.println("no activity " + i.getComponent().getClassName());
            }
        }
        for (int k = stack.size() - 1; k >= 0 && !done; k--) {
            ActivityController<? extends Activity> c = stack.get(k);
            if (!c.get().isFinishing()) continue;
            out.println("finish " + c.get().getClass().getName());
            stack.remove(k);
            if (k == stack.size()) { // it was in front: the one behind comes back
                c.pause();
                if (!stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
            }
            c.stop().destroy();
            any = true;
        }
        return any;
    }

    // the started activity comes to the front; the one behind it pauses and stops
    private void open(Class<? extends Activity> cls, Intent intent) {
        ActivityController<? extends Activity> behind = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (behind != null) behind.pause();
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        if (behind != null) behind.stop();
    }

    private static View find(View root, java.util.function.Predicate<View> test) {
        for (View v : views(root, new ArrayList<>())) if (test.test(v) && v.getVisibility() == View.VISIBLE) return v;
        return null;
    }

    private static List<View> views(View v, List<View> all) {
        all.add(v);
        if (v instanceof ViewGroup) for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) views(((ViewGroup) v).getChildAt(k), all);
        return all;
    }
}

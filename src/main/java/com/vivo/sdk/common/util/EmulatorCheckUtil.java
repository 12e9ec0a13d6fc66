/*
 * Decides whether the app runs in an emulator by matching a few system properties against
 * lowercase marker substrings and by checking whether the process cgroup listing comes back blank.
 * Property reads and the shell command both go through the CommandUtil singleton. Each hit adds
 * one "name=value;" entry, and the collected text goes to the callback only when there is at least
 * one hit.
 */
package com.vivo.sdk.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.sdk.inter.EmulatorCheckCallback;

/**
 * 模拟器检测：读取系统属性和 cgroup 中模拟器常见的特征
 */
public class EmulatorCheckUtil {

    private EmulatorCheckUtil() { }

    public static final EmulatorCheckUtil getSingleInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getSingleInstance call, without
     * explicit locking.
     */
    private static class SingletonHolder {
        private static final EmulatorCheckUtil INSTANCE = new EmulatorCheckUtil();
    }

    /**
     * 发现模拟器特征时回调 findEmulator(特征信息) 并返回 true
     */
    public boolean readSysProperty(Context context, EmulatorCheckCallback callback) {
        CommandUtil commandUtil = CommandUtil.getSingleInstance();
        StringBuilder info = new StringBuilder();

        String qemu = commandUtil.getProperty("ro.kernel.qemu");
        if ("1".equals(qemu)) {
            info.append("ro.kernel.qemu=").append(qemu).append(";");
        }
        String hardware = commandUtil.getProperty("ro.hardware");
        // The value is lowercased before matching, so e.g. ro.hardware "Ranchu64" matches "ranchu"
        // and appends "ro.hardware=Ranchu64;"; two hits give e.g.
        // "ro.hardware=Ranchu64;cgroup=empty;".
        if (containsAny(hardware, "goldfish", "ranchu", "vbox86", "nox", "ttvm")) {
            info.append("ro.hardware=").append(hardware).append(";");
        }
        String model = commandUtil.getProperty("ro.product.model");
        if (containsAny(model, "google_sdk", "sdk_gphone", "android sdk built for", "emulator")) {
            info.append("ro.product.model=").append(model).append(";");
        }
        String manufacturer = commandUtil.getProperty("ro.product.manufacturer");
        if (containsAny(manufacturer, "genymotion")) {
            info.append("ro.product.manufacturer=").append(manufacturer).append(";");
        }
        // 真机的应用进程都归属某个 cgroup，命令执行成功却没有内容时视为模拟器
        String cgroup = commandUtil.exec("cat /proc/self/cgroup");
        // A null result does not count as a hit; only non-null output that is blank after trimming
        // does.
        if (cgroup != null && TextUtils.isEmpty(cgroup.trim())) {
            info.append("cgroup=empty;");
        }

        if (info.length() == 0) {
            return false;
        }
        // Returns true even when callback is null.
        if (callback != null) {
            callback.findEmulator(info.toString());
        }
        return true;
    }

    // 忽略大小写判断 value 是否含有其中某个特征
    private static boolean containsAny(String value, String... marks) {
        // Null or empty values never match, whatever the marks are.
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        String lower = value.toLowerCase();
        for (String mark : marks) {
            if (lower.contains(mark)) {
                return true;
            }
        }
        return false;
    }
}

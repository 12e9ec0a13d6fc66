/*
 * Decides where shared data files live on the device, so other apps can reach the same folder.
 * getShareFilePath picks the location: below Android 10 it calls checkWriteOrReadPermission and
 * isSDCardExists, and when both return true it uses a folder at the external storage root.
 * Otherwise it falls back to the app-specific external folder, then to internal storage.
 * closeAndroidPDialog stands apart and uses reflection on framework classes to set a warning flag.
 * All methods are static and keep no state.
 */
package com.gz.account.share.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ASLUtil {


    /**
     * 判断 sdcard 是否可用
     * @return sdcard 已挂载时返回 true
     */
    public static boolean isSDCardExists() {
        boolean existFlag = false ;
        // Only the fully mounted state counts; a read-only mount reports a different state and
        // gives false.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            existFlag = true;
        }
        Log.w("account share sdk ==> ", "ASLUtil->isSDCardExists() >> " + (existFlag ? "sdcard 可用":"sdcard 不可用"));
        return existFlag;
    }


    /**
     * 检测SD卡的写入和读取权限
     *
     * @param context
     *            上下文对象
     * @return 已同时获得读写权限，或不需要动态申请权限时返回 true
     */
    public static boolean checkWriteOrReadPermission(@NonNull Context context) {
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        int sdkVersion = Build.VERSION.SDK_INT;
        Log.d("account share sdk ==> ", "checkWriteOrReadPermission >>>  \n当前手机的sdk 版本:" + sdkVersion + "\n当前app 的目标版本： " + targetSdkVersion);
        // Runtime permissions apply only when both the device and the app's target are at least
        // Android 6.0 (M); for example, a device on 28 with an app targeting 22 skips the check
        // and returns true at the end.
        if (sdkVersion >= Build.VERSION_CODES.M && targetSdkVersion >= Build.VERSION_CODES.M) {
            // Both permissions must be granted, and one alone gives false.
            boolean canWrite = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            boolean canRead = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (canWrite && canRead) {
                return true;
            } else {
                String writeStatusMsg = canWrite ? "有写" : "没有写";
                String readStatusMsg = canRead ? "和有读" : "没有读";
                Log.w("account share sdk ==> ", "checkWriteOrReadPermission >>> " + writeStatusMsg + readStatusMsg + " sd 卡的权限 ");
                return false;
            }
        } else {
            Log.w("account share sdk ==> ", "ASLUtil->checkWriteOrReadPermission() >>> 不需要申请权限");
        }
        return true;
    }



    /**
     * 通过反射关闭 android P 以上使用 hide api 时的警告弹窗
     */
    public static void closeAndroidPDialog() {
        try {
            // Loads the package class and makes its String constructor accessible without calling
            // it; any failure is only printed, so the second step still runs.
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, so invoke takes null as the target; the returned
            // ActivityThread is the object whose mHiddenApiWarningShown field is then set to true.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so the method never throws and gives the
            // caller no sign of failure.
            e.printStackTrace();
        }
    }

    /**
     * 获取共享文件的存储目录，以便与其他 app 互相调用
     * android 10 以下，有读写权限并有 sd 卡时，使用 sd 卡根目录下的 family_info_sec-market 目录；
     * 否则使用 app 的外部文件目录，外部存储不可用时使用 app 内部的文件目录
     * @param context 上下文对象
     * @return 数据缓存地址
     */
    public static String getShareFilePath(Context context) {
        String targetFolderName = "family_info_sec-market";
        String tempFilePath = "";
        Log.w("account share sdk ==> ", "当前手机系统版本是：" + android.os.Build.VERSION.SDK_INT);
        // checkWriteOrReadPermission runs before isSDCardExists, so a missing permission skips the
        // mount check and its log line.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (checkWriteOrReadPermission(context) && isSDCardExists()) {
                //有读写权限，并有sd卡
                Log.w("account share sdk ==> ", "有读写权限，并有sd卡");
                // For example, a storage root of /storage/emulated/0 gives
                // /storage/emulated/0/family_info_sec-market; the folder is not created here.
                tempFilePath = Environment.getExternalStorageDirectory() + File.separator + targetFolderName;
            } else {
                //无读写权限，或无sd卡，把数据存到 app 的外部文件目录中
                Log.w("account share sdk ==> ", "无读写权限，或无sd卡");
                // The folder name is passed as the type, so the result is an app-specific
                // subdirectory named family_info_sec-market; it is null when the storage is not
                // available, and the app's internal files folder is used instead.
                File externalDir = context.getExternalFilesDir(targetFolderName);
                tempFilePath = externalDir != null ? externalDir.getPath() : new File(context.getFilesDir(), targetFolderName).getPath();
            }
        }else {
            Log.w("account share sdk ==> ", "由于当前手机系统大于29，无操作sd卡权限");
            File externalDir = context.getExternalFilesDir(targetFolderName);
            // From Android 10 on, the same fallback as the else branch above is used whatever
            // permissions are held.
            tempFilePath = externalDir != null ? externalDir.getPath() : new File(context.getFilesDir(), targetFolderName).getPath();
        }
        // Each branch assigns a path, so the empty start value is never returned; the internal
        // fallback folder is not created here.
        return tempFilePath;
    }


}

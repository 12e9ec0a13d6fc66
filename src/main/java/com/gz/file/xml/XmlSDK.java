/*
 * Process-wide singleton that hands out XmlSharePrefecences objects backed by name.xml files.
 * initSDK must set a directory before getXmlSharedPreferences, which caches one instance per name
 * in a static map so repeated calls share it. getXmlSharedPreferencesFromOhterPath reads from a
 * directory given per call, skips the cache, and returns null when the file does not exist yet.
 * Both lookups lock on the class.
 */
package com.gz.file.xml;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class XmlSDK {
    public static final String LOG_TAG = "xml sdk >> " ;

    private static XmlSDK instance;
    private XmlSDK(){}
    /**
     * Creates the instance lazily on first use, checking again inside the class lock so that two
     * racing threads create only one.
     */
    public static XmlSDK getInstance() {
        if (instance == null) {
            synchronized (XmlSDK.class) {
                if (instance == null) {
                    instance = new XmlSDK();
                }
            }
        }
        return instance;
    }

    //保存xml 的地址
    private String mDirPath ;

    /**
     * Must run before getXmlSharedPreferences; the path is only stored, not checked or created,
     * and instances cached earlier keep their old files if it is called again.
     */
    public void initSDK(@NonNull String dirPath){
        mDirPath = dirPath;
    }

    /**
     * Keyed by name without the .xml suffix; created lazily and only touched under the XmlSDK
     * class lock.
     */
    private static Map<String, XmlSharePrefecences> sSharedPrefs;

    /**
     * 仿照 sharedpreference 的功能，按文件名缓存实例
     * @param name 文件名
     * @param mode 存储模式
     * @return 对应文件名的 XmlSharePrefecences
     */
    public XmlSharePrefecences getXmlSharedPreferences(@NonNull String name, int mode){
        synchronized (XmlSDK.class) {
            XmlSharePrefecences sp = null;
            if (sSharedPrefs == null) {
                // android.util.ArrayMap exists from API 19 (KITKAT), so older systems use a
                // HashMap with the same lookups.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    sSharedPrefs = new ArrayMap<String, XmlSharePrefecences>();
                } else {
                    sSharedPrefs = new HashMap<String, XmlSharePrefecences>();
                }
            }
            sp = sSharedPrefs.get(name);
            // The mode is used only when the instance is first made; a later call with another
            // mode gets the cached instance.
            if (sp == null) {
                File prefsFile = getXmlSharedPrefsFile(name);
                sp = new XmlSharePrefecences(prefsFile, mode);
                sSharedPrefs.put(name, sp);
            }
            return sp;
        }
    }

    public  File getXmlSharedPrefsFile(String name) {
        // A null or empty path means initSDK has not set a folder, and it is reported as a
        // NullPointerException.
        if (TextUtils.isEmpty(mDirPath)) {
            throw new NullPointerException("请初始化 XML sdk,并设置 xml 的缓存路径");
        }
        Log.i(LOG_TAG,"mDirPath:"+mDirPath);
        return makeFilename(mDirPath, name + ".xml");
    }

    private  File makeFilename(String base, String name) {
        // Rejects names holding a separator so the file stays directly in the base folder; for
        // example, name "a/b" becomes "a/b.xml" and throws.
        if (name.indexOf(File.separatorChar) >= 0) {
            throw new IllegalArgumentException("File " + name
                    + " contains a path separator");
        }
        return new File(base, name);
    }



    public XmlSharePrefecences getXmlSharedPreferencesFromOhterPath(@NonNull String newDirPath,@NonNull String name, int mode){
        synchronized (XmlSDK.class) {
            File prefsFile = getXmlSharedPrefsFileFromOtherPath(newDirPath,name);
            // Not cached: each call builds a new instance, and a missing file gives null rather
            // than an empty store.
            if (prefsFile.exists()){
                Log.w(LOG_TAG, prefsFile.getAbsolutePath() + " 是存在");
                return new XmlSharePrefecences(prefsFile, mode);
            }else {
                Log.w(LOG_TAG, prefsFile.getAbsolutePath() + " 是不存在");
                return  null;
            }
        }
    }


    public  File getXmlSharedPrefsFileFromOtherPath(String newDirPath, String name) {
        if (TextUtils.isEmpty(newDirPath)) {
            throw new NullPointerException("请初始化 XML sdk,并设置 xml 的缓存路径");
        }
        Log.i(LOG_TAG,"mDirPath:"+mDirPath);
        return makeFileFromNewPathAndName(newDirPath, name + ".xml");
    }

    private  File makeFileFromNewPathAndName(String base, String name) {
        if (name.indexOf(File.separatorChar) >= 0) {
            throw new IllegalArgumentException("File " + name
                    + " contains a path separator");
        }
        return new File(base, name);
    }
}

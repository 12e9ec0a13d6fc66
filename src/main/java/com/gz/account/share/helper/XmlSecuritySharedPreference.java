/*
 * Facade over XmlSharePrefecences for the account-sharing file. The constructors choose the file
 * through the XmlSDK singleton, reads go straight to the underlying store, and edit wraps the
 * store's Editor in a SecurityEditor whose methods pass through unchanged. Changes take effect
 * only on commit, which rewrites the file.
 */
package com.gz.account.share.helper;

import android.content.Context;

import com.gz.file.xml.XmlSDK;
import com.gz.file.xml.XmlSharePrefecences;

/**
 * 账号共享文件的读写 helper，值按原样保存
 */
public class XmlSecuritySharedPreference {

    private final XmlSharePrefecences mXmlSharedPreferences;

    /**
     * XmlSDK 初始化时设置的目录下的 name.xml
     */
    public XmlSecuritySharedPreference(Context context, String name, int mode) {
        mXmlSharedPreferences = XmlSDK.getInstance().getXmlSharedPreferences(name, mode);
    }

    /**
     * dirPath 目录下的 name.xml，文件不存在时 getXmlSharedPreferences() 为 null
     */
    public XmlSecuritySharedPreference(Context context, String dirPath, String name, int mode) {
        mXmlSharedPreferences = XmlSDK.getInstance().getXmlSharedPreferencesFromOhterPath(dirPath, name, mode);
    }

    public XmlSharePrefecences getXmlSharedPreferences() {
        return mXmlSharedPreferences;
    }

    public String getString(String key, String defValue) {
        return mXmlSharedPreferences.getString(key, defValue);
    }

    public SecurityEditor edit() {
        // Each call starts a fresh editor, so changes pending in another SecurityEditor are not
        // seen here.
        return new SecurityEditor(mXmlSharedPreferences.edit());
    }

    public static class SecurityEditor {
        private final XmlSharePrefecences.Editor mEditor;

        SecurityEditor(XmlSharePrefecences.Editor editor) {
            mEditor = editor;
        }

        public SecurityEditor putString(String key, String value) {
            mEditor.putString(key, value);
            return this;
        }

        public SecurityEditor clear() {
            mEditor.clear();
            return this;
        }

        public boolean commit() {
            // Returns false when writing the file fails; by then the in-memory values have already
            // changed.
            return mEditor.commit();
        }
    }
}

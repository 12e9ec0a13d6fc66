/*
 * Keeps string key-value pairs in memory and mirrors them to one XML file. The constructor loads
 * the file once, and reads are served from the in-memory map. Edits wait in an Editor until
 * commit, which updates the map and then synchronously rewrites the whole file. getString and
 * commit share this object's monitor as the lock on the map. After each successful write, the
 * file's read and write access for other apps is set from the mode.
 */
package com.gz.file.xml;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 仿照 SharedPreferences：字符串键值保存在指定的 xml 文件中
 * 文件格式同 SharedPreferences：<map><string name="k">v</string></map>
 */
public class XmlSharePrefecences {

    private final File mFile;
    private final int mMode;
    /**
     * Changed only by loadFromDisk in the constructor and by Editor.commit.
     */
    private final Map<String, String> mMap = new HashMap<>();

    public XmlSharePrefecences(File file, int mode) {
        mFile = file;
        mMode = mode;
        loadFromDisk();
    }

    // 文件不存在或读取失败时内容为空
    private void loadFromDisk() {
        if (!mFile.exists()) {
            return;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(mFile);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Only string elements are read; any other tags in the file are skipped and
                // therefore dropped at the next write.
                if (eventType == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
                    String name = parser.getAttributeValue(null, "name");
                    // nextText leaves the parser on the end tag, so the following next() continues
                    // after this entry; an element without a name attribute is stored under a null
                    // key.
                    mMap.put(name, parser.nextText());
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Entries parsed before an error stay in the map, so a truncated file gives a partial
            // map rather than an empty one.
            Log.w(XmlSDK.LOG_TAG, "读取 " + mFile + " 失败：" + e);
        } finally {
            closeQuietly(in);
        }
    }

    public synchronized String getString(String key, String defValue) {
        String value = mMap.get(key);
        // commit removes a key whose value is null and never stores that null, so a null lookup
        // here means the key is absent.
        return value != null ? value : defValue;
    }

    public Editor edit() {
        return new Editor();
    }

    // 写入整个文件，并按 mode 设置其他应用能否读写
    private boolean writeToDisk() {
        OutputStream out = null;
        try {
            // FileOutputStream truncates the file before writing, so a failure part-way leaves it
            // incomplete while the map already holds the new values.
            out = new FileOutputStream(mFile);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, "utf-8");
            // The file is written in UTF-8, the same encoding loadFromDisk reads.
            serializer.startDocument("utf-8", true);
            serializer.startTag(null, "map");
            for (Map.Entry<String, String> entry : mMap.entrySet()) {
                serializer.startTag(null, "string");
                serializer.attribute(null, "name", entry.getKey());
                serializer.text(entry.getValue());
                serializer.endTag(null, "string");
            }
            serializer.endTag(null, "map");
            serializer.endDocument();
            out.flush();
        } catch (Exception e) {
            Log.w(XmlSDK.LOG_TAG, "写入 " + mFile + " 失败：" + e);
            return false;
        } finally {
            closeQuietly(out);
        }
        // ownerOnly is true unless the mode includes the world flag. For example, mode 0 gives
        // owner-only read and write, while MODE_WORLD_READABLE gives everyone read access. These
        // lines run only after a successful write.
        mFile.setReadable(true, (mMode & Context.MODE_WORLD_READABLE) == 0);
        mFile.setWritable(true, (mMode & Context.MODE_WORLD_WRITEABLE) == 0);
        return true;
    }

    /**
     * Close errors are swallowed so they cannot replace the write result or the exception already
     * being handled.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 修改先记在编辑器里，commit 时写入内存和文件
     */
    public class Editor {
        /**
         * Pending puts; when the same key is put twice before commit, the later value wins.
         */
        private final Map<String, String> mModified = new HashMap<>();
        private boolean mClear = false;

        public synchronized Editor putString(String key, String value) {
            mModified.put(key, value);
            return this;
        }

        public synchronized Editor clear() {
            mClear = true;
            return this;
        }

        public boolean commit() {
            // Locks the store and then the editor, the same order in every commit, so the map
            // update and file write happen as one step with respect to getString and other
            // commits.
            synchronized (XmlSharePrefecences.this) {
                synchronized (this) {
                    // Clear is applied before the puts whatever order they were called in, so
                    // clear().putString(k, v) and putString(k, v).clear() both keep k.
                    if (mClear) {
                        mMap.clear();
                        mClear = false;
                    }
                    for (Map.Entry<String, String> entry : mModified.entrySet()) {
                        // 值为 null 表示删除该键
                        if (entry.getValue() == null) {
                            mMap.remove(entry.getKey());
                        } else {
                            mMap.put(entry.getKey(), entry.getValue());
                        }
                    }
                    // Emptied after applying, so the same editor can be reused without replaying
                    // old changes.
                    mModified.clear();
                }
                // Writes even when nothing changed; the return value reports only whether the disk
                // write succeeded.
                return writeToDisk();
            }
        }
    }
}

// Stand-in for the WebView cache library ren.yale.android.cachewebviewlib (not served): answers GETs for
// static files from assets/<dir>/<url path> or from a disk cache under the app's cache folder.
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class WebViewCacheInterceptor {

    //可缓存的静态文件：扩展名 -> mime
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        MIME_TYPES.put("js", "application/javascript");
        MIME_TYPES.put("css", "text/css");
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("jpeg", "image/jpeg");
        MIME_TYPES.put("gif", "image/gif");
        MIME_TYPES.put("webp", "image/webp");
        MIME_TYPES.put("svg", "image/svg+xml");
        MIME_TYPES.put("ico", "image/x-icon");
        MIME_TYPES.put("woff", "font/woff");
        MIME_TYPES.put("woff2", "font/woff2");
        MIME_TYPES.put("ttf", "font/ttf");
        MIME_TYPES.put("otf", "font/otf");
        MIME_TYPES.put("html", "text/html");
        MIME_TYPES.put("htm", "text/html");
    }

    private final AssetManager mAssets;
    private final String mAssetsDir;
    private final File mCacheDir;
    private Set<String> mAssetFiles;    //assets/<dir> 下的文件(相对路径)，initAssetsData 之后才有

    WebViewCacheInterceptor(Builder builder) {
        mAssets = builder.mContext.getAssets();
        mAssetsDir = builder.mAssetsDir;
        mCacheDir = new File(builder.mContext.getCacheDir(), "webview_cache");
    }

    //列出 assets/<dir> 下的所有文件
    void initAssetsData() {
        Set<String> files = new HashSet<>();
        if (mAssetsDir != null) {
            listAssets(mAssetsDir, "", files);
        }
        mAssetFiles = files;
    }

    private void listAssets(String dir, String prefix, Set<String> files) {
        try {
            String[] names = mAssets.list(dir);
            for (String name : names) {
                String[] children = mAssets.list(dir + "/" + name);
                if (children != null && children.length > 0) {
                    listAssets(dir + "/" + name, prefix + name + "/", files);
                } else {
                    files.add(prefix + name);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    WebResourceResponse interceptRequest(String method, String url, Map<String, String> headers) {
        if (!"GET".equalsIgnoreCase(method) || url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String path = uri.getPath();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme) || path == null) {
            return null;
        }
        String mime = MIME_TYPES.get(path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US));
        if (mime == null) {
            return null;
        }
        try {
            //先查 assets
            String assetPath = path.startsWith("/") ? path.substring(1) : path;
            if (mAssetFiles != null && mAssetFiles.contains(assetPath)) {
                return response(mime, mAssets.open(mAssetsDir + "/" + assetPath));
            }
            //再查磁盘缓存，没有则下载存入
            File cacheFile = new File(mCacheDir, md5(url));
            if (!cacheFile.exists() && !download(url, headers, cacheFile)) {
                return null;
            }
            return response(mime, new FileInputStream(cacheFile));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static WebResourceResponse response(String mime, InputStream data) {
        return new WebResourceResponse(mime, "UTF-8", 200, "OK", new HashMap<String, String>(), data);
    }

    //下载到临时文件，成功后改名为缓存文件
    private boolean download(String url, Map<String, String> headers, File cacheFile) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            mCacheDir.mkdirs();
            File tmpFile = File.createTempFile("download", ".tmp", mCacheDir);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(tmpFile);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
                out.close();
            }
            return tmpFile.renameTo(cacheFile) || cacheFile.exists();
        } finally {
            connection.disconnect();
        }
    }

    private static String md5(String text) throws Exception {
        byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder builder = new StringBuilder();
        for (byte b : hash) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    public static class Builder {
        private final Context mContext;
        private String mAssetsDir;

        public Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public Builder setAssetsDir(String dir) {
            mAssetsDir = dir;
            return this;
        }
    }
}

// Stand-in for the WebView cache library ren.yale.android.cachewebviewlib (not served): the shared
// interceptor the WebView client asks; null answers let the WebView load by itself.
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

public class WebViewCacheInterceptorInst {

    private static volatile WebViewCacheInterceptorInst instance;

    private WebViewCacheInterceptor mInterceptor;

    public static WebViewCacheInterceptorInst getInstance() {
        if (instance == null) {
            synchronized (WebViewCacheInterceptorInst.class) {
                if (instance == null) {
                    instance = new WebViewCacheInterceptorInst();
                }
            }
        }
        return instance;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        mInterceptor = new WebViewCacheInterceptor(builder);
    }

    //列出 assets 目录下的文件，需在 init 之后调用
    public void initAssetsData() {
        if (mInterceptor != null) {
            mInterceptor.initAssetsData();
        }
    }

    public WebResourceResponse interceptRequest(String url) {
        return mInterceptor == null ? null : mInterceptor.interceptRequest("GET", url, null);
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (mInterceptor == null || request == null) {
            return null;
        }
        return mInterceptor.interceptRequest(request.getMethod(), request.getUrl().toString(), request.getRequestHeaders());
    }
}

/*
 * Singleton placeholder for sharing: share accepts the parameters but performs no share and gives
 * no callback; it only logs a warning that includes them.
 */
package com.belreza.sdk.plugin;

import com.belreza.sdk.bean.ShareParams;
import com.belreza.sdk.utils.LogUtils;

/**
 * 分享插件
 */
public class TempShare {

    private static TempShare instance;

    private TempShare() {
    }

    public static TempShare getInstance() {
        if (instance == null) {
            synchronized (TempShare.class) {
                if (instance == null) {
                    instance = new TempShare();
                }
            }
        }
        return instance;
    }

    public void share(ShareParams shareParams) {
        // 本渠道没有分享插件
        LogUtils.w("TempShare", "this channel has no share plugin", shareParams);
    }
}

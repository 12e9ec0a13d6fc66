/*
 * Copies channel settings from the application's manifest meta-data into ChannelConstant. It also
 * supplies a fallback device id that stays the same across launches, because a random UUID is
 * saved through SharedUtil the first time and read back afterwards.
 */
package com.vivo.sdk.common.util;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.belreza.h5.game.utils.DataUtils;
import com.vivo.sdk.common.constant.ChannelConstant;
import com.vivo.sdk.user.util.SharedUtil;

import java.util.UUID;

/**
 * 渠道层数据：初始化参数、自定义设备号
 */
public class SDKDataUtils {

    private static final String KEY_CUSTOM_IMEI = "custom_imei";

    /**
     * 从 meta-data 读取 YSDK_BASE_URL、YSDK_AD_CID，并以应用的 files 目录为 h5 资源目录
     */
    public static void initSDKData(Application app) {
        Bundle metaData = DataUtils.getMetaData(app);
        ChannelConstant.initParams = new ChannelConstant.InitParams(
                getMetaString(metaData, "YSDK_BASE_URL"), getMetaString(metaData, "YSDK_AD_CID"));
        ChannelConstant.DIST_PATH = app.getFilesDir().getAbsolutePath();
    }

    // 数字样式的值会是 Integer，统一转成字符串；没有配置时为 null
    private static String getMetaString(Bundle metaData, String key) {
        Object value = metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * 取不到 IMEI 时使用：前缀 + 首次生成后保存在 SharedUtil 中的随机 id
     */
    public static synchronized String getCustomIMEI(Context context, String prefix) {
        // The method is synchronized on the class, so this read and the write below cannot
        // interleave and two first-time callers cannot store different ids.
        String id = SharedUtil.getString(context, KEY_CUSTOM_IMEI, null);
        if (TextUtils.isEmpty(id)) {
            // With the dashes removed the id is 32 hex characters, so prefix "x" gives "x" plus 32
            // hex characters; a null prefix yields "null" plus the id through string
            // concatenation.
            id = UUID.randomUUID().toString().replace("-", "");
            SharedUtil.setString(context, KEY_CUSTOM_IMEI, id);
        }
        return prefix + id;
    }
}

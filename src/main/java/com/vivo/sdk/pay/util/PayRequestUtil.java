/*
 * Builds the parameter map for a pay request and posts it to a fixed pay endpoint. commonData
 * supplies appID and channelID, and appConfigData adds orderID and hands the map to
 * PayEnvelopedDataUtil.signMapData, returning its result. getYsdkPayRequest adds orderExt to that
 * result and posts it through the HttpManage singleton. The response callback only parses and
 * logs: a nonzero code ends it early, and JSON errors are printed rather than rethrown.
 */
package com.vivo.sdk.pay.util;

import android.content.Context;

import com.belreza.sdk.utils.DevelopInfoUtils;
import com.vivo.sdk.common.http.HttpManage;
import com.vivo.sdk.common.interfaces.IHttpListener;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.pay.PayEnvelopedDataUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayRequestUtil {

    public static void getYsdkPayRequest(Context context, String orderId) {
        Map<String, String> map = appConfigData(context, orderId);
        // Put after signMapData has run, so this entry is not in the map that signMapData was
        // given.
        map.put("orderExt", "platform=1&subId=0");
        LogUtils.d("getFunctionSwitchUrl", "http://pay-api.example/index.php/yyb/index" , map);
        HttpManage.getInstance().post("http://pay-api.example/index.php/yyb/index", map, new IHttpListener() {
            @Override
            public void succeed(String data) {
                LogUtils.i("getFunctionSwitchUrl ",data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Any code other than 0, for example 1, returns before data is read; a missing
                    // code key throws JSONException, caught below.
                    if (0 != jsonObject.getInt("code")) {
                        return;
                    }
                    jsonObject.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String errorMsg) {
                LogUtils.e("getFunctionSwitch", "请求数据失败" + errorMsg);
            }
        });
    }


    //封装请求数据
    public static Map<String, String> appConfigData(Context context, String orderId) {
        Map<String, String> commData = commonData(context);
        commData.put("orderID", orderId);
        return PayEnvelopedDataUtil.signMapData(commData);
    }

    /**
     * 共同的数据
     */
    public static Map<String, String> commonData(Context context) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appID", String.valueOf(DevelopInfoUtils.getInstance().getAppID()));
        // String concatenation converts the channel value to text, as String.valueOf does for
        // appID above.
        map.put("channelID", DevelopInfoUtils.getInstance().getCurrChannel() + "");
        return map;
    }
}

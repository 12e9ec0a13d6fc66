/*
 * Builds an order request from the logged-in user's token, the SDK and developer settings, the
 * purchase's PayParams and the device identifiers. It signs the request, posts it to the given URL
 * and turns the JSON reply into a TempOrderBean. getOrder collects and signs the form fields, then
 * hands the raw response text to parseOrderResult, which returns the data only when the reply's
 * code is 0. Both methods catch every exception and return null instead, so callers must treat
 * null as "no order".
 */
package com.belreza.sdk.order;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.bean.TempOrderBean;
import com.belreza.sdk.bean.TempResponse;
import com.belreza.sdk.bean.UToken;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.HttpUtils;
import com.belreza.sdk.utils.JsonUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.PhoneUtils;

import java.util.HashMap;
import java.util.Map;

public class TempOrderUtils {

    /**
     * 获取订单信息
     */
    public static TempOrderBean getOrder(String url, PayParams payParams, String orderExt){
        try{
            // Without a token there is no userID or uToken to send, so the request is skipped
            // entirely and null comes back.
            UToken uToken = TempSDK.getInstance().getUToken();
            if(uToken == null){
                LogUtils.e("TempSDK", "The user now not logined. the token is null");
                return null;
            }

            Map<String, String> params = new HashMap<>();
            params.put("appID", DevelopInfoUtils.getInstance().getAppID() + "");
            params.put("channelID", DevelopInfoUtils.getInstance().getCurrChannel() + "");
            params.put("logicChannelID", TempSDK.getInstance().getLogicChannel() + "");
            params.put("userID", uToken.getUid() + "");
            params.put("productID", payParams.getProductId());
            params.put("productName", payParams.getProductName());
            params.put("productDesc", payParams.getProductDesc());
            // money is the total for the purchase, price times quantity, turned into text by
            // concatenation; for example price 6 and buyNum 3 give "18".
            params.put("money", payParams.getPrice()* payParams.getBuyNum() + "");
            params.put("roleID", payParams.getRoleId() + "");
            params.put("roleName", payParams.getRoleName());
            params.put("serverID", payParams.getServerId());
            params.put("serverName", payParams.getServerName());
            params.put("extension", payParams.getExtension());
            params.put("uToken", uToken.getuToken());
            params.put("versionCode", TempSDK.getInstance().getVersionCode() + "");
            params.put("sdkVersionName", DevelopInfoUtils.getInstance().getSDKVersionName());
            params.put("subID", TempSDK.getInstance().getSubId() + "");
            params.put("roleLevel", payParams.getRoleLevel() + "");
            params.put("vip", payParams.getVip());
            params.put("extension", payParams.getExtension());
            params.put("union", payParams.getUnion());
            params.put("imei", PhoneUtils.getPhoneIMEI(TempSDK.getInstance().getContext()));
            params.put("androidid", PhoneUtils.getAndroidID(TempSDK.getInstance().getContext()));
            params.put("oaid", PhoneUtils.getOAID());
            params.put("mac", PhoneUtils.getPhoneMAC(TempSDK.getInstance().getContext()));
            // A zero ratio leaves the key out of the request instead of sending "0".
            if (payParams.getRatio() != 0){
                params.put("ratio", payParams.getRatio() + "");
            }
            params.put("yqfm_version", DevelopInfoUtils.getInstance().getSDKVersion());
            // A null orderExt leaves the key out, so it is neither sent nor signed.
            if (orderExt != null){
                params.put("orderExt", orderExt);
            }
            // The sign covers every entry put so far, so any field added after this line would
            // travel unsigned; sign must stay the last entry.
            params.put("sign", JsonUtils.reqDataMD5(params));
            LogUtils.d("Pay request params is " + params.toString(), "url:" + url);
            String resultjson = HttpUtils.httpPost(url, params);
            LogUtils.d("The order result is " + resultjson);
            // Network failures and parse failures both end in null, through this method's own
            // catch or the one in parseOrderResult.
            return parseOrderResult(resultjson);
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    // 解析返回的订单参数
    private static TempOrderBean parseOrderResult(String resultjson){
        try{
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the full generic type, so Gson builds data as
            // a TempOrderBean rather than a generic map.
            TempResponse<TempOrderBean> tempResponse = gson.fromJson(resultjson, new TypeToken<TempResponse<TempOrderBean>>() {
            }.getType());

            // Only code 0 counts as success. Gson returns null for empty input, so an empty reply
            // also lands here.
            if(tempResponse == null || tempResponse.getCode() != 0){
                LogUtils.e("TempOrderUtils -> parseOrderResult", "get order failed", tempResponse != null ? "code: " + tempResponse.getCode() : "tempResponse is null");
                return null;
            }

            // This can still be null when a successful reply carries no data field.
            return tempResponse.getData();
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
}

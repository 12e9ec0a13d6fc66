package com.vivo.sdk.user.util;

import android.util.Log;

import com.vivo.sdk.common.constant.ChannelConstant;
import com.vivo.sdk.common.http.UrlManager;
import com.vivo.sdk.common.interfaces.IHttpListener;
import com.vivo.sdk.common.manager.ChannelHttpManager;
import com.vivo.sdk.common.util.EnvelopedDataUtil;
import com.belreza.sdk.pay.PayEnvelopedDataUtil;
import com.vivo.sdk.common.util.SDKUtils;
import com.vivo.sdk.user.YSDKUserCenter;
import com.vivo.sdk.user.bean.VivoLoginBean;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginNetworkUtil {
    public static void otherLogin(String otherType, String otherName, String idNum) {
        Map<String, String> data = EnvelopedDataUtil.commonData(SDKUtils.getApp());
        // The otherType and idNum arguments are not read here; otherType is always sent as "1".
        data.put("keywordId", ChannelConstant.initParams.getAdCId());
        data.put("isOwn", "2");
        data.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        data.put("otherType", "1");
        data.put("otherName",otherName);
        // The signature covers only the fields put before this line, so any new field must be
        // added above it.
        data = PayEnvelopedDataUtil.signMapData(data);
        String url = UrlManager.getBaseUrl() + "User/otherLogin";
        Log.e("TAG", "url===========" + url);
        ChannelHttpManager.getInstance().get(url, data, "otherLogin", new IHttpListener() {

            @Override
            public void succeed(String response) {
                // the response carries the session id, so its body is not logged
                Log.e("TAG","response received");
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Both getInt and getJSONObject throw JSONException when the key is
                        // missing; it is caught below, and the login is then reported as failed.
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            getUserData(jsonObject.getJSONObject("data"));
                        } else {
                            YSDKUserCenter.getInstance().setUser(null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        YSDKUserCenter.getInstance().setUser(null);
                    }
                }
            }

            @Override
            public void fail(String message) {
                Log.e("TAG", "message===========" + message);
                YSDKUserCenter.getInstance().setUser(null);
            }
        });
    }

    private static void getUserData(JSONObject jsonObject) throws JSONException {
       if (jsonObject==null){
           return;
       }

       // All three keys are required. If one is missing, JSONException is thrown before setUser,
       // so no partial user is ever stored and the caller reports the failure.
       String accessToken = jsonObject.getString("sessionId");
       String uid = jsonObject.getString("uid");
       String userName= jsonObject.getString("userName");

       VivoLoginBean vivoLoginBean = new VivoLoginBean();
       vivoLoginBean.setAccess_token(accessToken);
       vivoLoginBean.setUserName(userName);
       vivoLoginBean.setUid(uid);

       YSDKUserCenter.getInstance().setUser(vivoLoginBean);
    }
}

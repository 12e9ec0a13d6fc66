/*
 * Collects device identifiers and common request parameters, tags them with an activation state
 * kept in SharedPreferences, signs the map and posts it. postToService reads and writes the
 * preferences on the caller's thread, then sends the request on AsyncTask's thread pool and only
 * logs the reply. countDay gives the whole-day gap between two yyyy-MM-dd dates, which drives the
 * 30-day activation rule.
 */
package com.belreza.sdk.deviceInfor;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.utils.HttpParamsUtils;
import com.belreza.sdk.utils.JsonUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.PhoneUtils;
import com.belreza.sdk.utils.ReqResult;
import com.belreza.sdk.utils.RequestParams;
import com.belreza.sdk.utils.RequestTask;
import com.belreza.sdk.utils.UrlUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传设备、手机信息：手机分辨率，IMEI，IMSI，MAC，MODEL
 * 手机品牌、厂商
 * 上传设备，手机的信息
 */
public class TempPostDeviceInfo {

    /**
     * Used for the phone identifier lookups, while the preferences come from TempSDK's Application
     * instead.
     */
    private Context context;

    public TempPostDeviceInfo(Context context) {
        this.context = context;
    }

    public void postToService() {
        LogUtils.d("postToService===1");
        String imei = PhoneUtils.getPhoneIMEI(context);
        final Map<String, Object> paramsTmp = new HashMap<String, Object>();
        // 公共参数
        HttpParamsUtils.getCommonParamDatas(paramsTmp);

        paramsTmp.put("imei", imei);
        paramsTmp.put("oaid", imei);//oaid 取 imei
        paramsTmp.put("androidid", PhoneUtils.getAndroidID(context));
        // Appending "" turns a null from PhoneUtils into the text "null" and any other value into
        // its string form.
        paramsTmp.put("imsi", PhoneUtils.getPhoneIMSI(context) + "");
        paramsTmp.put("px", PhoneUtils.getPhoneResolution() + "");
        paramsTmp.put("model", PhoneUtils.getPhoneModelType() + "");
        paramsTmp.put("mac", PhoneUtils.getPhoneMAC(context) + "");
        LogUtils.d("mac=====" + PhoneUtils.getPhoneMAC(context));
        paramsTmp.put("factory", PhoneUtils.getPhoneBrand() + "");
        Application application = TempSDK.getInstance().getApplication();
        // Needs TempSDK to hold an Application already; a null here would throw before anything is
        // sent.
        SharedPreferences applicationPreferences = application.getSharedPreferences(TempConstants.SP_FILE_ACTIVATION, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = applicationPreferences.edit();
        boolean isActivation = applicationPreferences.getBoolean("isActivation", false);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long currentTimeMillis = System.currentTimeMillis();
        String now = sdf.format(new Date(currentTimeMillis));

        // activation is "1" on the first run or when the stored date lies more than 30 days back,
        // and "2" otherwise. For example, a gap of 31 days gives cha 31 and "1", while a gap of
        // exactly 30 days gives "2".
        if (isActivation) {
            // An empty or unreadable stored date makes countDay return 0, so that case counts as
            // already activated.
            String activationDate = applicationPreferences.getString("activationDate", "");
            long cha = countDay(activationDate, now);
            if (cha > 30) { //当大于30天，重新算激活
                paramsTmp.put("activation", "1");
                Log.e("TAG", "当大于30天，重新算激活");
            } else {
                Log.e("TAG", "已激活");
                paramsTmp.put("activation", "2");  //已激活过的
            }
        } else {
            Log.e("TAG", "初次激活");
            paramsTmp.put("activation", "1");  //初次激活
            edit.putBoolean("isActivation", true);
            edit.commit();
        }
        // The date is rewritten on every call, so the 30-day gap is measured from the last post,
        // not from the first activation.
        edit.putString("activationDate", now);
        edit.commit();

        HttpParamsUtils.getSDKVersionParms(paramsTmp);

        // The signature covers every key put so far, so it must be added last; a key put after it
        // would not be signed.
        paramsTmp.put("sign", JsonUtils.reqDataMD5(paramsTmp));

        RequestParams requestParams = new RequestParams(paramsTmp, UrlUtils.getPostDeviceInfoUrl());
        RequestTask task = new RequestTask(new ReqResult() {
            @Override
            public void requestResult(String s) {
                LogUtils.d("上传的手机信息：" + paramsTmp,
                        "url:" + UrlUtils.getPostDeviceInfoUrl(),
                        " The TempPostDeviceInfo result is " + s);
            }
        });
        // The request runs in parallel on the shared pool, so this method returns before the reply
        // arrives.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestParams);
        LogUtils.d("postToService===2");
    }

    public static long countDay(String start, String end) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date startTime = null;
        Date endTime = null;
        long cha = 0;
        try {
            startTime = sdf.parse(start);
            endTime = sdf.parse(end);
            // Dividing by the milliseconds in a day truncates toward zero, and a start later than
            // the end gives a negative count.
            cha = ((endTime.getTime() - startTime.getTime())
                    / (1000 * 60 * 60 * 24));
        } catch (ParseException e) {
            // When either string fails to parse, the stack trace is printed and 0 is returned.
            e.printStackTrace();
        }
        return cha;
    }
}

/*
 * Single-use AsyncTask that posts the first RequestParams through HttpUtils.httpPost on a worker
 * thread. It delivers the response text, or null on failure, to the ReqResult on the main thread.
 */
package com.belreza.sdk.utils;

import android.os.AsyncTask;

/**
 * 后台 POST 请求，结果在主线程回调
 */
public class RequestTask extends AsyncTask<RequestParams, Void, String> {

    private ReqResult reqResult;

    public RequestTask(ReqResult reqResult) {
        this.reqResult = reqResult;
    }

    @Override
    protected String doInBackground(RequestParams... requestParams) {
        // Only the first argument is used; any further ones are ignored, and calling with none
        // throws.
        RequestParams request = requestParams[0];
        return HttpUtils.httpPost(request.getUrl(), request.getParams());
    }

    @Override
    protected void onPostExecute(String result) {
        if (reqResult != null) {
            reqResult.requestResult(result);
        }
    }
}

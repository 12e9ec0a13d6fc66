/*
 * Sends GET and form-encoded POST requests on AsyncTasks so the blocking calls in Https run off
 * the main thread, and the listener is invoked from onPostExecute on the main thread. get and post
 * turn a parameter map into a URL-encoded query or body, then start a GetAsyncTask or
 * PostAsyncTask. A null result from Https becomes a fail callback and any other string a succeed
 * callback. Callers share one lazily created instance from getInstance.
 */
package com.vivo.sdk.common.http;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.vivo.sdk.common.interfaces.IHttpListener;
import com.belreza.sdk.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 请求http 数据方法的封装
 */
public class HttpManage
{
    private static HttpManage mHttpManage;


    private HttpManage()
    {

    }

    public static HttpManage getInstance()
    {
        if (mHttpManage == null)
        {
            mHttpManage = new HttpManage();
        }
        return mHttpManage;
    }


    /**
     * get请求
     *
     * @param url
     * @param params
     * @param listener
     */
    public void get(String url, Map<String, String> params, IHttpListener listener)
    {
        // An existing query string gets the parameters after &, otherwise after ?, e.g. "a?x=1"
        // with {y=2} becomes "a?x=1&y=2"; null params leave the URL unchanged, and url must not be
        // null.
        if (url.contains("?") && params != null)
        {
            url = String.format("%s&%s", url, encodeParameters(params));
        } else if (params != null)
        {
            url = String.format("%s?%s", url, encodeParameters(params));
        }
        new GetAsyncTask(url, listener).execute();
    }

    /**
     * post方法请求 post请求的数据格式字段=值&字段=值
     *
     * @param url
     * @param params
     * @param listener
     */
    public void post(String url, Map<String, String> params, IHttpListener listener)
    {
        // A null or empty map returns without sending anything and without calling the listener.
        if (params == null || params.size() <= 0)
        {
            return;
        }
        String postData = encodeParameters(params);
        new PostAsyncTask(url, postData, listener).execute();
    }

    /**
     * post方法请求 post请求的数据格式字段=值&字段=值
     *
     * @param url
     * @param postDatas
     * @param listener
     */
    public void post(String url, String postDatas, IHttpListener listener)
    {
        // Likewise a null or empty body is dropped silently, with no callback.
        if(postDatas == null || TextUtils.isEmpty(postDatas)){
            return;
        }
        new PostAsyncTask(url, postDatas, listener).execute();
    }

    /**
     * 编码请求参数
     *
     * @param params
     * @return
     */
    private String encodeParameters(Map<String, String> params)
    {
        StringBuilder buffer = new StringBuilder();
        try
        {
            // Each entry adds key=value& with both parts UTF-8 URL-encoded, in the map's iteration
            // order, so {a="1 2", b=x} gives a=1+2&b=x& before the trailing & is removed.
            for (Map.Entry<String, String> entry : params.entrySet())
            {
                buffer.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
            }
            // The length check keeps an empty map from deleting at index -1, so an empty map
            // yields an empty string.
            if (buffer.length() > 0)
            {
                buffer.deleteCharAt(buffer.length() - 1);
            }
            return buffer.toString();
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            LogUtils.e("UnsupportedEncodingException "+e.getMessage());
            return "";
        }
    }

    /**
     * Takes its URL and body from the constructor; the execute() varargs are ignored.
     */
    private class PostAsyncTask extends AsyncTask<String, Integer, String> {
        String url;
        String postDatas;
        IHttpListener listener;

        public PostAsyncTask(String url, String postDatas, IHttpListener listener) {
            this.url = url;
            this.postDatas = postDatas;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(String... params) {
            return Https.postDownloadJson(url, postDatas);
        }

        @Override
        protected void onPostExecute(String result) {
            // Https returns null on any failure, which is reported here with a fixed message
            // rather than the exception.
            if (result != null)
            {
                if (listener != null)
                {
                    listener.succeed(result);
                }
            } else
            {
                if (listener != null)
                {
                    listener.fail("请求出错");
                }
            }

        }
    }

    private class GetAsyncTask extends AsyncTask<String, Integer, String> {
        String url;
        IHttpListener listener;

        public GetAsyncTask(String url, IHttpListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(String... params) {
            return Https.getJsonByInternet(url);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null)
            {

                if (listener != null)
                {
                    listener.succeed(result);
                }
            } else
            {
                if (listener != null)
                {
                    listener.fail("请求出错");
                }

            }

        }
    }
}

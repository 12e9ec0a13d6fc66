/*
 * Runs GET and form POST requests through OkHttpUtils on a fixed pool of six worker threads and
 * passes the body text or an error message to an IHttpListener. Unlike HttpManage, the callbacks
 * run on a pool thread, not the main thread, so a listener that touches UI must switch threads
 * itself. One instance is created lazily with double-checked locking.
 */
package com.vivo.sdk.common.manager;

import android.support.annotation.NonNull;

import com.gz.utils.http.OkHttpUtils;
import com.gz.utils.http.builder.GetBuilder;
import com.gz.utils.http.builder.PostFormBuilder;
import com.vivo.sdk.common.interfaces.IHttpListener;
import com.vivo.sdk.common.util.ThreadUtils;

import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class ChannelHttpManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile ChannelHttpManager instance;
    private ThreadUtils.ThreadPoolExecutor4Util mExecutorService;

    private ChannelHttpManager()
    {
        initThreadPool();
    }

    /**
     * 获取单例
     *
     * @return
     */
    public static ChannelHttpManager getInstance()
    {
        if (instance == null)
        {
            synchronized (ChannelHttpManager.class)
            {
                if (instance == null)
                {
                    instance = new ChannelHttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the pool only when none exists; get and post call it again before executing in case
     * the field is still null.
     */
    private void initThreadPool()
    {
        if (mExecutorService == null)
        {
            //初始化 线程池
            mExecutorService = (ThreadUtils.ThreadPoolExecutor4Util) ThreadUtils.getFixedPool(6);
        }
    }


    public void get(final String url, final Map<String, String> datas, @NonNull final String tag, @NonNull final IHttpListener httpListener)
    {
        Runnable runnable = new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    GetBuilder builder = OkHttpUtils.get().url(url).tag(tag);
                    // The request runs and waits for its Response on the pool thread, so each pool
                    // thread handles one request at a time.
                    Response response = builder.params(datas).build().execute();
                    // The listener is checked only after the request has completed, so a null
                    // listener still sends the request.
                    if (httpListener == null)
                    {
                        return;
                    }
                    if (response != null && response.body() != null)
                    {
                        ResponseBody responseBody = response.body();
                        // string() reads and closes the whole body; the status code is not
                        // checked, so an error response that has a body is still passed to
                        // succeed.
                        String responseStr = responseBody.string();
                        httpListener.succeed(responseStr);
                    } else
                    {
                        httpListener.fail("请求失败，返回信息为空");
                    }
                } catch (Exception e)
                {
                    // Network, build or body-read failures are reported with the exception
                    // message, which can be null.
                    e.printStackTrace();
                    httpListener.fail(e.getMessage());
                }
            }
        };
        if (mExecutorService == null)
        {
            initThreadPool();
        }
        mExecutorService.execute(runnable);
    }


    public void post(final String url, final Map<String, String> datas, @NonNull final String tag, @NonNull final IHttpListener httpListener)
    {
        Runnable runnable = new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    // Same flow as get, but the params are sent as a form body.
                    PostFormBuilder builder = OkHttpUtils.post().url(url).tag(tag);
                    Response response = builder.params(datas).build().execute();
                    if (httpListener == null)
                    {
                        return;
                    }
                    if (response != null && response.body() != null)
                    {
                        ResponseBody responseBody = response.body();
                        String responseStr = responseBody.string();
                        httpListener.succeed(responseStr);
                    } else
                    {
                        httpListener.fail("请求失败，返回信息为空");
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    httpListener.fail(e.getMessage());
                }
            }
        };
        if (mExecutorService == null)
        {
            initThreadPool();
        }
        mExecutorService.execute(runnable);
    }

}

/*
 * Performs blocking HTTP GET and POST calls with HttpURLConnection, returning the response body
 * decoded as UTF-8, or null on failure, which HttpManage turns into its fail callback. Because the
 * calls block, they belong on a background thread such as HttpManage's AsyncTasks. Also offers a
 * connectivity check through ConnectivityManager and an inner Apache SSLSocketFactory subclass
 * whose sockets come from a TLS SSLContext.
 */
package com.vivo.sdk.common.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belreza.sdk.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 　<网络请求工具>
 * 
 */
public class Https {
    /**
     * Returns the body only for status 200; any other status, and any IOException, including a
     * malformed URL, yields null.
     */
    public static String getJsonByInternet(String internetUrl) {
        URL url = null;
        HttpURLConnection connection = null;
        int code = 0;

        try {
            url = new URL(internetUrl.trim());
            connection = (HttpURLConnection) url.openConnection();
            code = connection.getResponseCode();
            if (HttpURLConnection.HTTP_OK == code) {

                InputStream in = connection.getInputStream();
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                byte[] bts = new byte[1024];

                // Copies the stream in 1024-byte chunks until read returns -1.
                while (true) {

                    int len = in.read(bts);

                    if (-1 != len) {
                        bout.write(bts, 0, len);
                        bout.flush();
                    } else {
                        break;
                    }
                }

                return bout.toString("utf-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return of the body, so the connection is
            // always released.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }


    /**
     * post http请求 及联网返回数据的操作
     * 
     * @param url
     * @param postDatas
     * @return
     */
    public static String postDownloadJson(String url, String postDatas)
    {

        // Sends postDatas as the raw request body with a 10 second connect timeout and no read
        // timeout set; any exception, including the IOException getInputStream throws for an HTTP
        // error status, returns null.
        HttpURLConnection conn = null;
        try
        {

            URL httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setDoOutput(true);
            conn.setDoInput(true); // 设置连接可以读取数据
            PrintWriter print = new PrintWriter(conn.getOutputStream());
            print.write(postDatas);
            print.flush();
            // Opening the input stream completes the request and waits for the response.
            BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
            ByteArrayOutputStream bout = new ByteArrayOutputStream();

            byte[] bs = new byte[1024];
            while (true)
            {

                int len = in.read(bs);

                if (-1 == len)
                {
                    break;
                } else
                {
                    bout.write(bs, 0, len);
                    bout.flush();
                }
            }
            bout.close();
            return bout.toString("utf-8");

        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        } finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }

    }


    /**
     * 判断网络是否可用
     * 
     * @param activity activity 引用
     * @return true 可以使用网络; false 不可以使用网络
     */
    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable(Context activity) {
        // A null context yields false after logging instead of throwing.
        if (activity == null)
        {
            LogUtils.e("isNetworkAvailable actvity 为 null");
            return false;
        } else
        {
            ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no active network, which also yields
            // false.
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null)
            {
                return info.isAvailable();
            } else
            {
                LogUtils.e("isNetworkAvailable NetworkInfo 为 null");
            }
        }
        return false;
    }


    /**
     * As a non-static inner class, an instance can only be created through an enclosing Https
     * instance. Both createSocket overloads skip the parent's socket creation and use sslContext
     * instead.
     */
    class SSLSocketFactoryEx extends SSLSocketFactory {

        /**
         * Initialised after super(truststore) returns and before the constructor body calls init,
         * which must happen before any socket is created.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");


        public SSLSocketFactoryEx(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException,
                UnrecoverableKeyException
        {
            super(truststore);

            // 使用系统默认的证书校验
            sslContext.init(null, null, null);
        }


        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException
        {
            // Wraps an already connected socket in TLS for the given host and port; autoClose
            // decides whether closing the TLS socket also closes the underlying one.
            return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }


        @Override
        public Socket createSocket() throws IOException
        {
            return sslContext.getSocketFactory().createSocket();
        }
    }
}

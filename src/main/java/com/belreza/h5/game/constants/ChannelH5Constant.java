/*
 * Shared constants for the H5 channel: log tag, URL key, JavaScript interface name and base URL.
 */
package com.belreza.h5.game.constants;

public class ChannelH5Constant {
    public static final String LOG_TAG = "Channel H5 ==>";
    public static final String KEY_H5_URL = "H5URL";
    public static final String JAVASCRIPT_INTERFACE_NAME = "YQH5Api";
    public static final String BASE_URL = "http://sdk-host.example/html/allsdk/html/closure.html";//渠道地址
    /**
     * Not final, and stays null until it is assigned at run time.
     */
    public static String H5_URL;
}

/*
 * Static helpers that answer network questions in several ways: ConnectivityManager queries for
 * link type and state, shell pings for real reachability, a SIM operator lookup, and a telephony
 * listener that grades signal strength. Some methods take a Context argument, while others read
 * the application-wide context from ChannelH5Application, which must be ready before they run. The
 * ConnectivityManager methods report only the local link. The ping methods start a process and
 * wait for its exit code, so they block the calling thread up to their timeout. getNetworkCategory
 * builds on isConnected and turns its NetState into a display label.
 */
package com.belreza.h5.game.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.belreza.h5.game.ChannelH5Application;

/**
 * Every query method is static. The private constructor is reached only through getInstence.
 */
public class NetworkUtil {


    /**
     * 没有网络
     */
    public static final int NETWORK_NONE = -1;
    /**
     * 移动网络
     */
    public static final int NETWORK_MOBILE = 0;
    /**
     * 无线网络
     */
    public static final int NETWORK_WIFI = 1;

    /**
     * Holds the Context passed to the first getInstence call.
     */
    private static Context mcontext;
    /**
     * 单例模式
     */
    private static NetworkUtil mNetworkUtil;

    /**
     * Writes a static field, so the stored Context is shared by the class and not by each
     * instance.
     */
    private NetworkUtil(Context context) {
        super();
        NetworkUtil.mcontext = context;
    }

    /**
     * Creates the instance on the first call and keeps that call's context. Later calls return the
     * same instance and ignore their argument.
     */
    public static NetworkUtil getInstence(Context context) {
        if (null == mNetworkUtil) {
            mNetworkUtil = new NetworkUtil(context);
        }
        return mNetworkUtil;

    }

    /**
     * 获取当前的网络状态 ，-1：没有网络 1：WIFI网络  0：移动网络
     *
     * @param context
     * @return
     */
    @SuppressLint("MissingPermission")
    public static int getNetWorkState(Context context) {
        // 得到连接管理器对象
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active. That case, and a network that is
        // not yet connected, both give NETWORK_NONE.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            if (activeNetworkInfo.getType() == (ConnectivityManager.TYPE_WIFI)) {
                return NETWORK_WIFI;
            } else if (activeNetworkInfo.getType() == (ConnectivityManager.TYPE_MOBILE)) {
                return NETWORK_MOBILE;
            }
        } else {
            return NETWORK_NONE;
        }
        // Reached for a connected network that is neither Wi-Fi nor mobile, for example
        // TYPE_ETHERNET.
        return NETWORK_NONE;
    }

    /**
     * ping  判断当前网络是否可连通公共网络
     *
     * @return
     */
    public static boolean isnetworkOnline() {
        Runtime runtime = Runtime.getRuntime();
        try {
            Process ipProcess = runtime.exec("ping -c 1 -w 3 " + "com.baidu.com");//ping 1次，最多等待3秒
            // waitFor holds the caller until ping exits, bounded by the -w limit.
            int exitValue = ipProcess.waitFor();
            ipProcess.destroy();
            // ping exits with 0 only when a reply came back. Any non-zero code, such as no reply
            // or a host that can't be resolved, gives false.
            return (exitValue == 0);
        } catch (Exception e) {
            // Any failure to start or wait on the process, including interruption, is printed and
            // reported as offline.
            e.printStackTrace();

        }
        return false;
    }

    /**
     * 网络是否连接
     *
     * @return
     */
    @SuppressLint("MissingPermission")
    public static boolean isNetworkConnected() {
        // Takes the application context instead of a parameter, unlike getNetWorkState.
        Context context = ChannelH5Application.getContext();
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] ni = cm.getAllNetworkInfo();
            if (ni != null && ni.length > 0) {
                for (int i = 0; i < ni.length; i++) {
                    // Returns true on the first network whose state is CONNECTED. CONNECTING and
                    // other states don't count, and a null manager or an empty list gives false.
                    if (ni[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * 手机是否已连接(使用手机網絡)
     *
     * @return
     */
    @SuppressLint("MissingPermission")
    public static boolean isMobileConnected() {
        Context context = ChannelH5Application.getContext();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // Decides by the active network's type alone. Unlike getNetWorkState, it doesn't call
        // isConnected.
        return (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * WIFI是否已连接
     *
     * @return
     */
    @SuppressLint("MissingPermission")
    public static boolean isWifiConnected() {
        Context context = ChannelH5Application.getContext();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // Same test as isMobileConnected but for Wi-Fi. No active network gives false.
        return (info != null && info.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * 使用ping命令判断网络，用以过滤蓝牙、USB共享的情况
     *
     * @return
     */
    public static boolean isAvailableByPing() {
        // Sends one packet and waits at most one second. The link counts as available only when
        // the command's result code is 0, which is ping's success status.
        ShellUtils.CommandResult result = ShellUtils.execCmd("ping -c 1 -w 1 223.5.5.5", false);
        return result.result == 0;
    }

    /**
     * 获取运营商
     *
     * @param context
     * @return 0未知 1移动 2联通 3电信
     */
    public static int getPlatform(Context context) {
        TelephonyManager info = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Starts at 0 and stays 0 for a null operator string or any code that isn't listed.
        int operators = 0;
        String iNum = info.getSimOperator();
        if (iNum != null) {
            // Only exact string matches count. Two different codes both give 1.
            if (iNum.equals("46000") || iNum.equals("46002")) {
                operators = 1;
            } else if (iNum.equals("46001")) {
                operators = 2;
            } else if (iNum.equals("46003")) {
                operators = 3;
            }
        }
        return operators;
    }

    /**
     * 获取当前网络的种类
     *
     * @param context
     * @return
     */
    public static String getNetworkCategory(Context context) {
        // Detection is left to isConnected; this method only turns the NetState into a Chinese
        // label.
        NetworkUtil.NetState net_state = NetworkUtil.isConnected(context);
        String type;
        switch (net_state) {
            case NET_NO:
                type = "没有网络连接";
                break;
            case NET_2G:
                type = "2g网络";
                break;
            case NET_3G:
                type = "3g网络";
                break;
            case NET_4G:
                type = "4g网络";
                break;
            case NET_WIFI:
                type = "WIFI网络";
                break;
            case NET_UNKNOWN:
                type = "未知网络";
                break;
            // Can't be reached while every NetState constant has a case. It keeps type definitely
            // assigned for the compiler.
            default:
                type = "未知网络";
                break;
        }
        return type;
    }

    /**
     * 检测网络连接类型
     *
     * @param context
     * @return
     */
    @SuppressLint("MissingPermission")
    public static NetworkUtil.NetState isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Starts as NET_NO, so an absent or idle network returns it unchanged.
        NetworkUtil.NetState stateCode = NetState.NET_NO;
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Unlike getNetWorkState, a network that is still connecting counts here too.
        if (info != null && info.isConnectedOrConnecting()) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    // Mobile links are graded by radio subtype. For example, NETWORK_TYPE_HSPAP
                    // yields NET_3G, and a subtype that isn't listed, such as NETWORK_TYPE_NR,
                    // yields NET_UNKNOWN.
                    switch (info.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            stateCode = NetState.NET_2G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            stateCode = NetState.NET_3G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            stateCode = NetState.NET_4G;
                            break;
                        default:
                            stateCode = NetState.NET_UNKNOWN;
                            break;
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    stateCode = NetState.NET_WIFI;
                    break;
                // A connected type other than mobile or Wi-Fi gives NET_UNKNOWN, not NET_NO.
                default:
                    stateCode = NetState.NET_UNKNOWN;
                    break;
            }
        }
        return stateCode;
    }

    /**
     * 枚举当前网络的状态
     */
    public static enum NetState {
        /**
         * 没有网络
         */
        NET_NO,
        /**
         * 2g网络
         */
        NET_2G,
        /**
         * 3g网络
         */
        NET_3G,
        /**
         * 4g网络
         */
        NET_4G,
        /**
         * wifi网络
         */
        NET_WIFI,
        /**
         * 未知网络
         */
        NET_UNKNOWN;
    }

    /**
     * 手机基站信息
     */
    public static void getPhoneState(Context context) {
        // The listener keeps this TelephonyManager and asks it again for the current network type
        // on each signal callback.
        TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // This registration requests only LISTEN_SIGNAL_STRENGTHS.
        phoneManager.listen(new PhoneStateListener() {
            /**
             * 服务的状态改变
             *
             * @param serviceState
             */
            @Override
            public void onServiceStateChanged(ServiceState serviceState) {
                super.onServiceStateChanged(serviceState);
            }

            /**
             * 信号强度发生变化
             *
             * @param signalStrength
             */
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                // Converts the GSM ASU reading to dBm as 2*ASU - 113. For example, ASU 20 gives 40
                // - 113 = -73 dBm, which falls in the strongest 3G band below.
                int gsmDbm = signalStrength.getGsmSignalStrength() * 2 - 113;//获取信号强度 gsm信号强度 dbm的值
                // Reads the tenth space-separated token of toString; where that string has another
                // layout, the GSM reading in dBm is used instead.
                int level;//信号强度
                try {
                    level = Integer.parseInt(signalStrength.toString().split(" ")[9]);
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    level = gsmDbm;
                }

                /**检测2G 和 3G 网络时的信号强度*/
                if (phoneManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
                    // 4g

                } else if (phoneManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSDPA
                        || phoneManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPA
                        || phoneManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSUPA
                        || phoneManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS) {// 3g
                    // 3G types are graded by the GSM-derived dBm against -75, -85 and -95. For
                    // example, -90 fails the first two tests and lands in the third band.
                    if (gsmDbm > -75) {
                        //信号强度非常好，覆盖率很高

                    } else if (gsmDbm > -85) {
                        //信号强度好,覆盖率好，高速移动不掉线

                    } else if (gsmDbm > -95) {
                        //信号强度一般,覆盖率一般，偏远地方可能掉线，尝试靠近信号源

                    } else {
                        //信号强度弱，覆盖率低无法保证

                    }
                } else {
                    // Non-LTE types outside that 3G list use the parsed level against the same
                    // thresholds. The level holds gsmDbm when parsing failed.
                    if (level > -75) {

                    } else if (level > -85) {

                    } else if (level > -95) {

                    } else {

                    }
                }
                super.onSignalStrengthsChanged(signalStrength);
            }

            /**
             * 设备的基站位置改变
             *
             * @param location
             */
            @Override
            public void onCellLocationChanged(CellLocation location) {
                // The cell identity read depends on the location's concrete type: GSM gives a cell
                // id and CDMA a base station id. Other types are ignored.
                if (location instanceof GsmCellLocation) {
                    int cId = ((GsmCellLocation) location).getCid();/* 小区识别 */

                } else if (location instanceof CdmaCellLocation) {
                    int bid = ((CdmaCellLocation) location).getBaseStationId(); /* 基站编号 */
                }
            }
        }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

    }
}

/*
 * Holds the server base addresses, endpoint paths and H5 page file names that the SDK joins into
 * request and page URLs. UrlManager appends the PATH_ constants to a base address, which falls
 * back to RELEASE_URL or DEBUG_URL when no other base URL is configured. The page names are file
 * names resolved against the local H5 bundle. Fields without final can be reassigned at runtime.
 */
package com.vivo.sdk.common.constant;

public class ChannelUrlConstant
{

    /**
     * 调试接口
     */
    public static final String DEBUG_URL = "http://uc.sdk.example/";
    
    /**
     * 正式接口
     */

    public static final String RELEASE_URL = "http://uc.sdk.example/";
    private static final String URL = "http://uc.sdk.example/";
    
    /**
     * Relative endpoint path with no leading slash, since UrlManager appends it directly to base
     * addresses that end in a slash.
     */
    public static final String PATH_ENTERAPP = "Operation/enterApp";
    
    /** 检测h5是否需要更新 接口地址 */
    public static final String PATH_CHECKH5UPDATE = "Operation/config";

    /** 功能开关接口地址 */
    public static final String PATH_FUNCTIONSWITCH = "Operation/sdkSwitch";
    
    public static String Sphone = "Sphone.html";                         //0设备绑定成功页面。
    
    public static  String first_login = "phoneLogin.html";             // 1首次登录流程复用页面
    
    public static  String userCenter = "userCenter.html";					// 2.绑定中心
    
    public static  String tourist_login = "tourist_login.html";			// 5.游客登录页
    
    public static  String PayUrl= "";						// 11.查询订单后的扣款接口
    
    /**
     * Unlike the other page names, this one already includes an html/ directory prefix.
     */
    public static  String PPHONE_LOGIN = "html/phoneLogin.html";			// PPhone 登录页
    
    public static  String CLOSE_APP = "close_app.html";					// 退出页
    
    public static  String quitGame01 = "quitGame01.html";					// 退出s中心页1
    public static  String identify = "idCard.html";					// 实名认证页
    
    public static  String quitGame02 = "quitGame02.html";					// 退出s中心页2
    
    public static  String kefu_key="YOUR_KEFU_KEY";							// 客服中心接口的key
    
    public static String QueryOrderURL="";							// 查询订单接口

    public static String PAYCENTER = "payCenter.html";					// 支付中心
    
    public static String INDEX = "index.html";	  					    // 首页
    public static String INDEX2 = "index2.html";                         //首页
    public static String BALLCARD = "ballCard.html";					//ballCard
    
    public static String BIG_USERCENTER = "big_userCenter.html";		//大号的用户中心
    

    public static String Receiver_action="verification_code";			// 广播后获取验证码广播

    public static String Receiver_key="verificationcode";			// 广播后获取验证码广播key
}

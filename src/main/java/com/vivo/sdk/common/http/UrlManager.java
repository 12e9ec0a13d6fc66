package com.vivo.sdk.common.http;

import android.text.TextUtils;

import com.vivo.sdk.common.constant.ChannelConstant;
import com.vivo.sdk.common.constant.ChannelUrlConstant;

import java.io.File;

public class UrlManager {
	public static String getBaseUrl(){
		// A non-empty base URL from ChannelConstant.initParams wins; otherwise
		// ChannelConstant.isOnline picks RELEASE_URL or DEBUG_URL.
		if (ChannelConstant.initParams != null && !TextUtils.isEmpty(ChannelConstant.initParams.getBaseUrl())) {
			return ChannelConstant.initParams.getBaseUrl();
		}
		return ChannelConstant.isOnline ? ChannelUrlConstant.RELEASE_URL : ChannelUrlConstant.DEBUG_URL;
	}
	
	public static String getEnterAppUrl(){
		return getBaseUrl() + ChannelUrlConstant.PATH_ENTERAPP;
	}

	public static String getCheckH5UpdateUrl(){
		return getBaseUrl() + ChannelUrlConstant.PATH_CHECKH5UPDATE;
	}

	public static String getFunctionSwitchUrl() {
		return getBaseUrl() + ChannelUrlConstant.PATH_FUNCTIONSWITCH;
	}

	public static String getOnelevelUrl(String filename){
		return "file:///"+ChannelConstant.DIST_PATH + File.separator + ChannelConstant.DIST_NAME + File.separator + filename;
	}

	public static String getTwolevelUrl(String filename){
		return "file:///"+ChannelConstant.DIST_PATH + File.separator + ChannelConstant.DIST_NAME + File.separator+"html"+File.separator + filename;
	}
}

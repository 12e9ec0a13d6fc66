package com.vivo.sdk.pay.constant;

import com.belreza.sdk.pay.bean.TempPayParam;

/**
 * 渠道的计费参数，字段同 TempPayParam
 */
public class ChannelPayParam extends TempPayParam {
}

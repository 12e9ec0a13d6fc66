/*
 * Holds the order ID and extension of a placed order; only getters exist.
 */
package com.belreza.sdk.bean;

/**
 * 服务器下单结果
 */
public class TempOrderBean {

    private String orderID;
    private String extension;

    public String getOrderID() {
        return orderID;
    }

    public String getExtension() {
        return extension;
    }
}

/*
 * Payment parameters handed to the SDK payment page. Implementing Serializable lets the whole
 * object go into an Intent extra or Bundle as one value. Getters and setters do no checks, so
 * unset strings stay null and amount stays 0 until set.
 */
package com.belreza.sdk.pay.bean;

import java.io.Serializable;

/**
 * 打开 SDK 支付页面时传递的支付参数
 */
public class TempPayParam implements Serializable {

    /**
     * A String here, while UToken.getUid returns an int, so filling this from a token needs a
     * conversion.
     */
    private String uid;             //渠道内用户标识
    private String account;         //渠道内账号
    private String sessionId;       //渠道内 SessionID
    /**
     * For example, 600 is 6 yuan; an int keeps amounts below about 21.47 million yuan.
     */
    private int amount;             //价格(分)
    private String productId;       //产品编号
    private String productName;     //产品名称
    private String productDesc;     //产品描述
    private String cpOrderNo;       //CP 单号
    private String roleId;          //游戏角色ID
    private String roleName;        //游戏角色名称
    /**
     * A String, the same type as PayParams.serverId.
     */
    private String serverId;        //游戏区服ID

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public void setCpOrderNo(String cpOrderNo) {
        this.cpOrderNo = cpOrderNo;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * Prints every field with strings in single quotes; null values print as 'null'.
     */
    @Override
    public String toString() {
        return "TempPayParam{" +
                "uid='" + uid + '\'' +
                ", account='" + account + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", amount=" + amount +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", cpOrderNo='" + cpOrderNo + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", serverId='" + serverId + '\'' +
                '}';
    }
}

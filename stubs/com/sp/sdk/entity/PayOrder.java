// Stand-in for the channel's sign-in/billing SDK (com.sp.sdk, not served): the pay result.
package com.sp.sdk.entity;

public class PayOrder {

    private int status;     //1 成功，404 未支付
    private String msg;

    public PayOrder(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "PayOrder{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                '}';
    }
}

/*
 * Login values handed to the page, fixed at construction and with no getters. Because
 * serialization goes by field name, renaming a field such as appID also renames its key in the
 * JSON the page receives.
 */
package com.belreza.h5.game.bean;

/**
 * 登录成功后经 toGame 交给页面的数据(Gson 按字段名转成 json)
 */
public class LoginBean {

    private int appID;
    private int uid;
    private int uuid;
    private int logicId;
    private int spId;
    private String token;

    public LoginBean(int appID, int uid, int uuid, int logicId, int spId, String token) {
        this.appID = appID;
        this.uid = uid;
        this.uuid = uuid;
        this.logicId = logicId;
        this.spId = spId;
        this.token = token;
    }

    @Override
    public String toString() {
        return "LoginBean{" +
                "appID=" + appID +
                ", uid=" + uid +
                ", uuid=" + uuid +
                ", logicId=" + logicId +
                ", spId=" + spId +
                ", token='" + token + '\'' +
                '}';
    }
}

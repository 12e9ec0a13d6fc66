/*
 * Role data the game reports, built with setters and read back through getters. moneyNum, vipLv
 * and unionName have setters but no getters. roleLevel is a String and serverID an int, the
 * reverse of PayParams, where role level is an int and server ID a String.
 */
package com.belreza.sdk.bean;

/**
 * 游戏上报的角色数据
 */
public class UserExtraData {

    private int dataType;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private int serverID;
    private String serverName;
    private int moneyNum;
    private int vipLv;
    private String unionName;
    /**
     * Taken as given by setCreateTime; unlike updateTime, it has no default and stays 0 until set.
     */
    private long createTime;
    /**
     * Integer division truncates to whole seconds, so 12,345,678 ms gives 12,345. With no setter,
     * it keeps the value from construction.
     */
    private long updateTime = System.currentTimeMillis() / 1000;    //数据生成时间(秒)

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setVipLv(int vipLv) {
        this.vipLv = vipLv;
    }

    public void setUnionName(String unionName) {
        this.unionName = unionName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public String toString() {
        return "UserExtraData{" +
                "dataType=" + dataType +
                ", roleID='" + roleID + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", serverID=" + serverID +
                ", serverName='" + serverName + '\'' +
                ", moneyNum=" + moneyNum +
                ", vipLv=" + vipLv +
                ", unionName='" + unionName + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                '}';
    }
}

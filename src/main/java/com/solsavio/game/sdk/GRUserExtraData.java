/*
 * Holds one report of role and server state as plain mutable fields with no checks. The game fills
 * the fields that fit the dataType, and toString prints every field for inspection. Ints and longs
 * default to 0 and Strings to null when their setter is never called.
 */
package com.solsavio.game.sdk;

/**
 * Role data the game reports; dataType 1 select server, 2 create role, 3 enter game, 4 level up, 5 exit.
 */
public class GRUserExtraData {

    /**
     * Not checked against the listed codes, so any int is stored.
     */
    private int dataType;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private String roleLevel;
    /**
     * A long that defaults to 0 when unset. The unit is whatever the caller supplies.
     */
    private long roleCreateTime;
    /**
     * moneyNum and money are independent fields, one String and one int. Setting one does not
     * change the other.
     */
    private String moneyNum;
    private int money;
    /**
     * A long, so power values beyond the int range still fit.
     */
    private long power;
    private String profession;
    /**
     * professionid is a String while professionroleid is an int. They are separate values that are
     * never converted into each other here.
     */
    private String professionid;
    private int professionroleid;
    private String professionrolename;
    private String gender;
    private String vip;
    private String orderId;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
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

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getProfessionid() {
        return professionid;
    }

    public void setProfessionid(String professionid) {
        this.professionid = professionid;
    }

    public int getProfessionroleid() {
        return professionroleid;
    }

    public void setProfessionroleid(int professionroleid) {
        this.professionroleid = professionroleid;
    }

    public String getProfessionrolename() {
        return professionrolename;
    }

    public void setProfessionrolename(String professionrolename) {
        this.professionrolename = professionrolename;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, and unset Strings appear as "null". An
        // untouched object starts "dataType=0, serverID=null, serverName=null" and continues the
        // same way.
        return "dataType=" + dataType + ", serverID=" + serverID + ", serverName=" + serverName + ", roleID=" + roleID
                + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", roleCreateTime=" + roleCreateTime
                + ", moneyNum=" + moneyNum + ", money=" + money + ", power=" + power + ", profession=" + profession
                + ", professionid=" + professionid + ", professionroleid=" + professionroleid
                + ", professionrolename=" + professionrolename + ", gender=" + gender + ", vip=" + vip
                + ", orderId=" + orderId;
    }
}

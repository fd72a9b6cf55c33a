/*
 * Holds one purchase as plain mutable fields with getters and setters and no checks. The game sets
 * the product, quantity, price, role, server and vip fields. The order step writes its results
 * into the same object, which is what GRPay.pay receives. Ints default to 0 and Strings to null
 * until a setter runs.
 */
package com.solsavio.game.sdk;

/**
 * One purchase as the game asks for it; the order step fills in the order id, extension, discount and paid amount.
 */
public class GRPayParams {

    /**
     * Stored as given. Nothing here rejects a zero or negative value, so a missing setPrice call
     * leaves the price at 0.
     */
    private int price;
    /**
     * Kept separate from price and never multiplied into it here, so any total comes from whoever
     * reads both fields.
     */
    private int buyNum;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String vip;
    /**
     * Null until the order step sets it. The game does not have to fill it before the order
     * exists.
     */
    private String extension;
    private String orderID;
    /**
     * Unlike the int price, paid_amount and discount are Strings, so they carry the order step's
     * text without any parsing here.
     */
    private String paid_amount;
    private String discount;
    /**
     * The three hide flags are plain ints with no meaning fixed in this class, and each is 0 when
     * never set.
     */
    private int hideAlipay;
    private int hideWx;
    private int hideUpmp;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    /**
     * The underscore getter and setter mirror the field name paid_amount exactly.
     */
    public String getPaid_amount() {
        return paid_amount;
    }

    public void setPaid_amount(String paid_amount) {
        this.paid_amount = paid_amount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public int getHideAlipay() {
        return hideAlipay;
    }

    public void setHideAlipay(int hideAlipay) {
        this.hideAlipay = hideAlipay;
    }

    public int getHideWx() {
        return hideWx;
    }

    public void setHideWx(int hideWx) {
        this.hideWx = hideWx;
    }

    public void setHideUpmp(int hideUpmp) {
        this.hideUpmp = hideUpmp;
    }
}

/*
 * Mutable holder for one order's purchase, product, role, server, user and game data, filled
 * through setters. Only six fields also have getters, so only coin count, extension, price, role
 * id, user id and game id can be read back through this class.
 */
package com.symevex.ploy.sdk.pay;

/**
 * Order parameters handed to the pay plugin or to KewanLogin.pay.
 */
public class PayParams {

    /**
     * buyNum, coinNum and roleLevel stay 0 until their setters are called.
     */
    private int buyNum;
    private int coinNum;
    private String orderID;
    private String extension;
    /**
     * Stored as a double, so an amount such as 6.5 keeps its fraction; no rounding happens in this
     * class.
     */
    private double price;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    private int roleLevel;
    private String roleName;
    private String serverId;
    private String userId;
    private String gid;
    private String serverName;
    private String vip;

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * String fields stay null until set, so anyone reading getExtension, getRoleId, getUserId or
     * getGid must allow for null.
     */
    public String getExtension() {
        return extension;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGid() {
        return gid;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}

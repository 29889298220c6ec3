/*
 * Plain data for one purchase: each field has an unchecked getter and setter, ints start at 0, and
 * Strings start at null until set.
 */
package com.galvafen.sdk.entity;

import java.io.Serializable;

/**
 * One purchase as the game describes it; prices are in fen. Passed to the pay page as a
 * Serializable extra.
 */
public class PayParams implements Serializable {

    /**
     * None of the seventeen fields is transient, so default serialization writes them all; adding,
     * removing or renaming one changes the serialized form that the pay page reads back.
     */
    private int productId;
    private String productName;
    private String productDesc;
    /**
     * In fen, so 600 stands for 6.00 yuan.
     */
    private int price;
    private int buyNum;
    private int coinNum;
    /**
     * An int, so a fractional ratio cannot be stored.
     */
    private int ratio;
    private String coinName;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    /**
     * roleLevel and vip are Strings, so numeric values arrive as text.
     */
    private String roleLevel;
    private String vip;
    private String partyName;
    private String orderID;
    private String extension;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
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

    public int getPrice() {
        return price;
    }

    /**
     * Accepts any int, including 0 or a negative value.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getCoinName() {
        return coinName;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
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

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * Stored as given, with no length or format check.
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }
}

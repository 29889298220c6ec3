/*
 * Mutable bean for one order. Every field starts unset, with null strings and a zero amount, and
 * is filled and read only through its matching setter and getter, with no validation or derived
 * values.
 */
package com.ixlerex.tzchannellibrary.ixlerex;

/**
 * Plain holder for order data; the class shares its name with the PayParams used in IXLEREX, so
 * imports must name the right package.
 */
public class PayParams {
    private String callbackUrl;     //游戏支付回调地址
    private String userId;         //用户唯一标识userId
    private String order;          //订单号
    private String productName;   //商品名字
    private String productDesc;    //商品描述
    /**
     * attach and sign carry no comment here; they are stored and returned exactly as given.
     */
    private String attach;
    private String sign;
    /**
     * Whole-number amount; this class fixes no unit for it, and it reads 0 until setAmount is
     * called.
     */
    private int amount;

    public int getAmount() {
        return amount;
    }

    public String getAttach() {
        return attach;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getOrder() {
        return order;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductName() {
        return productName;
    }

    public String getSign() {
        return sign;
    }

    public String getUserId() {
        return userId;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

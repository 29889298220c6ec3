package com.galvafen.bq.entity;

/**
 * A created order: its amount in cents and its order number.
 */
public class TrackingOrder {

    private final int currencyAmount;
    private final String transactionId;

    public TrackingOrder(int currencyAmount, String transactionId) {
        this.currencyAmount = currencyAmount;
        this.transactionId = transactionId;
    }

    public int getCurrencyAmount() {
        return currencyAmount;
    }

    public String getTransactionId() {
        return transactionId;
    }
}

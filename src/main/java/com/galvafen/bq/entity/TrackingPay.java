package com.galvafen.bq.entity;

/**
 * A completed payment: its amount in cents and its order number.
 */
public class TrackingPay {

    private final int currencyAmount;
    private final String transactionId;

    public TrackingPay(int currencyAmount, String transactionId) {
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

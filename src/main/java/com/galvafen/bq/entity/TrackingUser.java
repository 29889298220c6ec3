package com.galvafen.bq.entity;

/**
 * The user of a login or registration, by account id.
 */
public class TrackingUser {

    private final String accountId;

    public TrackingUser(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }
}

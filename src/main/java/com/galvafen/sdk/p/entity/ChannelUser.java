/*
 * Holds the channel account from a login reply: the access and refresh tokens, their expiry
 * values, and the account name and password. It has no logic; each field has its own getter and
 * setter.
 */
package com.galvafen.sdk.p.entity;

/**
 * The channel account a login reply carries (account, phone, guest, token and register logins).
 */
public class ChannelUser {

    private String token;
    private String refreshToken;
    /**
     * The expire value goes with token, and refreshExpire goes with refreshToken. No unit is set
     * by this code.
     */
    private long expire;
    private long refreshExpire;
    private String userName;
    private String passWord;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public long getRefreshExpire() {
        return refreshExpire;
    }

    public void setRefreshExpire(long refreshExpire) {
        this.refreshExpire = refreshExpire;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }
}

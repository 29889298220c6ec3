package com.galvafen.sdk.entity;

/**
 * The SDK user from the oauth token reply. CoreInnerSDK.setUser sends it as JSON to the token
 * listeners, which read it back as the channel's UserEntity (openId, token, sdkUserID).
 */
public class GalvaFenUserModel {

    private String openid;
    private String token;
    private String sdkUserID;
    private boolean whiteIP;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public boolean isWhiteIP() {
        return whiteIP;
    }

    public void setWhiteIP(boolean whiteIP) {
        this.whiteIP = whiteIP;
    }
}

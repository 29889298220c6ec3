package com.galvafen.sdk.entity;

import com.alibaba.fastjson.JSONObject;

/**
 * The SDK user from the oauth token reply. CoreInnerSDK.setUser sends it as JSON to the token
 * listeners, which read it back as the channel's UserEntity (openId, token, sdkUserID, userExtend).
 */
public class GalvaFenUserModel {

    private String openid;
    private String token;
    private String sdkUserID;
    private boolean whiteIP;
    private JSONObject userExtend;

    /**
     * fastjson names the JSON keys after these getters, so renaming a getter renames the key the
     * listeners read.
     */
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

    /**
     * The boolean getter isWhiteIP produces the key "whiteIP".
     */
    public boolean isWhiteIP() {
        return whiteIP;
    }

    public void setWhiteIP(boolean whiteIP) {
        this.whiteIP = whiteIP;
    }

    public JSONObject getUserExtend() {
        return userExtend;
    }

    public void setUserExtend(JSONObject userExtend) {
        this.userExtend = userExtend;
    }
}

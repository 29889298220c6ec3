package com.galvafen.bq.p;

/**
 * The Baidu plugin's settings: the action set id and its secret key.
 */
public class ConfigParams {

    private Long actionSetId;
    private String appSecretKey;

    public void setActionSetId(Long actionSetId) {
        this.actionSetId = actionSetId;
    }

    public void setAppSecretKey(String appSecretKey) {
        this.appSecretKey = appSecretKey;
    }
}

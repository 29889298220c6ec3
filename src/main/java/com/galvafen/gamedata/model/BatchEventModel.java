package com.galvafen.gamedata.model;

/**
 * A batch of events packed by the game, with its extra string.
 */
public class BatchEventModel {

    private String zippedEventData;
    private String extString;

    public BatchEventModel(String zippedEventData, String extString) {
        this.zippedEventData = zippedEventData;
        this.extString = extString;
    }

    public String getZippedEventData() {
        return zippedEventData;
    }

    public String getExtString() {
        return extString;
    }
}

/*
 * Data holder for one GIFT_LIST item. It is Serializable, so an instance can be written into a
 * Bundle or Intent as a single value.
 */
package com.galvafen.sdk.ui.view.fragment.mcenter.gift;

import java.io.Serializable;

/**
 * One gift of the GIFT_LIST reply; status 0 unclaimed, 1 claimed (giftCode then holds the code).
 */
public class GiftEntity implements Serializable {

    /**
     * The id is a String, so ids compare as text rather than as numbers.
     */
    private String giftId;
    private String giftName;
    private String giftIntro;
    private String giftDescribe;
    /**
     * Null until set; it only holds a code once status is 1.
     */
    private String giftCode;
    /**
     * 0 when never set, which reads as unclaimed.
     */
    private int status;
    /**
     * Kept as the raw text of the reply; no date parsing happens here.
     */
    private String time;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftIntro() {
        return giftIntro;
    }

    public void setGiftIntro(String giftIntro) {
        this.giftIntro = giftIntro;
    }

    public String getGiftDescribe() {
        return giftDescribe;
    }

    public void setGiftDescribe(String giftDescribe) {
        this.giftDescribe = giftDescribe;
    }

    public String getGiftCode() {
        return giftCode;
    }

    public void setGiftCode(String giftCode) {
        this.giftCode = giftCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}

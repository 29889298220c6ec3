package com.galvafen.bq.common;

import com.galvafen.bq.entity.TrackingOrder;
import com.galvafen.bq.entity.TrackingPay;
import com.galvafen.bq.entity.TrackingUser;

/**
 * The tracking calls a plugin reports to its service.
 */
public interface IBQProfession {

    void setTrackingEvent(String eventName, String extString);

    void setTrackingExit();

    void setTrackingLogin(TrackingUser tu);

    void setTrackingOrder(TrackingOrder to);

    void setTrackingPay(TrackingPay tp);

    void setTrackingRegister(TrackingUser tu);
}

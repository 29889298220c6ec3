package com.galvafen.gamedata.model;

/**
 * Monitor groups whose code takes the place of a tag number: the event code is code * 10000 plus
 * the group's own number.
 */
public enum MonitorType {
    MonitorTypeTradeStart(4000),
    MonitorTypeTradeSuccess(4050),
    MonitorTypeOutStart(5000),
    MonitorTypeOutSuccess(5050);

    private final int code;

    MonitorType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The event's kind is the first digit of its tag: 1 app and init, 2 login, 3 server list,
     * 4 trade, 5 exit, 9 activity lifecycle. For example 40000000 gives 4.
     */
    public static int getEventType(int eventCode) {
        return eventCode / 10000 / 1000;
    }
}

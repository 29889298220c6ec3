package com.galvafen.sdk.p.view;

import com.galvafen.sdk.core.event.EventDispatcher;

/**
 * EventDispatcher keys of the account centre's events.
 */
public final class ViewIds {

    private ViewIds() {
    }

    /**
     * Balances or user data changed; the payload is the new UserExtend2.
     */
    public static final int EVENT_BALANCE_CHANGED = EventDispatcher.nextId();

    /**
     * The record lists must reload.
     */
    public static final int EVENT_RECORDS_CHANGED = EventDispatcher.nextId();

    /**
     * Exercise countdown; the payload is the seconds left (Long).
     */
    public static final int EVENT_EXERCISE_COUNTDOWN = EventDispatcher.nextId();

    /**
     * Every id is taken from EventDispatcher.nextId when the class loads, so none of them may be
     * hardcoded.
     */
    public static final int EVENT_USER_INFO_CHANGED = EventDispatcher.nextId();

    /**
     * Dispatched by UserRequests.fetchUserInfo with the new UserExtend2.
     */
    public static final int EVENT_USER_INFO_REFRESH = EventDispatcher.nextId();
}

package com.galvafen.sdk.core.event;

/**
 * D is the event type sent to dispatch under the key this listener registered with.
 */
public interface EventListener<D> {

    /**
      * On receive event
     * @param event Notification event body
     *
     */
    void onEvent(D event);
}

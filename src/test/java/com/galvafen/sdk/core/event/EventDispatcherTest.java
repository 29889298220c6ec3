package com.galvafen.sdk.core.event;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The event bus the screens talk through: a listener may unregister itself while it is called, and
 * the others for that key still hear the event.
 */
public class EventDispatcherTest {

    @Test
    public void aListenerLeavingDuringDispatchLetsTheOthersHearIt() {
        List<String> heard = new ArrayList<>();
        Object key = new Object();
        EventDispatcher.getInstance().register(key, new EventListener<String>() {
            @Override
            public void onEvent(String event) {
                heard.add("once " + event);
                // Unregistering during dispatch must neither skip the next listener nor throw.
                EventDispatcher.getInstance().unregister(key, this);
            }
        });
        EventDispatcher.getInstance().register(key, (EventListener<String>) event -> heard.add("always " + event));

        EventDispatcher.getInstance().dispatch(key, "a");
        EventDispatcher.getInstance().dispatch(key, "b");
        // "once" hears only the first event, "always" hears both, in registration order.
        assertEquals(List.of("once a", "always a", "always b"), heard);
    }
}

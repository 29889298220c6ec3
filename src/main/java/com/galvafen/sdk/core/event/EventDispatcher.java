package com.galvafen.sdk.core.event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Event dispatcher
 *
 */
public class EventDispatcher {

    private static EventDispatcher instance = null;

    /**
     * store all listeners
     */
    private Map<Object, Collection<EventListener>> listeners = new HashMap<>();

    /**
     * general identifier
     */
    private static AtomicInteger idCounter = new AtomicInteger();

    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * register event listeners
     *
     * @param key      Unique identification key
     * @param listener event listeners
     * @param <E>      Parameter type
     */
    public <E extends EventListener> void register(Object key, E listener) {
        if (listeners.containsKey(key)) {
            listeners.get(key).add(listener);
        } else {
            Collection<EventListener> collection = new ArrayList<>();
            collection.add(listener);
            listeners.put(key, collection);
        }
    }

    /**
     * @param key   Unique identification key
     * @param event object of specific event
     */
    public void dispatch(Object key, Object event) {
        Collection<EventListener> collection = listeners.get(key);
        if (collection != null && collection.size() != 0) {
            // A copy, so a listener may unregister itself while the event is dispatched.
            for (EventListener listener : new ArrayList<>(collection)) {
                if (listener != null) {
                    listener.onEvent(event);
                }
            }
        }
    }

    /**
     * cancel the event listener to avoid memory leaks
     *
     * @param key      Unique identification key
     * @param listener event listener to remove
     */
    public <E extends EventListener> void unregister(Object key, E listener) {
        Collection<EventListener> collection = listeners.get(key);
        if (collection != null && collection.size() != 0) {
            if (listener != null) {
                collection.remove(listener);
            }
        }
    }

    /**
     * 获取唯一Id
     */
    public static int nextId() {
        return idCounter.incrementAndGet();
    }
}

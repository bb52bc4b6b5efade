package com.fennolix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-process events by key. post delivers synchronously on the caller's thread.
 */
public class EventBus {

    private static EventBus instance;

    private final Map<String, List<EventListener>> listeners = new HashMap<>();

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    /**
     * A listener bound twice to the same key is kept once.
     */
    public synchronized void bindEventListener(String key, EventListener listener) {
        List<EventListener> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(key, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unBindEventListener(String key, EventListener listener) {
        List<EventListener> list = listeners.get(key);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void post(String key, Object value) {
        List<EventListener> copy;
        // A copy, so listeners may unbind while the event is delivered.
        synchronized (this) {
            List<EventListener> list = listeners.get(key);
            if (list == null) {
                return;
            }
            copy = new ArrayList<>(list);
        }
        for (EventListener listener : copy) {
            listener.onEvent(key, value);
        }
    }
}

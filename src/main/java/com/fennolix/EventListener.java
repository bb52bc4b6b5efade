/*
 * Callback for EventBus events, given the posted key and value.
 */
package com.fennolix;

public interface EventListener {

    void onEvent(String key, Object value);
}

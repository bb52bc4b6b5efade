/*
 * Callback interface that takes a changed index as its single argument.
 */
package com.fennolix.feed.internal;

public interface IndexListener {
    void onIndexChanged(int index);
}

// Stand-in for the frog event library (com.fennolix.frog), which can't be had here.
package com.fennolix.frog.core.impl;

import android.content.Context;

import com.fennolix.frog.core.data.IFrogItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the logged items in memory, oldest first, until a post of them succeeds.
 */
public class DefaultFrogStore {

    private final List<IFrogItem> items = new ArrayList<>();

    public DefaultFrogStore(Context context) {
    }

    /**
     * @return the number of items kept, this one included
     */
    public synchronized int add(IFrogItem item) {
        items.add(item);
        return items.size();
    }

    /**
     * The oldest items, at most limit of them; they stay in the store.
     */
    public synchronized List<IFrogItem> peek(int limit) {
        return new ArrayList<>(items.subList(0, Math.min(limit, items.size())));
    }

    /**
     * Drops exactly these items (by identity).
     */
    public synchronized void remove(List<IFrogItem> posted) {
        for (IFrogItem item : posted) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) == item) {
                    items.remove(i);
                    break;
                }
            }
        }
    }
}

/*
 * Process-wide record of which feed items were shown, keyed by item id. A repeated id is ignored
 * and nothing is ever removed.
 */
package com.fennolix.data.model;

import java.util.HashSet;
import java.util.Set;

public class ShownItems {
    private static Set<String> shownIds = new HashSet<>();

    public static void markShown(FeedItem item) {
        shownIds.add(item.getId());
    }

    public static boolean isShown(FeedItem item) {
        return shownIds.contains(item.getId());
    }

}

// Stand-in for the frog event library (com.fennolix.frog), which can't be had here.
package com.fennolix.frog.core.interfaces;

import com.fennolix.frog.core.data.IFrogItem;

/**
 * Logs event items; they are kept in the store and posted in batches.
 */
public interface IFrog {

    /**
     * Keeps the item; posts when the post policy says so.
     */
    void log(IFrogItem item);

    /**
     * Keeps the item; when instantly is true, posts at once.
     */
    void log(IFrogItem item, boolean instantly);

    /**
     * Posts the kept items at once (on the post thread, the caller doesn't wait).
     */
    void flush();
}

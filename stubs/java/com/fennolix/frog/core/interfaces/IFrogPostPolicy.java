// Stand-in for the frog event library (com.fennolix.frog), which can't be had here.
package com.fennolix.frog.core.interfaces;

/**
 * When to post and how many items a post carries.
 */
public interface IFrogPostPolicy {

    /**
     * The most items one post carries.
     */
    int getPostLimit();

    /**
     * Asked after each log.
     *
     * @param storedCount items in the store now (the one just logged included; items of a
     *                    failed post are still there)
     * @param loggedCount items logged since the last post was started (the one just logged
     *                    included)
     * @return true to post now
     */
    boolean shouldPost(int storedCount, int loggedCount);
}

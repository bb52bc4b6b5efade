/*
 * Contract for a footer that displays one of four loading statuses.
 */
package com.fennolix.feed.internal;

public interface LoadMoreFooter {

    void setStatus(Status status);

    enum Status {GONE, LOADING, ERROR, THE_END}
}

/*
 * Paging hooks: start loading more, receive a loaded page, and retry.
 */
package com.fennolix.feed.landing;

import java.util.List;

public interface PageCallback<T> {
    void onLoadMore();

    void onPageLoaded(List<T> list);

    void onRetry();
}

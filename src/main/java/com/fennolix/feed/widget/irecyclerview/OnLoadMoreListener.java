package com.fennolix.feed.widget.irecyclerview;

/**
 * Called by IRecyclerView when the load-more footer (the last position) scrolls into view.
 */
public interface OnLoadMoreListener {

    void onLoadMore();
}

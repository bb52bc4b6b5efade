package com.fennolix.feed.widget.irecyclerview;

/**
 * Called by IRecyclerView when a refresh starts, from a released pull or from setRefreshing(true).
 */
public interface OnRefreshListener {

    void onRefresh();
}

package com.fennolix.feed.landing;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Asks for the next page once the list is scrolled down to its last row. Stays loading until the
 * page callback clears it with setLoading(false), so one page is asked for at a time.
 */
public abstract class PageListener<T> extends RecyclerView.OnScrollListener implements PageCallback<T> {

    private boolean loading = false;

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy <= 0 || loading) {
            return;
        }
        int lastPosition = recyclerView.getAdapter().getItemCount() - 1;
        int[] positions = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPositions(null);
        for (int position : positions) {
            if (position == lastPosition) {
                loading = true;
                onLoadMore();
                onRetry();
                return;
            }
        }
    }
}

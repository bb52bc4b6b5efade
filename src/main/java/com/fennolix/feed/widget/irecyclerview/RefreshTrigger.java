package com.fennolix.feed.widget.irecyclerview;

/**
 * Implemented by a refresh header view; IRecyclerView drives it through one refresh cycle:
 * onStart, onMove while pulled, onRelease, onRefresh, then onComplete and onReset.
 */
public interface RefreshTrigger {

    /**
     * @param automatic    true when started by setRefreshing(true) rather than a pull
     * @param headerHeight the header view's height, the pull distance that triggers a refresh
     * @param finalHeight  the height the header is held at while refreshing
     */
    void onStart(boolean automatic, int headerHeight, int finalHeight);

    /**
     * @param headerHeight the header's current, pulled height
     */
    void onMove(boolean isUnderTouch, boolean triggered, int headerHeight);

    void onRefresh();

    void onRelease();

    void onComplete();

    void onReset();
}

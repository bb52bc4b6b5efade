/*
 * Landing screen holding a pull-to-refresh, two-column staggered list backed by LandingAdapter,
 * plus loading and error overlays. showLoading or a pull-down calls refresh, which fetches a page
 * and prepends it, or else shows the error overlay or a Snackbar. A PageListener on the list runs
 * the footer spinner and appends pages fetched in onRetry. Card attach and detach time
 * impressions, onPageEnter and onPageExit time the visit, and all of these report through
 * FrogTracker.
 */
package com.fennolix.feed.landing;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.fennolix.IVPFeedCallback;
import com.fennolix.VPFeedData;
import com.fennolix.data.model.FeedItem;
import com.fennolix.data.model.Result;
import com.fennolix.feed.R;
import com.fennolix.util.FrogTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LandingView extends FrameLayout {

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private LandingAdapter adapter;
    private View loadingView;
    private View errorView;
    private View footerView;


    public LandingView(@NonNull Context context) {
        this(context, null);
    }

    public LandingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout before initViews, because binding looks up child ids in it.
     */
    public LandingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.vp_vg_landing, this);
        initViews();
    }
    /**
     * impression time map 记录每个item曝光时间
     * */
    private Map<String,Long> impressionTimes = new HashMap<>();
    /**
     * Stores the time a card's item id came into view, overwriting any earlier start. The item
     * comes from the tag set during binding.
     */
    private void recordImpression(View view) {
        if (view instanceof LandingItemView) {
            FeedItem item = (FeedItem) view.getTag();
            impressionTimes.put(item.getId(),System.currentTimeMillis());
        }
    }

    /**
     * Reports only when a start time exists and at least 1000 ms have passed, sending whole
     * seconds (2600 ms reports 2), then removes the entry. A shorter view leaves its entry, which
     * the next attach overwrites.
     */
    private void reportImpression(View view) {
        if (view instanceof LandingItemView) {
            FeedItem item = (FeedItem) view.getTag();
            if (impressionTimes.get(item.getId())!=null) {
                long elapsed = System.currentTimeMillis() - impressionTimes.get(item.getId());
                if(elapsed>=1000){
                    FrogTracker.trackEvent("/event/land/card/display", "videoId", item.getId(), "length", elapsed / 1000 + "", "categoryId", item.getCategory_id());
                    impressionTimes.remove(item.getId());
                }
            }

        }
    }
    /**
     * Views must be bound before setupRecycler, which uses recyclerView and swipeRefresh.
     */
    private void initViews() {
        bindViews();
        setupRecycler();
    }

    private void bindViews() {
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.vp_swipe);
        recyclerView = (RecyclerView) findViewById(R.id.vp_recyclerView);
        loadingView = findViewById(R.id.vp_view_loading);
        errorView = findViewById(R.id.vp_view_load_error);
    }

    /**
     * The footer is created and registered before the adapter is attached. getFooterView also
     * stores it in the footerView field that the listener callbacks use.
     */
    private void setupRecycler() {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LandingAdapter(getContext());
        adapter.setFooterView(getFooterView());
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new PageListener() {
            @Override
            public void onLoadMore() {
                // Restarts the spinning footer, then scrolls toward the end so it comes into view.
                footerView.clearAnimation();
                footerView.setVisibility(VISIBLE);
                footerView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.vp_rotate_always));
                if (adapter.hasHeader()) {
                    recyclerView.smoothScrollToPosition(adapter.getItemCount() + 1);
                } else {
                    recyclerView.smoothScrollToPosition(adapter.getItemCount());
                }
                FrogTracker.trackEvent("/click/land/load");
            }

            @Override
            public void onPageLoaded(List list) {
                footerView.clearAnimation();
                adapter.removeFooter();
                if (list != null) {
                    adapter.appendItems(list);
                    FrogTracker.trackEvent("/click/land/load /success", "count", list.size() + "");
                }
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setFooterView(footerView);
                        setLoading(false);
                    }
                }, 1000);
            }

            @Override
            public void onRetry() {
                // Fetches the next page. A null result, null data or an empty list goes to
                // onError, which ends the spinner without appending anything.
                VPFeedData.load(null,"",new IVPFeedCallback() {
                    @Override
                    public void onError(Throwable e) {
                        onPageLoaded(null);
                        FrogTracker.trackEvent("/click/land/load /error", "msg", e.getMessage(), "errorCode", "-1");
                    }

                    @Override
                    public void onFeedLoad(Result<List<FeedItem>> result) {
                        if (result== null||result.getData() == null || result.getData().size() <= 0) {
                            onError(new Throwable("no data"));
                            return;
                        }
                        onPageLoaded(result.getData());
                    }
                });
            }
        });
        swipeRefresh.setColorSchemeColors(Color.RED);
        // A pull-down runs the same refresh that showLoading uses.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LandingView.this.refresh();
            }
        });
        // Attach starts the impression timing for each card view, and detach ends it.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                recordImpression(view);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                reportImpression(view);
            }
        });
    }

    /**
     * Acts only while the list is hidden: it clears the loading wheels, shows the list and hides
     * both overlays.
     */
    private void showList() {
        if (recyclerView.getVisibility() != VISIBLE) {
            stopLoadingAnimation();
            recyclerView.setVisibility(VISIBLE);
            loadingView.setVisibility(GONE);
            errorView.setVisibility(GONE);
        }
    }

    private View getFooterView() {
        // Inflated without a parent, because the adapter's FooterHolder wraps this view directly.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.vp_layout_land_footer, null);
        return footerView;
    }

    private View getGuidePage() {
        return LayoutInflater.from(getContext()).inflate(R.layout.vp_pop_land_guide, null);
    }

    /**
     * Uses the full error overlay when no list is shown or an overlay is already up; otherwise the
     * list stays and a short Snackbar appears. Tapping the overlay starts loading again through
     * showLoading.
     */
    private void showError() {
        if (recyclerView.getVisibility() != VISIBLE || errorView.getVisibility() == VISIBLE || loadingView.getVisibility()==VISIBLE) {
            stopLoadingAnimation();
            errorView.setVisibility(VISIBLE);
            errorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading();
                }
            });
            loadingView.setVisibility(GONE);
        } else {
            Snackbar.make(this, R.string.vp_net_error_wait_wait, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches a page and prepends it under the adapter's 20-item cap. Empty or null data is
     * treated as an error, which stops the refresh indicator and shows the error state.
     */
    private void refresh() {
        FrogTracker.trackEvent("/click/land/refresh");
        VPFeedData.load(null,"",new IVPFeedCallback() {
            @Override
            public void onError(Throwable e) {
                swipeRefresh.setRefreshing(false);
                showError();
                FrogTracker.trackEvent("/click/land/refresh/error", "errorCode", "-1", "msg", e.getMessage());
            }

            @Override
            public void onFeedLoad(Result<List<FeedItem>> result) {
                if (result.getData() == null || result.getData().size() == 0) {
                    onError(new Throwable("no data"));
                    return;
                }
                // The list is shown before prepending, so a first load leaves the overlays.
                showList();
                adapter.prependItems(result.getData());
                swipeRefresh.setRefreshing(false);
                FrogTracker.trackEvent("/click/land/refresh/success", "count", result.getData().size() + "");
            }
        });
    }

    /**
     * Both wheels restart from a cleared state with linear timing, each with its own Animation
     * instance.
     */
    private void startLoadingAnimation() {
        loadingView.setVisibility(VISIBLE);
        loadingView.findViewById(R.id.vp_iv_wheel1).clearAnimation();
        loadingView.findViewById(R.id.vp_iv_wheel2).clearAnimation();
        Animation anim1 = AnimationUtils.loadAnimation(getContext(), R.anim.vp_rotate_wheel);
        anim1.setInterpolator(new LinearInterpolator());
        Animation anim2 = AnimationUtils.loadAnimation(getContext(), R.anim.vp_rotate_wheel);
        anim2.setInterpolator(new LinearInterpolator());
        loadingView.findViewById(R.id.vp_iv_wheel1).startAnimation(anim1);
        loadingView.findViewById(R.id.vp_iv_wheel2).startAnimation(anim2);
    }


    private void stopLoadingAnimation() {
        loadingView.findViewById(R.id.vp_iv_wheel1).clearAnimation();
        loadingView.findViewById(R.id.vp_iv_wheel2).clearAnimation();
    }

    private void refreshAdapter() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Starts a full load: hides the list behind the loading overlay, starts the wheels and the
     * refresh indicator, then calls refresh.
     */
    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
        recyclerView.setVisibility(INVISIBLE);
        startLoadingAnimation();
        swipeRefresh.setRefreshing(true);
        refresh();
    }

    public void removeItem(FeedItem feedItem) {
        adapter.removeItem(feedItem);
    }

    /**
     * Expects a String item id; any other type fails the cast.
     */
    public void updateLike(Object object) {
        adapter.updateLikeState((String) object);
    }

    /**
     * -1 means no visit is in progress; onPageExit reports a duration only when enterTime is set.
     */
    private long enterTime = -1;
    private long exitTime = -1;
    /**
     * Reports impressions for cards still on screen, then reports the visit length in whole
     * seconds. It resets enterTime, so a second exit reports no duration.
     */
    public void onPageExit() {
        if(recyclerView!=null){
            for(int i=0;i<recyclerView.getChildCount();i++){
                View view = recyclerView.getChildAt(i);
                if(view instanceof LandingItemView){
                    reportImpression(view);
                }
            }
        }
        exitTime = System.currentTimeMillis();
        if(enterTime!=-1)
            FrogTracker.trackEvent("/event/land/exit",true,"duration",(exitTime-enterTime)/1000+"");
        enterTime=-1;
    }
    /**
     * Starts timing a visit and redraws the list, which shows like counts changed through
     * updateLike.
     */
    public void onPageEnter(){
        enterTime = System.currentTimeMillis();
        exitTime = -1;
        FrogTracker.trackEvent("/event/land/enter", "fromVideoId", "");
        refreshAdapter();
    }
}

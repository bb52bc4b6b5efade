/*
 * Abstract FrameLayout that hosts a pull-to-refresh, load-more IRecyclerView of feed items and
 * ads, and decides which item's video plays. Data comes from a FeedDataModel: refresh and loadMore
 * call load, successful results reach the adapter through handleRefreshResult or onLoadResult, and
 * failures show the error view or a temporary header tip. Scroll idle, new data, bound holders and
 * visibility changes all lead to autoPlayVisibleVideo, which keeps one on-screen item active and
 * dims or pauses the rest. A Timer raises playTime by 3 every three seconds. Per-URL snapshots of
 * that counter, taken when the list settles, become display-length events when items detach or
 * playback pauses.
 */
package com.fennolix.feed.internal.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.devlin_n.videoplayer.player.IjkVideoView;
import com.fennolix.FeedDataModel;
import com.fennolix.IVPFeedCallback;
import com.fennolix.VPFeed;
import com.fennolix.data.model.FeedItem;
import com.fennolix.data.model.Result;
import com.fennolix.feed.R;
import com.fennolix.feed.ad.AdBaseView;
import com.fennolix.feed.ad.ContentAdView;
import com.fennolix.feed.ad.InstallAdView;
import com.fennolix.feed.base.BaseFeedAdapter;
import com.fennolix.feed.internal.IndexListener;
import com.fennolix.feed.internal.LoadMoreFooter;
import com.fennolix.feed.internal.LoadMoreFooterView;
import com.fennolix.feed.internal.ViewHolderListener;
import com.fennolix.feed.load.BlurBgTransform;
import com.fennolix.feed.widget.irecyclerview.IRecyclerView;
import com.fennolix.feed.widget.irecyclerview.OnLoadMoreListener;
import com.fennolix.feed.widget.irecyclerview.OnRefreshListener;
import com.fennolix.util.DebugLog;
import com.fennolix.util.DensityUtil;
import com.fennolix.util.FrogTracker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public abstract class FeedListView extends FrameLayout {
    /**
     * Sentinel put in savedState when pausePlayback runs with no current holder; resumePlayback
     * then picks a video again instead of restoring one.
     */
    private static final int NO_STATE = -2;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Hides the menus of whichever holder is current when it runs; onScrollIdle and playHolder
     * both remove any queued copy from mainHandler.
     */
    private Runnable hideMenusRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentHolder != null) {
                currentHolder.hideMenus();
            }
        }
    };
    private Context appContext;
    private Set<ScrollListener> scrollListeners = new HashSet<>();
    private Set<LoadListener> loadListeners = new HashSet<>();
    /**
     * Created during field initialization, so it already exists when the constructor's setupView
     * passes it to setFeedListAdapter, which casts it to FeedAdapter.
     */
    private BaseFeedAdapter<Result<List<FeedItem>>, RecyclerView.ViewHolder> feedAdapter =
            new FeedAdapter(this);
    protected boolean autoPlay = false;
    protected boolean canPullRefresh = true;
    protected boolean showBottomProgress = true;
    protected boolean videoViewMode = false;
    protected boolean videoAutoHeight = false;
    protected boolean maskEnabled = false;
    protected boolean canLoadMore = true;
    /**
     * While false, autoPlayVisibleVideo returns at once and changes no child.
     */
    protected boolean visible = true;
    private FeedDataModel dataModel = new FeedDataModel();
    private IRecyclerView recyclerView;
    private View errorView;
    private View loadingView;
    /**
     * The holder last passed through playHolder; pausePlayback, resumePlayback and scrollToHolder
     * act on it.
     */
    private FeedItemHolder currentHolder;
    /**
     * savedState, savedPosition and savedUrl are written by pausePlayback and read back by
     * resumePlayback.
     */
    private int savedState;
    private int savedPosition;
    private String savedUrl;
    private View headerTipView;
    /**
     * Written on the Timer thread and read on the main thread, hence volatile; it grows by 3 per
     * three-second tick while the timer runs.
     */
    private volatile long playTime;
    /**
     * playTime at the previous pausePlayback, so each exit event reports only the time since then.
     */
    private long lastPlayTime;
    /**
     * Maps a video URL to the playTime recorded when its item was last seen with the list at rest;
     * reportVideoDisplay removes an entry once it is reported.
     */
    private Map<String, Integer> urlPlayTimeSnapshots = new HashMap<>();
    private Timer playTimer;
    private View placeholderView;

    public FeedListView(Context context) {
        this(context, null);
    }

    public FeedListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // setupView calls abstract methods such as getInitDataErrorView and getRefreshHeadView
        // before any subclass constructor body has run, so those overrides cannot rely on fields
        // the subclass sets in its constructor.
        setupView(context);
    }

    /**
     * Walks the attached children from top to bottom. The first item or ad view that passes the
     * on-screen test becomes the visible view; other children are paused (ads) or dimmed (item
     * holders). Finally the visible view's video gets a() when autoplay is on and the rules below
     * allow it.
     */
    private void autoPlayVisibleVideo() {
        if (!visible || recyclerView == null) {
            return;
        }

        View visibleView = null;

        IjkVideoView playingVideoView = null;
        for (int j = 0; j < recyclerView.getChildCount(); j++) {
            View child = recyclerView.getChildAt(j);
            IjkVideoView videoView = child.findViewById(R.id.vp_videoView);
            // Marks as playing the last child whose video reports c() true while the player-wide
            // c.a().b() is non-null.
            if (videoView != null && videoView.c() && com.devlin_n.videoplayer.player.c.a().b() != null) {
                playingVideoView = videoView;
            }
            // Once a visible view has been chosen, every later child is paused or dimmed, as is
            // any child that is neither an item view nor an ad view.
            if (!(child instanceof BaseFeedItemView) && !(child instanceof AdBaseView) || visibleView != null) {
                if (child instanceof AdBaseView) {
                    ((AdBaseView) child).onInvisible();
                    ((AdBaseView) child).pause();
                } else {
                    if (child.getTag() instanceof FeedItemHolder) {
                        ((FeedItemHolder) child.getTag()).dimVideo();
                    }
                }
                continue;
            }

            // A child counts as on screen when its top is at most 45 dp above the list's top, or
            // its bottom reaches the lower half. With a 1000 px list and 45 dp = 135 px, a child
            // spanning -200 to 600 still qualifies because 600 >= 500.
            if (child.getTop() >= -DensityUtil.dp2px(getContext(), 45.0F)
                    || child.getBottom() >= recyclerView.getHeight() / 2) {
                visibleView = child;
                if (visibleView instanceof AdBaseView) {
                    ((AdBaseView) visibleView).onVisible();
                    ((AdBaseView) visibleView).resume();
                    // An ad taking the slot also makes the player-wide c.a().c() call.
                    com.devlin_n.videoplayer.player.c.a().c();
                }
            } else if (child instanceof AdBaseView) {
                ((AdBaseView) child).onInvisible();
                ((AdBaseView) child).pause();
            } else {
                if (child.getTag() instanceof FeedItemHolder) {
                    ((FeedItemHolder) child.getTag()).dimVideo();
                }
            }
        }
        // Nothing is started when the chosen view's video is the one already marked playing.
        if (visibleView != null && visibleView.findViewById(R.id.vp_videoView) != playingVideoView) {
            IjkVideoView visibleVideoView = visibleView.findViewById(R.id.vp_videoView);

            // Videos in states 4 or 5 are left as they are.
            if (visibleVideoView != null && visibleVideoView.getCurrentState() != 4
                    && visibleVideoView.getCurrentState() != 5) {
                // While another video plays, the chosen one starts only if no more than a quarter
                // of it is above the top: with height 800, a top of -150 passes because -150 >=
                // -200, and a top of -250 does not.
                if (playingVideoView == null || visibleView.getTop() >= -visibleView.getHeight() / 4) {
                    if (isAutoPlay()) {
                        visibleVideoView.a();
                    }
                }
            }
        }

    }

    /**
     * Emits a display event for each attached item view that has a pending snapshot.
     */
    private void reportAllDisplays() {
        for (int j = 0; j < recyclerView.getChildCount(); j++) {
            if (recyclerView.getChildAt(j) instanceof BaseFeedItemView) {
                reportVideoDisplay((BaseFeedItemView) recyclerView.getChildAt(j));
            }
        }
    }

    /**
     * Reruns the visible-video selection one second after the adapter reports an index change,
     * which gives layout time to settle.
     */
    private void scheduleAutoPlay(final int position) {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                autoPlayVisibleVideo();
            }
        }, 1000);
    }

    private void setupView(Context context) {
        appContext = context.getApplicationContext();
        inflate(context, R.layout.vp_feed_view, this);
        recyclerView = (IRecyclerView) findViewById(R.id.vp_iRecyclerView);
        errorView = findViewById(R.id.vp_view_load_error);
        // getInitDataErrorView must not return null, because it is used directly.
        // getInitDataLoadingView may return null, and the layout's own loading view is then kept.
        View customErrorView = getInitDataErrorView();
        // The subclass's error view starts hidden and takes over the layout params and place of
        // the one from the inflated layout.
        customErrorView.setVisibility(View.GONE);
        removeView(errorView);
        addView(customErrorView, errorView.getLayoutParams());
        errorView = customErrorView;
        // Tapping the error view hides it, sets the list refreshing and starts the loading wheels,
        // the same steps as retryLoad.
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(GONE);
                recyclerView.setRefreshing(true);
                showLoading();
            }
        });
        loadingView = findViewById(R.id.vp_view_loading);
        View customLoadingView = getInitDataLoadingView();
        if (customLoadingView != null) {
            customLoadingView.setVisibility(GONE);
            removeView(loadingView);
            addView(customLoadingView, loadingView.getLayoutParams());
            loadingView = customLoadingView;
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));

        recyclerView.requestLayout();
        // Attach and detach events drive thumbnail loading, ad impression tracking and
        // display-length reports.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                FeedListView.this.onChildAttached(view);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                FeedListView.this.onChildDetached(view);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                onScrollIdle(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each registered ScrollListener receives the vertical delta of every scroll step.
                Iterator<ScrollListener> iterator =
                        scrollListeners.iterator();

                while (iterator.hasNext()) {
                    ScrollListener listener = iterator.next();
                    listener.onScrolled(dy);
                }
            }
        });

        View refreshHeadView = getRefreshHeadView();
        // Pull-to-refresh is enabled only when canPullRefresh is set; a pull calls refresh and
        // tracks the pull event.
        recyclerView.setRefreshHeaderView(refreshHeadView);
        recyclerView.setRefreshEnabled(isCanPullRefresh());

        View loadMoreFooterView =
                (View) getLoadMoreFooterView();
        recyclerView.setLoadMoreFooterView(loadMoreFooterView);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
                FrogTracker.trackEvent("/event/feed/pull");
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        // Zeroes playTime and starts the timer; onAttachedToWindow later cancels this timer and
        // starts a fresh one without zeroing the counter.
        resetPlayTimer();

        setFeedListAdapter(feedAdapter);

        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);

                onScrollIdle(view, scrollState);
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);

            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerView.addOnScrollListener(onScrollListener);
        } else {
            recyclerView.setOnScrollListener(onScrollListener);
        }
    }

    /**
     * Runs whenever the adapter binds a holder. Among the attached children whose tag is a
     * FeedItemHolder, the bound holder is restored, becomes currentHolder, shows its menus and
     * gets a(isAutoPlay()) on its video. Every other holder is dimmed and flagged as dimmed.
     */
    private void playHolder(RecyclerView.ViewHolder viewHolder) {
        for (int j = 0; j < recyclerView.getChildCount(); j++) {
            View child = recyclerView.getChildAt(j);
            if (child.getTag() instanceof FeedItemHolder) {
                FeedItemHolder holder = (FeedItemHolder) child.getTag();

                if (holder == viewHolder) {
                    holder.restoreVideo();

                    // Drops a queued hideMenusRunnable so it cannot hide the menus shown just below.
                    mainHandler.removeCallbacks(hideMenusRunnable);
                    currentHolder = holder;
                    currentHolder.showMenus();
                    currentHolder.getVideoView().a(isAutoPlay());

                } else {
                    holder.dimVideo();
                    holder.setDimmed(true);
                }
            }
        }

    }

    /**
     * Any scroll state change cancels a pending menu hide. Only the transition to idle picks the
     * video to play and records fresh play-time snapshots.
     */
    private void onScrollIdle(RecyclerView recyclerView, int newState) {
        mainHandler.removeCallbacks(hideMenusRunnable);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            autoPlayVisibleVideo();

            recordPlayTimeSnapshots();
        }
    }

    /**
     * Looks up the snapshot for the item's current video URL. If there is one, it sends the video
     * id, category id and length = playTime - snapshot (for example 30 - 12 = 18), then removes
     * the entry, so each snapshot is reported at most once. The child's tag must be a
     * FeedItemHolder whose controller carries the FeedItem under vp_controller_feedItem.
     */
    private void reportVideoDisplay(BaseFeedItemView child) {
        Integer snapshot = urlPlayTimeSnapshots.get(child.getVideoView().getCurrentUrl());
        if (snapshot != null) {
            FrogTracker.trackEvent("/event/video/display", new String[]{
                    "videoId", ((FeedItem) ((FeedItemHolder) child.getTag()).getController()
                            .getTag(R.string.vp_controller_feedItem)).getId(),
                    "categoryId", ((FeedItem) ((FeedItemHolder) child.getTag()).getController()
                            .getTag(R.string.vp_controller_feedItem)).getCategory_id(),
                    "length", "" + (playTime - snapshot)
            });
            urlPlayTimeSnapshots.remove(child.getVideoView().getCurrentUrl());
        }
    }

    /**
     * Load-more path: stops the refresh spinner, hands the page to updateData rather than
     * bindData, and hides the footer.
     */
    private void appendResult(Result<List<FeedItem>> result) {
        recyclerView.setRefreshing(false);
        feedAdapter.updateData(result);

        hideLoadMoreFooter();
    }

    /**
     * Refresh path: hands the result to bindData and re-applies the pull-to-refresh setting.
     * Autoplay is posted so it runs after the adapter's new children have been laid out.
     */
    private void refreshResult(final Result<List<FeedItem>> result) {
        recyclerView.setRefreshing(false);
        recyclerView.setRefreshEnabled(isCanPullRefresh());
        feedAdapter.bindData(result);

        hideLoadMoreFooter();

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                autoPlayVisibleVideo();
            }
        });
    }

    private void handleRefreshResult(Result<List<FeedItem>> result) {
        // The loading view and its two wheel animations are stopped only if it is showing, so
        // later refreshes that never showed it skip this step.
        if (loadingView.getVisibility() == VISIBLE) {
            loadingView.setVisibility(GONE);
            loadingView.findViewById(R.id.vp_iv_wheel1).clearAnimation();
            loadingView.findViewById(R.id.vp_iv_wheel2).clearAnimation();
        }
        refreshResult(result);

        // Snapshots are recorded after binding, so the visible items start their display time from
        // this refresh.
        recordPlayTimeSnapshots();
    }

    /**
     * Each wheel gets its own Animation instance with a linear interpolator, so both turn at a
     * steady speed. Any running animation is cleared before the new one starts.
     */
    private void showLoading() {
        loadingView.setVisibility(VISIBLE);
        loadingView.findViewById(R.id.vp_iv_wheel1).clearAnimation();
        loadingView.findViewById(R.id.vp_iv_wheel2).clearAnimation();
        Animation refreshAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.vp_rotate_wheel);

        refreshAnimation.setInterpolator(new LinearInterpolator());
        Animation refreshAnimation2 = AnimationUtils.loadAnimation(getContext(), R.anim.vp_rotate_wheel);
        refreshAnimation2.setInterpolator(new LinearInterpolator());

        loadingView.findViewById(R.id.vp_iv_wheel1).startAnimation(refreshAnimation);
        loadingView.findViewById(R.id.vp_iv_wheel2).startAnimation(refreshAnimation2);
    }

    /**
     * 加载更多的请求提交
     */
    private void loadMore() {
        // The footer is set to LOADING before the request. A failure resets the footer after a
        // delay and tracks the error message. A success goes through the overridable onLoadResult
        // and tracks the number of items received.
        LoadMoreFooterView footerView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        // Ignored in lists that don't page, while the footer does not allow loading or the adapter
        // is empty, so a load-more before the first page does nothing.
        if (isCanLoadMore() && footerView != null && footerView.canLoadMore() && feedAdapter.getItemCount() > 0) {
            footerView.setStatus(LoadMoreFooter.Status.LOADING);
            FrogTracker.trackEvent("/click/video/more");

            dataModel.load(null, null, new IVPFeedCallback() {
                @Override
                public void onError(Throwable throwable) {
                    resetLoadMoreFooter();

                    FrogTracker.trackEvent("/event/video/more", new String[]{
                            "status", "error",
                            "errorCode", "",
                            "msg", throwable.getMessage()});
                }

                @Override
                public void onFeedLoad(Result<List<FeedItem>> result) {
                    onLoadResult(result);

                    FrogTracker.trackEvent("/event/video/more", new String[]{
                            "status", "success",
                            "count", "" + result.getData().size()});

                }
            });
        }
    }

    /**
     * Zeroes the counter before restarting; startPlayTimer alone keeps the current value.
     */
    private void resetPlayTimer() {
        playTime = 0;
        startPlayTimer();
    }

    /**
     * Cancels any previous timer first, so only one task ever increments playTime. The first tick
     * comes after 3 s, then one every 3 s: ten seconds of running adds 9.
     */
    private void startPlayTimer() {
        if (playTimer != null) {
            playTimer.cancel();
        }
        playTimer = new Timer();
        playTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                playTime += 3;
            }
        }, 3000, 3000);
    }

    /**
     * For a detached holder whose video reports h() false, q() is called on that video.
     */
    private void onChildDetached(View view) {
        if (view != null && view.getTag() != null && view.getTag() instanceof FeedItemHolder) {
            FeedItemHolder holder = (FeedItemHolder) view.getTag();
            if (!holder.getVideoView().h()) {
                holder.getVideoView().q();
            }
        }

        // Clears the thumbnail request and marks the thumb as not loaded, so onChildAttached loads
        // it again if the item comes back. Any pending display time is then reported.
        if (view instanceof BaseFeedItemView) {
            VPFeed.getVpLoadImage().clear(
                    ((FeedItemHolder) view.getTag()).getController().getThumb()
            );

            ((FeedItemHolder) view.getTag()).getController().getThumb().setTag(
                    R.string.vp_thumb_loaded_image_view, false
            );

            reportVideoDisplay((BaseFeedItemView) view);
        }
    }

    /**
     * The adapter must be a FeedAdapter because of the cast below. Bound holders go to playHolder,
     * index changes schedule an autoplay, and the video listener's no-argument a() scrolls past
     * the current holder; its other callbacks do nothing.
     */
    private void setFeedListAdapter(BaseFeedAdapter<Result<List<FeedItem>>, RecyclerView.ViewHolder> adapter) {
        this.feedAdapter = adapter;

        adapter.setLoader(new ViewHolderListener() {
            @Override
            public void onViewHolderBound(RecyclerView.ViewHolder holder) {
                FeedListView.this.playHolder(holder);
            }
        });

        recyclerView.setIAdapter(feedAdapter);

        adapter.setCallback(new IndexListener() {
            @Override
            public void onIndexChanged(int position) {
                FeedListView.this.scheduleAutoPlay(position);
            }
        });

        ((FeedAdapter) adapter).setVideoListener(new com.devlin_n.videoplayer.b.e() {
            @Override
            public void a() {
                scrollToHolder();
            }

            @Override
            public void b() {

            }

            @Override
            public void c() {

            }

            @Override
            public void a(int i, int max) {

            }
        });
    }

    /**
     * Only cancels the timer; playTime keeps its value and startPlayTimer creates a new Timer.
     */
    private void stopPlayTimer() {
        if (playTimer != null) {
            playTimer.cancel();
        }
    }

    /**
     * Install ads are tracked as type 0 and content ads as type 1; any other AdBaseView sends no
     * impression.
     */
    private void onChildAttached(View view) {
        if (view instanceof AdBaseView) {
            int type = -1;
            if (view instanceof InstallAdView) {
                type = 0;
            } else if (view instanceof ContentAdView) {
                type = 1;
            }
            if (type != -1) {
                FrogTracker.trackEvent("/click/ad/show", new String[]{"type", "" + type});
            }
        }

        if (view instanceof BaseFeedItemView) {
            FeedItemHolder holder =
                    (FeedItemHolder) view.getTag();
            FeedItem item = (FeedItem) holder.getController().getTag(R.string.vp_controller_feedItem);
            Object loadedTag = holder.getController().getThumb()
                    .getTag(R.string.vp_thumb_loaded_image_view);

            // The thumbnail is loaded when its flag is absent or false. Items whose id does not
            // start with "yt_" get the blurred background transform when masking is enabled; all
            // others load without a transform.
            if (loadedTag == null || !(boolean) loadedTag) {
                if (!item.getId().startsWith("yt_") && isMaskEnabled()) {
                    VPFeed.getVpLoadImage().load(
                            appContext, item.getThumbnail(),
                            R.drawable.vp_placeholder_wh,
                            true, new BlurBgTransform(),
                            holder.getController().getThumb());
                } else {
                    VPFeed.getVpLoadImage().load(
                            appContext, item.getThumbnail(),
                            R.drawable.vp_placeholder_wh,
                            true, null,
                            holder.getController().getThumb());
                }

            }
        }
    }

    private void scrollToHolder() {
        // Nothing is scrolled while h() reports true for the current video, while autoplay is off,
        // or while no holder has been played yet.
        if (currentHolder != null && currentHolder.getVideoView() != null && currentHolder.getVideoView().h()) {
            return;
        }
        if (!autoPlay || currentHolder == null) {
            return;
        }

        // Scrolls down by the current item's bottom edge: a bottom at 900 px moves the list 900
        // px, which takes that item off the top.
        int scrollHeight = currentHolder.itemView.getBottom();
        recyclerView.smoothScrollBy(0, scrollHeight);

    }

    /**
     * Only changes the footer's status, and only when the list has a footer.
     */
    private void hideLoadMoreFooter() {
        LoadMoreFooterView footerView =
                (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();

        if (footerView != null) {
            footerView.setStatus(LoadMoreFooter.Status.GONE);
        }
    }

    /**
     * Shows the header tip view for three seconds.
     */
    private void showHeaderTip() {
        if (headerTipView == null) {
            headerTipView = createHeaderView(recyclerView);
        }

        // The tip is added only while it is detached, so errors repeated within the three seconds
        // neither stack tips nor schedule extra removals. Removing it also re-applies the
        // pull-to-refresh setting.
        if (headerTipView.getParent() == null) {
            recyclerView.getHeaderContainer().addView(headerTipView);
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getHeaderContainer()
                            .removeView(headerTipView);
                    recyclerView.setRefreshEnabled(isCanPullRefresh());
                }
            }, 3000);
        }
    }

    private void showError() {
        if (loadingView.getVisibility() == VISIBLE) {
            loadingView.setVisibility(GONE);
            loadingView.findViewById(R.id.vp_iv_wheel1).clearAnimation();
            loadingView.findViewById(R.id.vp_iv_wheel2).clearAnimation();
        }
        // With no items yet, the full error view replaces the list. With items present, they stay
        // visible and only the header tip appears. Either way the refresh spinner stops.
        if (feedAdapter.getItemCount() == 0) {
            if (recyclerView.getRefreshHeaderView() != null) {
                recyclerView.setRefreshing(false);
            }
            errorView.setVisibility(VISIBLE);
        } else {
            showHeaderTip();
            if (recyclerView.getRefreshHeaderView() != null) {
                recyclerView.setRefreshing(false);
            }
        }
    }

    /**
     * 下拉刷新的请求提交
     */
    private void refresh() {
        // On failure, LoadListeners get onLoadFailed after the error is shown and tracked. On
        // success, they get the size of the result's data list after it has been bound.
        hideLoadMoreFooter();

        dataModel.load(null, "", new IVPFeedCallback() {
            @Override
            public void onError(Throwable throwable) {
                DebugLog.logError("WFeedFragment", "refresh error", throwable);
                showError();

                FrogTracker.trackEvent("/event/feed/pull", new String[]{
                        "status", "error",
                        "errorCode", "",
                        "msg", throwable.getMessage()});
                Iterator<LoadListener> iterator = loadListeners.iterator();

                while (iterator.hasNext()) {
                    LoadListener listener = iterator.next();
                    listener.onLoadFailed();
                }
            }

            @Override
            public void onFeedLoad(Result<List<FeedItem>> result) {
                handleRefreshResult(result);
                FrogTracker.trackEvent("/event/feed/pull", new String[]{
                        "status", "success",
                        "count", "" + result.getData().size()});
                Iterator<LoadListener> iterator = loadListeners.iterator();

                while (iterator.hasNext()) {
                    LoadListener listener = iterator.next();
                    listener.onLoadSucceeded(result.getData().size());
                }
            }
        });
    }

    /**
     * Stores the current playTime under each attached item's video URL, overwriting older values.
     * An item seen at rest when playTime is 12 and detached at 30 reports 18.
     */
    private void recordPlayTimeSnapshots() {
        for (int j = 0; j < recyclerView.getChildCount(); j++) {
            if (recyclerView.getChildAt(j) instanceof BaseFeedItemView) {
                urlPlayTimeSnapshots.put(
                        ((BaseFeedItemView) recyclerView.getChildAt(j)).getVideoView().getCurrentUrl(),
                        (int) playTime
                );
            }
        }
    }

    protected abstract View createMoreMenuView(View view);

    /**
     * Inflates with a null parent when no view is given, so the layout root's own layout params
     * are not applied.
     */
    protected View getOrInflate(View view, Context context, int layout) {
        if (view == null) {
            return LayoutInflater.from(context).inflate(layout, null);
        }
        return view;
    }

    protected abstract View createHeaderView(ViewGroup recyclerView);

    /**
     * After one second the footer's status is hidden and the footer view is set GONE, then made
     * visible again 10 ms later.
     */
    protected void resetLoadMoreFooter() {
        final LoadMoreFooterView footer = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        if (footer != null) {
            footer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoadMoreFooter();
                    footer.setVisibility(GONE);
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            footer.setVisibility(VISIBLE);
                        }
                    }, 10);
                }
            }, 1000);
        }
    }

    /**
     * Subclasses can override this to change what happens to a load-more page; by default the page
     * is appended.
     */
    protected void onLoadResult(Result<List<FeedItem>> result) {
        appendResult(result);
    }

    /**
     * add scroll listener
     *
     * @param listener ScrollListener
     */
    public void addScrollListener(ScrollListener listener) {
        scrollListeners.add(listener);
    }

    /**
     * add load result listener
     *
     * @param listener LoadListener
     */
    public void addLoadListener(LoadListener listener) {
        loadListeners.add(listener);
    }

    protected abstract View createShareMenuView(View view);

    /**
     * 暂停本页面视频的播放
     */
    public void pausePlayback() {
        // Saves the current video's state, position and URL before calling b() on it, so
        // resumePlayback can restore them.
        if (currentHolder != null) {
            IjkVideoView video = currentHolder.getVideoView();
            if (video != null) {
                savedState = video.getCurrentState();
                savedPosition = video.getCurrentPosition();
                savedUrl = video.getCurrentUrl();
                video.b();
            }
        } else {
            savedState = NO_STATE;
        }

        stopPlayTimer();

        // The exit event's duration is the play time since the previous pause, for example 45 - 30
        // = 15.
        FrogTracker.trackEvent("/event/feed/exit", true, new String[]{
                "duration", "" + (playTime - lastPlayTime)
        });
        lastPlayTime = playTime;

        reportAllDisplays();
    }

    /**
     * remove scroll listener
     *
     * @param listener ScrollListener
     */
    public void removeScrollListener(ScrollListener listener) {
        scrollListeners.remove(listener);
    }

    /**
     * remove load result listener
     *
     * @param listener LoadListener
     */
    public void removeLoadListener(LoadListener listener) {
        loadListeners.remove(listener);
    }

    protected abstract View findMenuFacebookView(View view);

    /**
     * 恢复本页面视频的播放
     */
    public void resumePlayback() {
        // Restores the video saved by pausePlayback according to the saved state. States 1, 2, 3,
        // 6 and 7 reload the URL at the saved position and call a(); state 4 reloads and calls
        // n(); state 5 only reloads. Any other state leaves the video untouched.
        if (currentHolder != null) {
            IjkVideoView video = currentHolder.getVideoView();
            switch (savedState) {
                case 1:
                case 2:
                case 3:
                case 6:
                case 7: {
                    video.a(savedUrl, savedPosition);
                    video.a();
                    break;
                }
                case 4: {
                    video.a(savedUrl, savedPosition);
                    video.n();
                    break;
                }
                case 5: {
                    video.a(savedUrl, savedPosition);

                    break;
                }
                default:
            }
        }

        // After NO_STATE or state 5, the on-screen video is chosen again instead of relying on the
        // restored one.
        if (savedState == NO_STATE || savedState == 5) {
            autoPlayVisibleVideo();
        }

        startPlayTimer();

        // Fresh snapshots make display lengths count from the resume rather than from before the
        // pause.
        recordPlayTimeSnapshots();
    }

    protected abstract View findMenuTwitterView(View view);

    public void onRelease() {
        stopPlayTimer();
    }

    protected abstract View findMenuMoreAppsView(View view);

    public boolean isAutoPlay() {
        return autoPlay;
    }

    protected abstract View findMenuLessView(View view);

    public boolean isCanPullRefresh() {
        return canPullRefresh;
    }

    protected abstract View createAvatarView(View view);

    public boolean isVideoViewMode() {
        return videoViewMode;
    }

    protected abstract View getInitDataLoadingView();

    protected abstract View getInitDataErrorView();

    protected abstract BaseFeedItemView getItemView();

    protected abstract LoadMoreFooter getLoadMoreFooterView();

    protected abstract View getRefreshHeadView();

    protected abstract View findMenuLookMoreView(View view);

    public boolean isShowBottomProgress() {
        return showBottomProgress;
    }

    protected abstract View findShareFacebookView(View view);

    public boolean isVideoAutoHeight() {
        return videoAutoHeight;
    }

    /**
     * refresh feeds
     */
    public void refreshFeed() {
        // With pull-to-refresh enabled, this only sets the list refreshing; otherwise it calls
        // refresh directly.
        if (isCanPullRefresh()) {
            recyclerView.setRefreshing(true);
        } else {
            refresh();
        }
    }

    protected abstract View findShareTwitterView(View view);

    /**
     * 出错重新加载
     */
    public void retryLoad() {
        errorView.setVisibility(GONE);
        recyclerView.setRefreshing(true);
        showLoading();
    }

    protected abstract View findShareMoreAppsView(View view);

    /**
     * 加载更多
     */
    public void onLoadMoreRequested() {
        loadMore();
    }

    protected abstract View findShareCopyLinkView(View view);

    /**
     * Delegates entirely to the adapter's loadData.
     */
    public void notifyDataChanged() {
        feedAdapter.loadData();
    }

    protected abstract TextView findToastMessageView(View view);

    public boolean isCanLoadMore() {
        return canLoadMore;
    }

    protected abstract View createToastView(View view);

    public boolean isMaskEnabled() {
        return maskEnabled;
    }

    protected abstract View createTopMenuView(View view);

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the timer without zeroing playTime, so the counter carries on across detach and
        // reattach.
        startPlayTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops counting and reports the display time of every attached item before the view
        // leaves the window.
        stopPlayTimer();

        reportAllDisplays();

    }

    protected abstract View createBottomMenuView(View view);

    protected abstract View createTipView(View view);

    protected abstract View findPopupLessView(View view);

    public void setDataModel(FeedDataModel dataModel) {
        this.dataModel = dataModel;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setCanPullRefresh(boolean canPullRefresh) {
        this.canPullRefresh = canPullRefresh;
    }

    public void setShowBottomProgress(boolean showBottomProgress) {
        this.showBottomProgress = showBottomProgress;
    }

    public void setVideoAutoHeight(boolean videoAutoHeight) {
        this.videoAutoHeight = videoAutoHeight;
    }

    public void setVideoViewMode(boolean videoViewMode) {
        this.videoViewMode = videoViewMode;
    }

    /**
     * Setting true reruns the video selection; setting false makes autoPlayVisibleVideo return at
     * once and pauses nothing here. While the adapter is empty, a retryLoad is posted to run after
     * the current message.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;

        autoPlayVisibleVideo();

        if (feedAdapter.getItemCount() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    retryLoad();
                }
            });
        }
    }

    /**
     * Only results of refresh reach these listeners; load-more results do not.
     */
    public interface LoadListener {
        void onLoadSucceeded(int feedCount);

        void onLoadFailed();
    }

    /**
     * Called on every scroll step with the vertical delta in pixels.
     */
    public interface ScrollListener {
        void onScrolled(int dy);
    }
}

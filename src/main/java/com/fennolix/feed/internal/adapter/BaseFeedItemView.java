/*
 * Abstract FrameLayout base for one feed item view: it holds references to the item's child views
 * (like, dislike, description, share, option, expand and the IjkVideoView), plus the bound
 * FeedItem and a mask flag. Every constructor routes to the three-argument one, which calls the
 * subclass's initView to build the layout. Subclasses return their child views through the
 * abstract getters.
 */
package com.fennolix.feed.internal.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.devlin_n.videoplayer.player.IjkVideoView;
import com.fennolix.data.model.FeedItem;
import com.fennolix.feed.widget.DivergenceViewGroup;

public abstract class BaseFeedItemView extends FrameLayout {
    protected View dislikeView;
    protected View descView;
    protected View shareView;
    protected DivergenceViewGroup dvShare;
    protected View optionView;
    protected View likeView;
    protected IjkVideoView videoView;
    protected View expandView;
    protected FeedItem feedItem;
    /**
     * Starts false and changes only through setCanMask.
     */
    protected boolean canMask = false;

    public BaseFeedItemView(Context context) {
        this(context, null);
    }

    public BaseFeedItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseFeedItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs inside the superclass constructor chain, before the subclass's own field
        // initializers run, so any subclass field set in initView and also given an initializer is
        // overwritten afterwards.
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Returns the given view when it is non-null, and otherwise looks the id up among this
     * layout's descendants. A subclass can keep an already assigned view and fall back to the
     * layout lookup only when none is set.
     */
    protected View findViewOrDefault(View view, int id) {
        if (view == null) {
            return findViewById(id);
        } else {
            return view;
        }
    }

    protected abstract void initView(Context context, AttributeSet attrs, int defStyleAttr);

    public boolean isCanMask() {
        return canMask;
    }

    public FeedItem getData() {
        return feedItem;
    }

    public abstract TextView getDesc();

    public abstract View getDisLike();

    public abstract DivergenceViewGroup getDvShare();

    public abstract View getExpand();

    public abstract View getLike();

    public abstract View getOption();

    public abstract View getShare();

    public abstract IjkVideoView getVideoView();

    public void setCanMask(boolean canMask) {
        this.canMask = canMask;
    }

    public void setData(FeedItem feedItem) {
        this.feedItem = feedItem;
    }
}

/*
 * A single feed row that inflates vp_feed_item into itself and enables masking. Each getter passes
 * a stored field and an id to findViewOrDefault. getShare and getDvShare return null, so this row
 * offers no share controls; SocialFeedItemView overrides both.
 */
package com.fennolix.feed.internal.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.devlin_n.videoplayer.player.IjkVideoView;
import com.fennolix.feed.R;
import com.fennolix.feed.widget.DivergenceViewGroup;

public class FeedItemView extends BaseFeedItemView {

    public FeedItemView(Context context) {
        this(context, null);
    }

    public FeedItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set after super(...) returns, so it overrides any value the superclass constructor left.
        canMask = true;
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Passing this as the root attaches the layout's children directly to this view, so the
        // getters below can find their ids.
        inflate(context, R.layout.vp_feed_item, this);
    }

    @Override
    public View getLike() {
        return findViewOrDefault(likeView, R.id.vp_like);
    }

    @Override
    public View getDisLike() {
        return findViewOrDefault(dislikeView, R.id.vp_dislike);
    }

    @Override
    public TextView getDesc() {
        return (TextView) findViewOrDefault(descView, R.id.vp_desc);
    }

    @Override
    public View getShare() {
        return null;
    }

    @Override
    public DivergenceViewGroup getDvShare() {
        return null;
    }

    @Override
    public View getOption() {
        return findViewOrDefault(optionView, R.id.vp_iv_item_more);
    }

    @Override
    public View getExpand() {
        return findViewOrDefault(expandView, R.id.vp_expand_desc);
    }

    @Override
    public IjkVideoView getVideoView() {
        return (IjkVideoView) findViewOrDefault(videoView, R.id.vp_videoView);
    }
}

/*
 * Basic feed item that inflates the plain layout and looks up its video, like, dislike and option
 * views by id. The description, share button, share group and expand button are not part of this
 * item and come back as null, so FeedItemHolder puts detached placeholders in their place.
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

public class PlainFeedItemView extends BaseFeedItemView {
    /**
     * Each constructor passes its arguments on to the three-argument one, so all the setup runs in
     * a single path.
     */
    public PlainFeedItemView(Context context) {
        this(context, null);
    }

    public PlainFeedItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlainFeedItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Overridden by PlainSocialFeedItemView to inflate a different layout.
        inflate(context, R.layout.vp_w_feed_item, this);
    }

    /**
     * Null makes FeedItemHolder create a detached TextView, so description text set on the holder
     * is not shown by this item.
     */
    @Override public TextView getDesc() {
        return null;
    }

    @Override public View getDisLike() {
        return findViewOrDefault(dislikeView, R.id.vp_dislike);
    }

    @Override public DivergenceViewGroup getDvShare() {
        return null;
    }

    @Override public View getExpand() {
        return null;
    }

    @Override public View getLike() {
        return findViewOrDefault(likeView, R.id.vp_like);
    }

    @Override public View getOption() {
        return findViewOrDefault(optionView, R.id.vp_iv_item_more);
    }

    @Override public View getShare() {
        return null;
    }

    @Override public IjkVideoView getVideoView() {
        // The view found under vp_videoView must be an IjkVideoView, or this cast throws.
        return (IjkVideoView) findViewOrDefault(videoView, R.id.vp_videoView);
    }
}

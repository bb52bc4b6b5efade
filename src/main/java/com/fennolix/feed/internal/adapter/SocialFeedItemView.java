/*
 * A feed row with share controls. It swaps in the vp_feed_item_social layout and returns real
 * views from getShare and getDvShare instead of the null that FeedItemView returns. The first two
 * children of the divergence group each start VPFeed.toShareVideo for the bound feedItem; they
 * differ only in the final argument, 2 or 1.
 */
package com.fennolix.feed.internal.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.fennolix.VPFeed;
import com.fennolix.feed.R;
import com.fennolix.feed.share.ShareUrlBuilder;
import com.fennolix.feed.widget.DivergenceViewGroup;

public class SocialFeedItemView extends FeedItemView {

    public SocialFeedItemView(Context context) {
        this(context, null);
    }

    public SocialFeedItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SocialFeedItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        inflate(context, R.layout.vp_feed_item_social, this);
    }

    @Override
    public DivergenceViewGroup getDvShare() {
        // Every call sets new listeners and replaces the earlier ones. The group needs at least
        // two children, because getChildAt returns null past the end.
        DivergenceViewGroup dvGroup = (DivergenceViewGroup) findViewOrDefault(dvShare, R.id.vp_dv_item_share);
        dvGroup.getChildAt(0).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // feedItem is read when the click happens, not when the listener is set, so a
                // click always shares whichever item is bound at that moment.
                String urlParams = ShareUrlBuilder.buildAppParams(feedItem.getId());
                VPFeed.toShareVideo(getContext(), urlParams, feedItem.getTitle(),
                        feedItem.getDescription(), feedItem.getThumbnail(), 2);
            }
        });
        dvGroup.getChildAt(1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String urlParams = ShareUrlBuilder.buildAppParams(feedItem.getId());
                VPFeed.toShareVideo(getContext(), urlParams, feedItem.getTitle(),
                        feedItem.getDescription(), feedItem.getThumbnail(), 1);
            }
        });
        return dvGroup;
    }

    @Override
    public View getShare() {
        return findViewOrDefault(shareView, R.id.vp_iv_item_share);
    }
}

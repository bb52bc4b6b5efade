/*
 * Social variant of the plain feed item. It inflates the social layout in place of the plain one
 * and also exposes a share button and a share group. Each time the share group is fetched, its
 * first two children get click listeners that start a video share for the current feed item. One
 * child passes 2 as the last argument and the other passes 1.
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

// 社交 feed list 使用的item 布局
public class PlainSocialFeedItemView extends PlainFeedItemView {

    public PlainSocialFeedItemView(Context context) {
        this(context, null);
    }

    public PlainSocialFeedItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlainSocialFeedItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Replaces the parent's inflate instead of adding to it, so only the social layout is
        // loaded.
        inflate(context, R.layout.vp_w_feed_item_social, this);
    }

    @Override public DivergenceViewGroup getDvShare() {
        // The view found under vp_dv_item_share must be a DivergenceViewGroup with at least two
        // children, or the cast or the getChildAt calls below fail.
        DivergenceViewGroup dvGroup = (DivergenceViewGroup) findViewOrDefault(dvShare, R.id.vp_dv_item_share);
        // setOnClickListener replaces any earlier listener, so calling getDvShare again does not
        // stack handlers.
        dvGroup.getChildAt(0).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                // feedItem is read when the tap happens, so the share uses whatever item this view
                // holds at that moment.
                VPFeed.toShareVideo(getContext(), ShareUrlBuilder.buildAppParams(feedItem.getId()), feedItem.getTitle(), feedItem.getDescription(), feedItem.getThumbnail(), 2);
            }
        });
        dvGroup.getChildAt(1).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                VPFeed.toShareVideo(getContext(), ShareUrlBuilder.buildAppParams(feedItem.getId()), feedItem.getTitle(), feedItem.getDescription(), feedItem.getThumbnail(), 1);
            }
        });
        return dvGroup;
    }

    @Override public View getShare() {
        // The share button is looked up by id here, where the plain item returns null.
        return findViewOrDefault(shareView, R.id.vp_iv_item_share);
    }
}

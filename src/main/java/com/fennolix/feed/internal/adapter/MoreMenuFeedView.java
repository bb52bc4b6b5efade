package com.fennolix.feed.internal.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fennolix.feed.R;

/**
 * Dark feed variant whose hooks fetch menu views by id. Several ids serve two hooks, so one View
 * fills two roles. For example, vp_iv_fb_menu is both the swipe view and the share view.
 */
public class MoreMenuFeedView extends BlackFeedView {

    public MoreMenuFeedView(Context context) {
        this(context, null);
    }

    public MoreMenuFeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreMenuFeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected View createEmptyView(View view) {
        // The empty and error views are inflated from layouts. The other hooks only look up
        // existing children by id.
        return getOrInflate(view, getContext(), R.layout.vp_more_menu_feed_view);
    }

    @Override
    protected View createErrorView(View view) {
        return getOrInflate(view, getContext(), R.layout.vp_share_menu_feed_view);
    }

    @Override
    protected View createSwipeView(View view) {
        return view.findViewById(R.id.vp_iv_fb_menu);
    }

    @Override
    protected View createPlayerView(View view) {
        return view.findViewById(R.id.vp_iv_tw_menu);
    }

    @Override
    protected View createTitleView(View view) {
        return view.findViewById(R.id.vp_iv_more_menu);
    }

    @Override
    protected View createCoverView(View view) {
        return view.findViewById(R.id.vp_iv_link_menu);
    }

    @Override
    protected View createAvatarView(View view) {
        return view.findViewById(R.id.vp_ll_menu_like);
    }

    @Override
    protected BaseFeedItemView getItemView() {
        // Uses the social item so each entry gets share targets; BlackFeedView uses the plain
        // FeedItemView.
        return new SocialFeedItemView(getContext());
    }

    @Override
    protected View createMoreView(View view) {
        return view.findViewById(R.id.vp_ll_menu_dislike);
    }

    @Override
    protected View createShareView(View view) {
        return view.findViewById(R.id.vp_iv_fb_menu);
    }

    @Override
    protected View createCommentView(View view) {
        return view.findViewById(R.id.vp_iv_tw_menu);
    }

    @Override
    protected View createLikeView(View view) {
        return view.findViewById(R.id.vp_iv_more_menu);
    }

    @Override
    protected View createDislikeView(View view) {
        return view.findViewById(R.id.vp_iv_link_menu);
    }

}

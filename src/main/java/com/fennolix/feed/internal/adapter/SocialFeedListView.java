package com.fennolix.feed.internal.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fennolix.feed.R;

/**
 * Feed list with social items. Each view factory below looks up a child inside the view passed in.
 */
public class SocialFeedListView extends PlainFeedListView {
    public SocialFeedListView(Context context) {
        this(context, null);
    }

    public SocialFeedListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SocialFeedListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The empty and error slots get the more-menu and share-menu layouts.
     */
    @Override protected View createEmptyView(View dummy) {
        return getOrInflate(dummy, getContext(), R.layout.vp_more_menu_feed_view);
    }

    @Override protected View createErrorView(View dummy) {
        return getOrInflate(dummy, getContext(), R.layout.vp_share_menu_feed_view);
    }

    /**
     * Several factories share an id: swipe and share, player and comment, title and like, cover
     * and dislike. Each pair returns the same child of the given view.
     */
    @Override protected View createSwipeView(View view) {
        return view.findViewById(R.id.vp_iv_fb_menu);
    }

    @Override protected View createPlayerView(View view) {
        return view.findViewById(R.id.vp_iv_tw_menu);
    }

    @Override protected View createTitleView(View view) {
        return view.findViewById(R.id.vp_iv_more_menu);
    }

    @Override protected View createCoverView(View view) {
        return view.findViewById(R.id.vp_iv_link_menu);
    }

    @Override protected View createAvatarView(View view) {
        return view.findViewById(R.id.vp_ll_menu_like);
    }

    @Override protected BaseFeedItemView getItemView() {
        // Items use the social layout.
        return new PlainSocialFeedItemView(getContext());
    }

    @Override protected View createMoreView(View view) {
        return view.findViewById(R.id.vp_ll_menu_dislike);
    }

    @Override protected View createShareView(View view) {
        return view.findViewById(R.id.vp_iv_fb_menu);
    }

    @Override protected View createCommentView(View view) {
        return view.findViewById(R.id.vp_iv_tw_menu);
    }

    @Override protected View createLikeView(View view) {
        return view.findViewById(R.id.vp_iv_more_menu);
    }

    @Override protected View createDislikeView(View view) {
        return view.findViewById(R.id.vp_iv_link_menu);
    }

}

/*
 * Social feed list that keeps the white style, masking and load-more of PlainFeedListView. It
 * fills in the hooks the plain list leaves null: it inflates the more menu and share menu from
 * layouts, finds the menu and share icons inside them by id, and supplies a
 * PlainSocialFeedItemView for each item, so items get a share button and share group.
 */
package com.fennolix.feed.internal.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fennolix.feed.R;

public class SocialFeedListView extends PlainFeedListView {
    public SocialFeedListView(Context context) {
        this(context, null);
    }

    public SocialFeedListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SocialFeedListView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The parent constructor applies the white style, so this class inherits it without any
        // setup of its own.
        super(context, attrs, defStyleAttr);
    }

    /**
     * The more menu and share menu are inflated from their layouts.
     */
    @Override protected View createMoreMenuView(View view) {
        return getOrInflate(view, getContext(), R.layout.vp_more_menu_feed_view);
    }

    @Override protected View createShareMenuView(View view) {
        return getOrInflate(view, getContext(), R.layout.vp_share_menu_feed_view);
    }

    /**
     * The more-menu and share-menu finders use the same ids: each looks its id up in the menu
     * passed in.
     */
    @Override protected View findMenuFacebookView(View view) {
        return view.findViewById(R.id.vp_iv_fb_menu);
    }

    @Override protected View findMenuTwitterView(View view) {
        return view.findViewById(R.id.vp_iv_tw_menu);
    }

    @Override protected View findMenuMoreAppsView(View view) {
        return view.findViewById(R.id.vp_iv_more_menu);
    }

    @Override protected View findMenuLessView(View view) {
        // Looks up the same link id that findShareCopyLinkView uses.
        return view.findViewById(R.id.vp_iv_link_menu);
    }

    /**
     * Uses the like-row id that PlainFeedListView's createTipView also reads.
     */
    @Override protected View createAvatarView(View view) {
        return view.findViewById(R.id.vp_ll_menu_like);
    }

    /**
     * Supplies the social item so that each row's FeedItemHolder gets a real share button and
     * share group in place of placeholders.
     */
    @Override protected BaseFeedItemView getItemView() {
        return new PlainSocialFeedItemView(getContext());
    }

    /**
     * Uses the dislike-row id that findPopupLessView also reads.
     */
    @Override protected View findMenuLookMoreView(View view) {
        return view.findViewById(R.id.vp_ll_menu_dislike);
    }

    @Override protected View findShareFacebookView(View view) {
        return view.findViewById(R.id.vp_iv_fb_menu);
    }

    @Override protected View findShareTwitterView(View view) {
        return view.findViewById(R.id.vp_iv_tw_menu);
    }

    @Override protected View findShareMoreAppsView(View view) {
        return view.findViewById(R.id.vp_iv_more_menu);
    }

    @Override protected View findShareCopyLinkView(View view) {
        return view.findViewById(R.id.vp_iv_link_menu);
    }

}

package com.fennolix.feed.internal.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fennolix.feed.R;

/**
 * Dark feed variant whose hooks fetch menu views by id. The more menu and the share menu use the
 * same ids, so each finder looks its id up in whichever menu is passed in.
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
    protected View createMoreMenuView(View view) {
        // The more menu and share menu are inflated from layouts. The other hooks only look up
        // existing children by id.
        return getOrInflate(view, getContext(), R.layout.vp_more_menu_feed_view);
    }

    @Override
    protected View createShareMenuView(View view) {
        return getOrInflate(view, getContext(), R.layout.vp_share_menu_feed_view);
    }

    @Override
    protected View findMenuFacebookView(View view) {
        return view.findViewById(R.id.vp_iv_fb_menu);
    }

    @Override
    protected View findMenuTwitterView(View view) {
        return view.findViewById(R.id.vp_iv_tw_menu);
    }

    @Override
    protected View findMenuMoreAppsView(View view) {
        return view.findViewById(R.id.vp_iv_more_menu);
    }

    @Override
    protected View findMenuLessView(View view) {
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
    protected View findMenuLookMoreView(View view) {
        return view.findViewById(R.id.vp_ll_menu_dislike);
    }

    @Override
    protected View findShareFacebookView(View view) {
        return view.findViewById(R.id.vp_iv_fb_menu);
    }

    @Override
    protected View findShareTwitterView(View view) {
        return view.findViewById(R.id.vp_iv_tw_menu);
    }

    @Override
    protected View findShareMoreAppsView(View view) {
        return view.findViewById(R.id.vp_iv_more_menu);
    }

    @Override
    protected View findShareCopyLinkView(View view) {
        return view.findViewById(R.id.vp_iv_link_menu);
    }

}

/*
 * White-themed feed list used for plain items. The constructor turns on masking and load-more
 * after the base constructor has run. It then fills the base class's hooks: one PlainFeedItemView
 * per item, a white footer and refresh header 80 dp tall, a blue retry notice, a white error view,
 * and a toast and up/down menus inflated from layouts. The more-menu, share-menu, avatar,
 * loading-view and social-icon hooks return null here; SocialFeedListView fills in the menu and
 * icon ones.
 */
package com.fennolix.feed.internal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennolix.feed.R;
import com.fennolix.feed.internal.ClassicRefreshHeaderView;
import com.fennolix.feed.internal.LoadMoreFooter;
import com.fennolix.feed.internal.LoadMoreFooterView;
import com.fennolix.util.DensityUtil;
import com.fennolix.util.ViewUtil;

// 普通 feed list 使用的 view
public class PlainFeedListView extends FeedListView {

    public PlainFeedListView(Context context) {
        this(context, null);
    }

    public PlainFeedListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlainFeedListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after FeedListView's constructor returns, so code in that constructor still sees
        // the flags and background as they were before this call.
        applyWhiteStyle();
    }

    /**
     * Turns on masking and load-more and sets a white background.
     */
    private void applyWhiteStyle() {
        maskEnabled = true;
        canLoadMore = true;
        setBackgroundColor(Color.WHITE);
    }

    /**
     * Null here; SocialFeedListView inflates a layout for this menu.
     */
    @Override protected View createMoreMenuView(View view) {
        return null;
    }

    @Override protected View createHeaderView(ViewGroup parent) {
        // Inflated with the parent but not attached to it, so the view gets layout params from the
        // parent while the caller decides where to add it.
        View headerNotify = LayoutInflater.from(getContext()).inflate(R.layout.vp_videoup_engine_result_notify, parent, false);
        // The notice text is the network-error retry message; background and text colours are then
        // fixed by hex values.
        ViewUtil.setText(headerNotify, R.id.vp_videoup_engine_result, getContext().getString(R.string.vp_net_error_retry));
        headerNotify.setBackgroundColor(Color.parseColor("#CEEFFF"));
        TextView tvNotice = headerNotify.findViewById(R.id.vp_videoup_engine_result);
        tvNotice.setTextColor(Color.parseColor("#17B0FF"));
        return headerNotify;
    }

    @Override protected View createShareMenuView(View view) {
        return null;
    }

    @Override protected View findMenuFacebookView(View view) {
        return null;
    }

    @Override protected View findMenuTwitterView(View view) {
        return null;
    }

    @Override protected View findMenuMoreAppsView(View view) {
        return null;
    }

    @Override protected View findMenuLessView(View view) {
        return null;
    }

    @Override protected View createAvatarView(View view) {
        return null;
    }

    /**
     * No separate loading view is supplied for the first data load.
     */
    @Override protected View getInitDataLoadingView() {
        return null;
    }

    @Override protected View getInitDataErrorView() {
        // Inflated with a null root, so this error view carries no layout params from a parent.
        return inflate(getContext(), R.layout.vp_layout_load_error_white, null);
    }

    @Override protected BaseFeedItemView getItemView() {
        // Each call builds a new item view.
        return new PlainFeedItemView(getContext());
    }

    @Override protected LoadMoreFooter getLoadMoreFooterView() {
        LoadMoreFooterView footerView = new LoadMoreFooterView(LoadMoreFooterView.Theme.WHITE, getContext());
        // The footer fills the width and is 80 dp tall, converted to pixels for the current
        // screen.
        footerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getContext(), 80)));
        return footerView;
    }

    @Override protected View getRefreshHeadView() {
        // Uses the footer's WHITE theme constant so the refresh header matches the footer.
        ClassicRefreshHeaderView headerView = new ClassicRefreshHeaderView(LoadMoreFooterView.Theme.WHITE, getContext());
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getContext(), 80)));
        return headerView;
    }

    @Override protected View findMenuLookMoreView(View view) {
        return null;
    }

    @Override protected View findShareFacebookView(View view) {
        return null;
    }

    @Override protected View findShareTwitterView(View view) {
        return null;
    }

    @Override protected View findShareMoreAppsView(View view) {
        return null;
    }

    @Override protected View findShareCopyLinkView(View view) {
        return null;
    }

    @Override protected TextView findToastMessageView(View view) {
        // Finds the message text inside the toast view it is given.
        return view.findViewById(R.id.vp_tv_toast_message);
    }

    @Override protected View createToastView(View view) {
        return getOrInflate(view, getContext(), R.layout.vp_toast_white_like);
    }

    @Override protected View createTopMenuView(View view) {
        return getOrInflate(view, getContext(), R.layout.vp_menu_item_more);
    }

    @Override protected View createBottomMenuView(View view) {
        return getOrInflate(view, getContext(), R.layout.vp_menu_item_more_down);
    }

    /**
     * Does not create a view: it returns the like row found inside the given view.
     */
    @Override protected View createTipView(View view) {
        return view.findViewById(R.id.vp_ll_menu_like);
    }

    /**
     * Returns the dislike row of the given view, the counterpart of createTipView.
     */
    @Override protected View findPopupLessView(View view) {
        return view.findViewById(R.id.vp_ll_menu_dislike);
    }
}

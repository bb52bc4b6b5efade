/*
 * A dark, video-first variant of the feed list. Every constructor ends in the three-argument one,
 * which runs applyBlackStyle after the superclass is built. That method sets inherited flags for
 * autoplay, video mode with automatic height, no mask, no bottom progress and no load-more, and
 * paints the background black. The remaining overrides are hooks: they supply item views, toast
 * and menu views, the loading and error views, and the refresh header and footer. The share,
 * social menu and avatar hooks return null because this variant does not supply them.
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
import com.fennolix.feed.internal.LoadMoreFooterView;
import com.fennolix.util.DensityUtil;
import com.fennolix.util.ViewUtil;

public class BlackFeedView extends FeedListView {

    public BlackFeedView(Context context) {
        this(context, null);
    }

    public BlackFeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public BlackFeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after super(...) returns, so these values replace the inherited defaults; anything
        // the superclass constructor read from these fields still saw the old values.
        applyBlackStyle();
    }

    /**
     * Every field set here is inherited from FeedListView; subclasses that call this constructor
     * get the same settings.
     */
    private void applyBlackStyle() {
        autoPlay = true;
        showBottomProgress = false;
        videoViewMode = true;
        videoAutoHeight = true;
        maskEnabled = false;
        canLoadMore = false;
        setBackgroundColor(Color.BLACK);
    }

    @Override
    protected BaseFeedItemView getItemView() {
        // Builds a fresh FeedItemView on every call, so no item view is shared between rows.
        return new FeedItemView(getContext());
    }

    @Override
    protected View createMoreMenuView(View view) {
        return null;
    }

    @Override
    protected View findShareFacebookView(View view) {
        return null;
    }

    @Override
    protected View findShareTwitterView(View view) {
        return null;
    }

    @Override
    protected View getInitDataErrorView() {
        // Inflated with a null root, so the view is returned detached and the caller decides where
        // it goes.
        return inflate(getContext(), R.layout.vp_layout_load_error_white_b, null);
    }

    @Override
    protected View getInitDataLoadingView() {
        return inflate(getContext(), R.layout.vp_layout_loading_black, null);
    }

    @Override
    protected View findShareMoreAppsView(View view) {
        return null;
    }

    @Override
    protected View findShareCopyLinkView(View view) {
        return null;
    }

    @Override
    protected TextView findToastMessageView(View view) {
        // Looked up inside the given view; findViewById yields null if that view has no child with
        // this id.
        return (TextView) view.findViewById(R.id.vp_tv_toast_message);
    }

    @Override
    protected View createShareMenuView(View view) {
        return null;
    }

    @Override
    protected View findMenuFacebookView(View view) {
        return null;
    }

    @Override
    protected View createToastView(View view) {
        return getOrInflate(view, getContext(), R.layout.vp_toast_black_like);
    }

    @Override
    protected View createTopMenuView(View view) {
        return getOrInflate(view, getContext(), R.layout.vp_menu_item_more);
    }

    @Override
    protected View createBottomMenuView(View view) {
        return getOrInflate(view, getContext(), R.layout.vp_menu_item_more_down);
    }

    @Override
    protected View findMenuTwitterView(View view) {
        return null;
    }

    @Override
    protected View findMenuMoreAppsView(View view) {
        return null;
    }

    @Override
    protected View findMenuLessView(View view) {
        return null;
    }

    @Override
    protected View createTipView(View view) {
        // The tip and popup-less views are found inside the given view rather than inflated, so
        // that view must already contain these ids or the result is null.
        return view.findViewById(R.id.vp_ll_menu_like);
    }

    @Override
    protected View findPopupLessView(View view) {
        return view.findViewById(R.id.vp_ll_menu_dislike);
    }

    @Override
    protected View createAvatarView(View view) {
        return null;
    }

    @Override
    protected View findMenuLookMoreView(View view) {
        return null;
    }

    @Override
    protected LoadMoreFooterView getLoadMoreFooterView() {
        LoadMoreFooterView footerView = new LoadMoreFooterView(LoadMoreFooterView.Theme.BLACK, getContext());
        // The height is 80 dp converted to pixels for the device density.
        footerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getContext(), 80.0F)));
        return footerView;
    }

    @Override
    protected View getRefreshHeadView() {
        ClassicRefreshHeaderView headerView = new ClassicRefreshHeaderView(LoadMoreFooterView.Theme.BLACK, getContext());
        // The refresh header takes the BLACK theme from LoadMoreFooterView.Theme and the same 80
        // dp height as the footer, which is about 160 px at density 2.0.
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getContext(), 80.0F)));
        return headerView;
    }

    @Override
    protected View createHeaderView(ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout params and the caller adds the
        // view itself.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.vp_videoup_engine_result_notify, parent, false);
        ViewUtil.setText(layout, R.id.vp_videoup_engine_result, getContext().getString(R.string.vp_net_error_retry));
        layout.setBackgroundColor(Color.parseColor("#CEEFFF"));
        TextView view = (TextView) layout.findViewById(R.id.vp_videoup_engine_result);
        view.setTextColor(Color.parseColor("#17B0FF"));
        // The black background and white text set last replace the light background and blue text
        // set just above.
        layout.setBackgroundColor(Color.BLACK);
        ((TextView) layout).setTextColor(Color.WHITE);
        return layout;
    }


}

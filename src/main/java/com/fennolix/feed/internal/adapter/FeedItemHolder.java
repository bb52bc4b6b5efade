/*
 * Holds the views of one feed item and fades them together when masking is on. The constructor
 * takes each view from a BaseFeedItemView and puts a new, detached placeholder in place of any the
 * item view returns as null, so the masking and expand code can use these fields without null
 * checks; the video view gets no placeholder. collectViews gathers the description, like, dislike,
 * option, expand, share and share-group views into one list. setDimmed, hideMenus and showMenus
 * walk that list, and every masking method first checks the item view's isCanMask flag. showMenus
 * restores full opacity, then queues hideMenus to run 1500 ms later.
 */
package com.fennolix.feed.internal.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.devlin_n.videoplayer.player.IjkVideoView;
import com.fennolix.feed.R;
import com.fennolix.feed.widget.DivergenceViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FeedItemHolder extends RecyclerView.ViewHolder {

    private TextView desc;
    private View like, dislike;
    private com.devlin_n.videoplayer.a.g controller;
    private IjkVideoView videoView;
    private View option;
    private View expand;
    private View share;
    private DivergenceViewGroup dvShare;
    /**
     * Filled once by collectViews in the constructor. The setters below change only their field,
     * so this list keeps the views captured at construction.
     */
    private List<View> views = new ArrayList<>();

    public FeedItemHolder(BaseFeedItemView itemView) {
        super(itemView);
        videoView = itemView.getVideoView();
        option = ensureView(itemView.getOption());
        like = ensureView(itemView.getLike());
        dislike = ensureView(itemView.getDisLike());
        controller = new com.devlin_n.videoplayer.a.g(itemView.getContext());
        // A real TextView stands in here, not a plain View, because expandDesc and collapseDesc
        // call TextView methods on desc.
        desc = itemView.getDesc() == null ? new TextView(itemView.getContext()) : itemView.getDesc();
        expand = ensureView(itemView.getExpand());
        share = ensureView(itemView.getShare());
        // Same as the description: a detached DivergenceViewGroup is created when the item view
        // has none.
        dvShare = itemView.getDvShare() == null ? new DivergenceViewGroup(itemView.getContext()) : itemView.getDvShare();
        collectViews();
    }

    /**
     * Returns the given view, or a new View that is never attached to the layout, so later alpha
     * and animation calls on it have no visible effect.
     */
    private View ensureView(View view) {
        return view == null ? new View(itemView.getContext()) : view;
    }

    /**
     * 添加到动画队列中
     */
    private void collectViews() {
        // The order here is the order in which the fade loops visit the views; the video view is
        // not in the list and is handled by dimVideo and restoreVideo.
        views.add(desc);
        views.add(like);
        views.add(dislike);
        views.add(option);
        views.add(expand);
        views.add(share);
        views.add(dvShare);
    }

    public IjkVideoView getVideoView() {
        return videoView;
    }

    public FeedItemHolder setDescriptionText(String text) {
        // Each target is checked on its own, so the text still reaches desc when there is no video
        // view.
        if (videoView != null) videoView.b(text);
        if (desc != null) desc.setText(text);
        return this;
    }

    public void setExpand(View expand) {
        this.expand = expand;
    }

    public void setOption(ImageView option) {
        this.option = option;
    }

    public void setDesc(TextView desc) {
        this.desc = desc;
    }

    public void setController(com.devlin_n.videoplayer.a.g controller) {
        this.controller = controller;
    }

    public void setVideoView(IjkVideoView videoView) {
        this.videoView = videoView;
    }

    public void setDvShare(DivergenceViewGroup dvShare) {
        this.dvShare = dvShare;
    }

    /**
     * When dimmed, drops every visible listed view to 30% opacity; when not dimmed, hands over to
     * hideMenus.
     */
    public void setDimmed(boolean dimmed) {
        if (!((BaseFeedItemView) itemView).isCanMask()) return;
        if (dimmed) {
            for (View view : views) {
                // Only VISIBLE views are changed; INVISIBLE and GONE views keep their current
                // alpha.
                if (view.getVisibility() == View.VISIBLE)
                    view.setAlpha(0.3f);
            }
        } else {
            hideMenus();
        }
    }

    public View getOption() {
        return option;
    }

    public void setLike(ImageView like) {
        this.like = like;
    }

    public void setShare(View share) {
        this.share = share;
    }

    public View getLike() {
        return like;
    }

    public void setDislike(ImageView dislike) {
        this.dislike = dislike;
    }

    public View getDislike() {
        return dislike;
    }

    public com.devlin_n.videoplayer.a.g getController() {
        return controller;
    }

    public TextView getDesc() {
        return desc;
    }

    public View getExpand() {
        return expand;
    }

    public View getShare() {
        return share;
    }

    /**
     * Asks the item view again instead of returning the dvShare field. For PlainFeedItemView that
     * gives null; for PlainSocialFeedItemView each call reattaches the share click listeners.
     */
    public DivergenceViewGroup getItemDvShare() {
        return ((BaseFeedItemView) itemView).getDvShare();
    }

    public FeedItemHolder expandDesc() {
        // INVISIBLE, unlike GONE, keeps the button's space in the layout, so the row does not
        // shift when the text expands.
        expand.setVisibility(View.INVISIBLE);
        desc.setMaxLines(Integer.MAX_VALUE);
        desc.setSingleLine(false);
        return this;
    }

    /**
     * Requires expand to be a TextView; the plain View placeholder from ensureView would fail the
     * cast below. Limits the text to one line ending in an ellipsis.
     */
    public FeedItemHolder collapseDesc() {
        ((TextView) expand).setText(R.string.vp_expand);
        expand.setVisibility(View.VISIBLE);
        desc.setMaxLines(1);
        desc.setSingleLine(true);
        desc.setEllipsize(TextUtils.TruncateAt.END);
        // A new listener is set on every collapse and replaces the old one, so a tap on expand
        // always calls expandDesc on this holder.
        expand.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                expandDesc();
            }
        });
        return this;
    }

    public void hideMenus() {
        // Returns early when masking is off or when desc's alpha is below 1, as it is after
        // setDimmed(true) has dimmed a visible description.
        if (!((BaseFeedItemView) itemView).isCanMask() || desc.getAlpha() < 1) return;
        // Clears every running animation before starting new ones, so a fade already in progress
        // is replaced rather than layered.
        for (View view : views) {
            view.clearAnimation();
        }
        for (View view : views) {
            if (view.getVisibility() == View.VISIBLE)
                view.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.vp_anim_alpha_desc_mask));
        }
    }

    /**
     * Shows the menus at full opacity for a short time, then fades them again.
     */
    public void showMenus() {
        if (!((BaseFeedItemView) itemView).isCanMask()) return;
        for (View view : views) {
            view.clearAnimation();
        }
        for (View view : views) {
            if (view.getVisibility() == View.VISIBLE)
                view.setAlpha(1f);
        }
        // Posted on desc, so the delay runs on that view's message queue; each call queues its own
        // hideMenus without removing earlier ones.
        desc.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideMenus();
            }
        }, 1500);
    }

    /**
     * Acts on the video view only, which the listed views never include; assumes videoView is not
     * null.
     */
    public void dimVideo() {
        if (!((BaseFeedItemView) itemView).isCanMask()) return;
        videoView.setAlpha(0.3f);
    }

    public void restoreVideo() {
        if (!((BaseFeedItemView) itemView).isCanMask()) return;
        videoView.setAlpha(1f);
    }
}

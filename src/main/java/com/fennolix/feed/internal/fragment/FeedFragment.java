/*
 * A support-library Fragment that hosts one feed list. setViewType and setDataModel take effect
 * when onCreateView builds the view through createFeedView. Lifecycle, hide and visible-hint
 * callbacks forward to the view's playback methods. onDestroyView releases the view and clears
 * feedView, and every later callback checks for null, so calls made between onDestroyView and the
 * next onCreateView do nothing. refreshData has no such check and needs a live view.
 */
package com.fennolix.feed.internal.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennolix.FeedDataModel;
import com.fennolix.feed.internal.adapter.BlackFeedView;
import com.fennolix.feed.internal.adapter.FeedListView;
import com.fennolix.feed.internal.adapter.PlainFeedListView;
import com.fennolix.feed.internal.adapter.MoreMenuFeedView;
import com.fennolix.feed.internal.adapter.SocialFeedListView;

public class FeedFragment extends Fragment {
    /**
     * These values are matched in createFeedView; they are not checked when they are set.
     */
    public static final int TYPE_BASE = 1;
    public static final int TYPE_DARK = 2;
    public static final int TYPE_SOCIAL = 3;
    public static final int TYPE_MENU = 4;

    private int viewType = TYPE_BASE;
    protected boolean visible = true;
    private FeedListView feedView;
    private FeedDataModel dataModel;

    /**
     * Any viewType other than the four TYPE_ constants falls back to PlainFeedListView, the same view
     * as TYPE_BASE.
     */
    protected FeedListView createFeedView() {
        return viewType == TYPE_BASE ? new PlainFeedListView(getContext()) :
                viewType == TYPE_DARK ? new BlackFeedView(getContext()) :
                        viewType == TYPE_SOCIAL ? new SocialFeedListView(getContext()) :
                                viewType == TYPE_MENU ? new MoreMenuFeedView(getContext()) : new PlainFeedListView(getContext());
    }

    /**
     * 设置
     * ViewType
     *
     * @param viewType
     */
    public void setViewType(int viewType) {
        // Read only in createFeedView, so a change takes effect at the next onCreateView.
        this.viewType = viewType;
    }

    /**
     * A model given here replaces the list view's own one when the view is built.
     */
    public void setDataModel(FeedDataModel dataModel) {
        this.dataModel = dataModel;
    }

    /**
     * Redraws the current data first, then asks the view to load again.
     */
    public void refreshData() {
        feedView.notifyDataChanged();
        feedView.retryLoad();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // createFeedView calls getContext(), which is available here because onCreateView runs
        // while the fragment is attached.
        feedView = createFeedView();
        if (dataModel != null) {
            feedView.setDataModel(dataModel);
        }
        // Applies a visibility that setUserVisibleHint may have stored before the view existed.
        feedView.setVisible(visible);
        return feedView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (feedView != null) {
            feedView.onRelease();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (feedView != null) {
            feedView.onRelease();
            // Clearing the field makes onDestroy skip a second onRelease and lets the null checks
            // in later callbacks skip the released view.
            feedView = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // feedView is null after onDestroyView until onCreateView builds a new one.
            if (feedView != null) {
                feedView.pausePlayback();
            }
        } else {
            if (feedView != null) {
                feedView.resumePlayback();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A hidden fragment was already paused in onHiddenChanged, so only a shown one is paused
        // here.
        if (!isHidden()) {
            if (feedView != null) {
                feedView.pausePlayback();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            if (feedView != null) {
                feedView.resumePlayback();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored even when there is no view, so the next onCreateView applies it.
        this.visible = isVisibleToUser;
        if (feedView != null) {
            feedView.setVisible(visible);
            if (isVisibleToUser) {
                feedView.resumePlayback();
            } else {
                feedView.pausePlayback();
            }
        }
    }
}

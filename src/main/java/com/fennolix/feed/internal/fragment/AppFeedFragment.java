/*
 * A platform Fragment that hosts one feed list. setViewType and setDataModel store choices that
 * are only read in onCreateView, which builds the view through createFeedView, applies the model
 * and applies the stored visibility. Pause, resume, hide and visible-hint callbacks forward to the
 * view's playback methods. refreshData and the pause, hide and resume callbacks use feedView
 * without a null check, so they rely on onCreateView having run.
 */
package com.fennolix.feed.internal.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennolix.FeedDataModel;
import com.fennolix.feed.internal.adapter.BlackFeedView;
import com.fennolix.feed.internal.adapter.FeedListView;
import com.fennolix.feed.internal.adapter.PlainFeedListView;
import com.fennolix.feed.internal.adapter.MoreMenuFeedView;
import com.fennolix.feed.internal.adapter.SocialFeedListView;

public class AppFeedFragment extends Fragment {
    /**
     * These values are matched in createFeedView; they are not checked when they are set.
     */
    public static final int TYPE_BASE = 1;
    public static final int TYPE_DARK = 2;
    public static final int TYPE_SOCIAL = 3;
    public static final int TYPE_MENU = 4;

    private int viewType = TYPE_BASE;
    protected boolean visible = true;
    private Context context;
    private FeedListView feedView;
    private FeedDataModel dataModel;

    protected FeedListView createFeedView() {
        // Example: viewType 4 builds MoreMenuFeedView, while 0 or 7 match nothing and fall back to
        // PlainFeedListView, as TYPE_BASE does.
        return viewType == TYPE_BASE ? new PlainFeedListView(context) :
                viewType == TYPE_DARK ? new BlackFeedView(context) :
                        viewType == TYPE_SOCIAL ? new SocialFeedListView(context) :
                                viewType == TYPE_MENU ? new MoreMenuFeedView(context) : new PlainFeedListView(context);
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
        // Stored before createFeedView runs, because that method builds the view from this field.
        context = inflater.getContext();
        feedView = createFeedView();
        if (dataModel != null) {
            feedView.setDataModel(dataModel);
        }
        // visible may have been set by setUserVisibleHint before the view existed; this applies
        // it.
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
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            feedView.pausePlayback();
        } else {
            feedView.resumePlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A hidden fragment was already paused in onHiddenChanged, so only a shown one is paused
        // here; onResume follows the same rule.
        if (!isHidden()) {
            feedView.pausePlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            feedView.resumePlayback();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored even when no view exists yet, so onCreateView can apply it later.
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

/*
 * Hosts one feed page in a platform Fragment whose entire view is a LandingView, created in
 * onCreateView and then driven by the fragment. Page enter and exit calls reach that view both
 * from the lifecycle (onResume, onPause) and from the visibility hint a pager sets, so a page
 * hidden in a pager gets no enter call when it resumes. Once the view exists, the fragment queues
 * a loading display and binds itself on the shared EventBus for heart-click and dislike events. It
 * turns those events into like updates and item removal, and unbinds both keys when the view or
 * the fragment is destroyed.
 */
package com.fennolix.feed.landing.item.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennolix.EventBus;
import com.fennolix.EventListener;
import com.fennolix.data.model.FeedItem;
import com.fennolix.feed.landing.LandingView;
import com.fennolix.feed.landing.item.FeedMarker;

/**
 * <p>
 * 描 述：Feed单元界面
 * <p>
 */
public class FeedItemFragment extends Fragment implements EventListener, FeedMarker {
    /**
     * Doubles as the fragment's root view; null until onCreateView runs, or when no activity is
     * attached.
     */
    private LandingView presenter;
    private boolean     userVisible;             //是否可见
    /**
     * Starts as true so a fragment shown outside a pager, which never receives setUserVisibleHint,
     * still counts as visible on resume and pause.
     */
    public FeedItemFragment() {
        this.userVisible = true;
    }
    /**
     * Returns null if the fragment is not yet attached, since LandingView needs the activity as
     * its context.
     */
    private LandingView createPresenter() {
        return getActivity() != null ? new LandingView(getActivity()) : null;
    }

    private void onDislikeVideo(FeedItem item){
        presenter.removeItem(item);
    }

    private void onHeartClick(Object videoId) {
        presenter.updateLike(videoId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        presenter = createPresenter();
        return presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden pager pages skip the enter call here; setUserVisibleHint sends it when they
        // become visible.
        if (userVisible) {
            presenter.onPageEnter();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unBindEventListener("event_heart_click", this);
        EventBus.getInstance().unBindEventListener("dis_like_video", this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (userVisible) {
            presenter.onPageExit();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // showLoading is posted rather than called directly, so it runs on a later pass of the
        // main thread after onViewCreated returns.
        super.onViewCreated(view, savedInstanceState);
        //显示加载中View
        presenter.post(new Runnable() {
            @Override
            public void run() {
                presenter.showLoading();
            }
        });

        //监听EventBus事件
        EventBus.getInstance().bindEventListener("event_heart_click", this);
        // Both keys are bound here and unbound in onDestroyView and onDestroy, so the bindings
        // match the view's lifetime.
        EventBus.getInstance().bindEventListener("dis_like_video", this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint can arrive before onCreateView, while presenter is still null; the flag is
        // still stored so onResume and onPause honour it later.
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            if (presenter != null) presenter.onPageEnter();
        } else {
            if (presenter != null) presenter.onPageExit();
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unBindEventListener("event_heart_click", this);
        EventBus.getInstance().unBindEventListener("dis_like_video", this);
    }

    @Override
    public void onEvent(String key, Object o) {
        // Keys other than the two below are ignored. A dislike payload must be a FeedItem or the
        // cast throws; a heart-click payload is passed on unchanged as the video id.
        switch (key) {
            //监听爱心点击事件
            case "event_heart_click":
                onHeartClick(o);
                break;

            //监听点踩事件
            case "dis_like_video":
                onDislikeVideo((FeedItem) o);
                break;
        }
    }

}

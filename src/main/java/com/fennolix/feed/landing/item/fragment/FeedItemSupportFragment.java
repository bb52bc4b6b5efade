/*
 * Runs the same feed page as FeedItemFragment but on the support-library Fragment, without the
 * marker interface. onCreateView makes a LandingView that is both the root view and the presenter,
 * and every later call goes to it. Enter and exit notices follow onResume and onPause, gated by
 * the pager's visibility hint, and also fire directly when that hint changes. After the view is
 * created it queues a loading display and listens on the EventBus for heart-click and dislike
 * events, which become like updates and item removal until the view or fragment is destroyed.
 */
package com.fennolix.feed.landing.item.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennolix.EventBus;
import com.fennolix.EventListener;
import com.fennolix.data.model.FeedItem;
import com.fennolix.feed.landing.LandingView;

/**
 * <p>
 * 描 述：Feed单元界面
 * <p>
 */
public class FeedItemSupportFragment extends Fragment implements EventListener {
    private LandingView presenter;
    private boolean     userVisible;             //是否可见
    public FeedItemSupportFragment() {
        // True by default, so outside a pager the page is treated as visible.
        this.userVisible = true;
    }
    /**
     * Yields null while detached from an activity.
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
        // A pager page marked hidden gets no enter call on resume; the hint handler sends it on
        // becoming visible.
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
        // The loading display is posted so it runs after this method returns, on the main thread's
        // queue.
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
        EventBus.getInstance().bindEventListener("dis_like_video", this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored even while presenter is null, because the hint may come before the view exists.
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            if (presenter != null) presenter.onPageEnter();
        } else {
            if (presenter != null) presenter.onPageExit();
        }
    }



    @Override
    public void onDestroyView() {
        // Unbinds the keys bound in onViewCreated; onDestroy repeats the same two calls.
        super.onDestroyView();
        EventBus.getInstance().unBindEventListener("event_heart_click", this);
        EventBus.getInstance().unBindEventListener("dis_like_video", this);
    }

    @Override
    public void onEvent(String key, Object o) {
        // A dislike payload is cast to FeedItem and fails on any other type; heart-click payloads
        // pass through as the video id; unknown keys do nothing.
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

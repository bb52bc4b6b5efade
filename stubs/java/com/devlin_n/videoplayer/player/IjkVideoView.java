// Stand-in for the video player library (com.devlin_n.videoplayer): a player is a renderer/device
// and can't be had here, so this decodes nothing. It keeps the state the SDK reads (url, state,
// position, title) and calls the listeners the SDK sets.
package com.devlin_n.videoplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.devlin_n.videoplayer.a.g;
import com.devlin_n.videoplayer.b.e;

/**
 * The player view. States: 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed,
 * 6 buffering, 7 buffered, -1 error. Every state change goes to the controller's listener.
 */
public class IjkVideoView extends FrameLayout {

    /**
     * Check-network listener, called when playback starts.
     */
    public interface b {
        void a();
    }

    private String url;
    private int position;
    private int state;
    private String title;
    private boolean blackStatusView;
    private g controller;
    private b checkNetworkListener;
    private e videoListener;
    /**
     * True while a() runs: the listeners it calls may call a() again.
     */
    private boolean starting;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkVideoView s() {
        return this;
    }

    public IjkVideoView t() {
        return this;
    }

    public IjkVideoView a(String url) {
        this.url = url;
        return this;
    }

    /**
     * Shows the controller over the video.
     */
    public IjkVideoView a(g controller) {
        if (controller.getParent() != this) {
            if (this.controller != null) {
                removeView(this.controller);
            }
            addView(controller, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        this.controller = controller;
        return this;
    }

    /**
     * Back to idle at the start, showing the thumbnail.
     */
    public void p() {
        if (c.a().current == this) {
            c.a().current = null;
        }
        position = 0;
        if (controller != null) {
            controller.getThumb().setVisibility(VISIBLE);
        }
        setState(0);
    }

    /**
     * Starts playing: preparing (1), then playing (3); a paused video goes straight to 3. This
     * becomes the manager's current view and the one before is paused.
     */
    public void a() {
        if (starting || state == 3) {
            return;
        }
        starting = true;
        if (checkNetworkListener != null) {
            checkNetworkListener.a();
        }
        IjkVideoView before = c.a().current;
        if (before != null && before != this) {
            before.b();
        }
        c.a().current = this;
        if (state != 4) {
            setState(1);
        }
        if (controller != null) {
            controller.getThumb().setVisibility(GONE);
        }
        setState(3);
        starting = false;
    }

    public void a(boolean start) {
        if (start) {
            a();
        }
    }

    /**
     * Restores the url and the position (ms).
     */
    public void a(String url, int position) {
        this.url = url;
        this.position = position;
    }

    /**
     * Pauses a playing video.
     */
    public void b() {
        if (c()) {
            setState(4);
        }
    }

    /**
     * Prepares at the restored position and stays paused.
     */
    public void n() {
        setState(4);
    }

    /**
     * Releases the player: back to idle, no longer the current view.
     */
    public void q() {
        if (c.a().current == this) {
            c.a().current = null;
        }
        setState(0);
    }

    public void b(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Is playing.
     */
    public boolean c() {
        return state == 3;
    }

    /**
     * Is full screen: the stand-in never is.
     */
    public boolean h() {
        return false;
    }

    public int getCurrentState() {
        return state;
    }

    public int getCurrentPosition() {
        return position;
    }

    public String getCurrentUrl() {
        return url;
    }

    public void setBlackStatusView(boolean blackStatusView) {
        this.blackStatusView = blackStatusView;
    }

    public boolean isBlackStatusView() {
        return blackStatusView;
    }

    public void setCheckNetworkListener(b checkNetworkListener) {
        this.checkNetworkListener = checkNetworkListener;
    }

    /**
     * Kept for completion: the stand-in plays nothing, so it never calls it by itself.
     */
    public void setVideoListener(e videoListener) {
        this.videoListener = videoListener;
    }

    private void setState(int state) {
        this.state = state;
        if (controller != null) {
            controller.setPlayState(state);
        }
    }
}

// Stand-in for the video player library (com.devlin_n.videoplayer): a player is a renderer/device
// and can't be had here, so this keeps only what the SDK calls.
package com.devlin_n.videoplayer.a;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.devlin_n.videoplayer.b.b;

/**
 * The controller drawn over a player: a thumbnail and a duration label. It keeps the settings it is
 * given and passes the player's states on to its listener.
 */
public class g extends FrameLayout {

    private ImageView thumb;
    private TextView duration;
    private boolean progressBarBlackStyle;
    private boolean showBottomProgress;
    private boolean showTitleOnlyFullScreen;
    private b listener;

    public g(Context context) {
        super(context);
        thumb = new ImageView(context);
        addView(thumb, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        duration = new TextView(context);
        addView(duration, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public ImageView getThumb() {
        return thumb;
    }

    public TextView getDuration() {
        return duration;
    }

    public void setProgressBarBlackStyle(boolean progressBarBlackStyle) {
        this.progressBarBlackStyle = progressBarBlackStyle;
    }

    public void setShowBottomProgress(boolean showBottomProgress) {
        this.showBottomProgress = showBottomProgress;
    }

    public void setShowTitleOnlyFullScreen(boolean showTitleOnlyFullScreen) {
        this.showTitleOnlyFullScreen = showTitleOnlyFullScreen;
    }

    public void setControllerListener(b listener) {
        this.listener = listener;
    }

    /**
     * Called by the player on each state change.
     */
    public void setPlayState(int playState) {
        if (listener != null) {
            listener.a(playState);
        }
    }
}

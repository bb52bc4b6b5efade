// Stand-in for the video player library (com.devlin_n.videoplayer): a player is a renderer/device
// and can't be had here, so this keeps only what the SDK calls.
package com.devlin_n.videoplayer.c;

import android.content.Context;

public class f {

    /**
     * The screen's height in px.
     */
    public static int a(Context context, boolean b) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

// Stand-in for the video player library (com.devlin_n.videoplayer): a player is a renderer/device
// and can't be had here, so this keeps only what the SDK calls.
package com.devlin_n.videoplayer.player;

/**
 * The one manager: knows the view playing now.
 */
public class c {

    private static final c instance = new c();

    /**
     * Set by IjkVideoView when it starts playing, cleared when it is released.
     */
    IjkVideoView current;

    public static c a() {
        return instance;
    }

    /**
     * The view playing now, or null.
     */
    public IjkVideoView b() {
        return current;
    }

    /**
     * Releases the view playing now.
     */
    public void c() {
        if (current != null) {
            current.q();
        }
    }
}

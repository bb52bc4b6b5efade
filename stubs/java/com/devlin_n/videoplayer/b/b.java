// Stand-in for the video player library (com.devlin_n.videoplayer): a player is a renderer/device
// and can't be had here, so this keeps only what the SDK calls.
package com.devlin_n.videoplayer.b;

/**
 * Controller listener: the player's state changes and the screen orientation.
 */
public interface b {

    /**
     * 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed, 6 buffering, 7 buffered,
     * -1 error.
     */
    void a(int playState);

    void a(boolean isPortrait);
}

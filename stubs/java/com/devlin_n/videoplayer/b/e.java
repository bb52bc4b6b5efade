// Stand-in for the video player library (com.devlin_n.videoplayer): a player is a renderer/device
// and can't be had here, so this keeps only what the SDK calls.
package com.devlin_n.videoplayer.b;

/**
 * Video listener. a() is playback completed.
 */
public interface e {

    void a();

    void b();

    void c();

    void a(int i, int max);
}

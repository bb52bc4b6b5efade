// Stand-in for AdMob (com.google.android.gms.ads, the old native-ads API): an ad service, which
// can't be had here. Only what the SDK calls.
package com.google.android.gms.ads;

/**
 * Controls an ad's video, if it has one. isPlaying() lets a test see what the SDK asked for.
 */
public class VideoController {

    private final boolean hasVideoContent;
    private boolean playing;

    public VideoController(boolean hasVideoContent) {
        this.hasVideoContent = hasVideoContent;
    }

    public boolean hasVideoContent() {
        return hasVideoContent;
    }

    /**
     * Plays the video; an ad without one has nothing to play.
     */
    public void play() {
        playing = hasVideoContent;
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }
}

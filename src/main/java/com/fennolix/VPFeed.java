/*
 * Holds the SDK's process-wide state: init stores the application context and hands it to
 * VPFeedData, FrogTracker and VPHelper, so it must run before any feed loads. The like set lives
 * in memory only and is read and toggled by screens such as the full-screen player. Sharing goes
 * through a ShareLauncher that the host sets. toShareVideo builds the share URL and takes from_id
 * out of the given query string.
 */
package com.fennolix;

import android.content.Context;

import com.fennolix.feed.load.VPLoadImage;
import com.fennolix.feed.share.ShareLauncher;
import com.fennolix.util.ApiConfig;
import com.fennolix.util.DebugLog;
import com.fennolix.util.FrogTracker;

import java.util.HashSet;
import java.util.Set;

/**
 * The SDK's start. The host calls init once, before showing any feed.
 */
public class VPFeed {

    private static final String TAG = "VPFeed";

    public static boolean isDebug = false;

    private static Context context;
    private static VPLoadImage vpLoadImage = new VPLoadImage();
    /**
     * Ids of the videos the user liked, for this process.
     */
    private static Set<String> likes = new HashSet<>();
    private static ShareLauncher shareLauncher;

    public static void init(Context context, String appId, String admobAppId, String admobUnitId) {
        VPFeed.context = context.getApplicationContext();
        VPFeedData.init(VPFeed.context, appId, admobAppId, admobUnitId);
        // The vp.events.url system property overrides ApiConfig.EVENTS_URL when it is set.
        FrogTracker.init(VPFeed.context, System.getProperty("vp.events.url", ApiConfig.EVENTS_URL));
        VPHelper.init(VPFeed.context);
    }

    public static Context getContext() {
        return context;
    }

    public static VPLoadImage getVpLoadImage() {
        return vpLoadImage;
    }

    public static boolean hasLike(String id) {
        return likes.contains(id);
    }

    public static void addLike(String id) {
        likes.add(id);
    }

    public static void removeLike(String id) {
        likes.remove(id);
    }

    public static void setShareLauncher(ShareLauncher launcher) {
        shareLauncher = launcher;
    }

    /**
     * Hands the share to the host's ShareLauncher, with the URL WEB_BASE_URL + "share?" + urlParams.
     * Without a launcher nothing happens.
     */
    public static void toShareVideo(Context context, String urlParams, String title, String description, String thumbnail, int type) {
        if (shareLauncher == null) {
            DebugLog.logError(TAG, "toShareVideo: no ShareLauncher set");
            return;
        }
        String url = ApiConfig.WEB_BASE_URL + "share?" + urlParams;
        // Uses the caller's context, not the stored application context. The from id is null when
        // urlParams has no from_id pair.
        shareLauncher.shareFromContext(context, thumbnail, title, url, getFromId(urlParams), type);
    }

    /**
     * The from_id value of "app_id=A&from_id=B", or null.
     */
    private static String getFromId(String urlParams) {
        // Example: "app_id=A&from_id=B" splits into two pairs and yields "B". The first matching
        // pair wins, and "from_id=" alone yields an empty string.
        for (String pair : urlParams.split("&")) {
            if (pair.startsWith("from_id=")) {
                return pair.substring("from_id=".length());
            }
        }
        return null;
    }
}

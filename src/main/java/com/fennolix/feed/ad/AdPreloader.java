/*
 * Keeps a small queue of preloaded native ads for the feed. prepareAd waits for VPFeedData.inited
 * by reposting itself once a second, up to 60 times, and initializes the Mobile Ads SDK once.
 * Then, when at most one ad is queued, it requests install and content ads as the policy flags
 * allow. Load callbacks append ads to cachedAds and clear the loading flag for their type.
 * insertAd passes the given ad, or else the oldest cached one, to the inserter and then schedules
 * another prepare.
 */
package com.fennolix.feed.ad;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.fennolix.VPFeed;
import com.fennolix.VPFeedData;
import com.fennolix.data.model.FeedItem;
import com.fennolix.util.FrogTracker;

import java.util.LinkedList;
import java.util.List;

/**
 * Internal helper that implements Google AdMob request flow
 */
public class AdPreloader {

    private static volatile AdPreloader instance = null;

    /**
     * Double-checked creation on a volatile field, so the constructor runs once per process.
     */
    public static AdPreloader getInstance() {
        if (instance == null) {
            synchronized (AdPreloader.class) {
                if (instance == null) {
                    instance = new AdPreloader();
                }
            }
        }
        return instance;
    }

    private static final String TAG = "AdHelper";
    private final String adUnitId = "YOUR_ADMOB_AD_UNIT_ID";
    private final String appId = "YOUR_ADMOB_APP_ID";

    /**
     * Set after the first MobileAds.initialize call, so later prepares skip SDK setup.
     */
    private boolean appInitialized;
    /**
     * Each flag is raised before a load of its type starts and lowered in both the success and the
     * failure callback. This keeps at most one install request and one content request in flight.
     */
    private volatile boolean installLoading;
    private volatile boolean contentLoading;

    private Context context;

    private AdInserter inserter;
    /**
     * FIFO queue: callbacks append at the tail and insertAd takes index 0, so the oldest loaded ad
     * is used first.
     */
    private List<NativeAd> cachedAds;
    private AdRequestPolicy requestPolicy;


    private AdPreloader() {
        cachedAds = new LinkedList<>();
        this.appInitialized = false;
        installLoading = false;
        contentLoading = false;
        requestPolicy = new DefaultAdRequestPolicy();
        inserter = new ListAdInserter();
        context = VPFeed.getContext();
    }

    /**
     * 手动触发准备广告事件
     * 有内置的limit，如果当前有广告在准备中，则不会触发预加载
     */
    public void schedulePrepare() {
        // With 60 tries one second apart, preparation is dropped after about a minute if the feed
        // data never finishes initializing.
        prepareAd(60);
    }

    private void prepareAd(int retriesLeft) {
        if (retriesLeft < 1) {
            return;
        }
        if (!VPFeedData.inited) {
            // new Handler() binds to the calling thread's Looper, so before init completes this
            // must run on a Looper thread such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    prepareAd(retriesLeft-1);
                }
            }, 1000);
            return;
        }
        //初始化 广告sdk
        if (!appInitialized) {
            MobileAds.initialize(context, VPFeedData.ADMOB_APP_ID);
            Log.d(TAG, "AdHelper->prepareAd: ADMOB:"+VPFeedData.ADMOB_APP_ID+" UNIT:"+VPFeedData.ADMOB_UNIT_ID);
            appInitialized = true;
        }

        // Refill threshold: requests go out only when the queue holds zero or one ad. With two
        // cached ads nothing is requested and the loading flags are left alone.
        if (cachedAds == null || cachedAds.size() <= 1) {
            // Bit tests on the policy flags: FLAG_INSTALL is 0x01 and FLAG_CONTENT is 0x10, so
            // flags 0x11 request both types and 0x00 requests neither.
            if ((requestPolicy.getFlags() & AdRequestPolicy.FLAG_INSTALL) == AdRequestPolicy.FLAG_INSTALL) {
                requestInstallAd();
            }
            if ((requestPolicy.getFlags() & AdRequestPolicy.FLAG_CONTENT) == AdRequestPolicy.FLAG_CONTENT) {
                requestContentAd();
            }
        }
    }

    private void requestInstallAd() {
        if (installLoading) return;
        installLoading = true;
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(context, VPFeedData.ADMOB_UNIT_ID);
        // Counted once for each request started, before the asynchronous load begins.
        FrogTracker.trackEvent("/event/ad/request",
                new String[]{"type", "install"});
        adLoaderBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                if (ad != null) {
                    FrogTracker.trackEvent("/event/ad/get",
                            new String[]{"status", "success"});
                    if (cachedAds != null) {
                      synchronized (AdPreloader.class) {
                          cachedAds.add(ad);
                      }
                    } else {
                        cachedAds = new LinkedList<>();
                        synchronized (AdPreloader.class) {
                            cachedAds.add(ad);
                        }
                    }
                }
                // Cleared even when ad is null, so a later prepare can request this type again.
                installLoading = false;
            }
        });
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .build();
        adLoaderBuilder.withNativeAdOptions(adOptions);

        AdLoader adLoader = adLoaderBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                FrogTracker.trackEvent("/event/ad/get",
                        new String[]{"status", "error"});
                installLoading = false;
            }
        }).build();

        // Returns at once; the result arrives later through the loaded listener or
        // onAdFailedToLoad.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void requestContentAd() {
        if (contentLoading) return;
        contentLoading = true;
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(context, VPFeedData.ADMOB_UNIT_ID);
        FrogTracker.trackEvent("/event/ad/request",
                new String[]{"type", "content"});
        adLoaderBuilder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                if (ad != null) {
                    FrogTracker.trackEvent("/event/ad/get",
                            new String[]{"status", "success"});
                    if (cachedAds != null) {
                        synchronized (cachedAds) {
                            cachedAds.add(ad);
                        }
                    } else {
                        cachedAds = new LinkedList<>();
                        synchronized (cachedAds) {
                            cachedAds.add(ad);
                        }
                    }
                }
                contentLoading = false;

            }
        });
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .build();
        adLoaderBuilder.withNativeAdOptions(adOptions);

        AdLoader adLoader = adLoaderBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                contentLoading = false;
                FrogTracker.trackEvent("/event/ad/get",
                        new String[]{"status", "error"});
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Returns the inserter's position, or -1 when no ad is passed and the queue is empty. For
     * example, ad null with queue [A, B] inserts A and leaves [B]; the closing schedulePrepare
     * then sees one ad and requests more.
     */
    public int insertAd(NativeAd ad, List<FeedItem> data) {
        int position = -1;
        //如果没有广告插入，选用已经缓存的广告
        if (ad == null && cachedAds != null && cachedAds.size() > 0) {
            synchronized (cachedAds) {
                // Insertion comes before removal, so if the inserter throws, the ad stays at the
                // head of the queue.
                position = inserter.insert(cachedAds.get(0), data);
                cachedAds.remove(0);
                FrogTracker.trackEvent("/event/ad/insert");
            }
        }
        // 有新广告，插入列表
        else if (ad != null) {
            position = inserter.insert(ad, data);
        }

        //是否需要加载新的广告
        schedulePrepare();
        return position;
    }
}

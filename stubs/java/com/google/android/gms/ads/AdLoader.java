// Stand-in for AdMob (com.google.android.gms.ads, the old native-ads API): an ad service, which
// can't be had here. Only what the SDK calls.
//
// TEST ONLY: by default every loadAd() gets no fill (onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL)).
// A test hands the stand-in ads to serve with AdLoader.serveForTest(ad): the next loadAd() of a
// loader built for that kind (forContentAd for a NativeContentAd, forAppInstallAd for a
// NativeAppInstallAd) takes the first queued ad of its kind and delivers it to that listener.
// Answers are posted to the main Looper, as the real service answers.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AdLoader {

    private static final List<NativeAd> served = new LinkedList<>();

    private final NativeAppInstallAd.OnAppInstallAdLoadedListener installListener;
    private final NativeContentAd.OnContentAdLoadedListener contentListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        installListener = builder.installListener;
        contentListener = builder.contentListener;
        adListener = builder.adListener;
    }

    /**
     * TEST ONLY: queues an ad for a later loadAd() to deliver.
     */
    public static void serveForTest(NativeAd ad) {
        synchronized (served) {
            served.add(ad);
        }
    }

    public void loadAd(AdRequest request) {
        final NativeAd ad = take();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad instanceof NativeContentAd) {
                    contentListener.onContentAdLoaded((NativeContentAd) ad);
                } else if (ad instanceof NativeAppInstallAd) {
                    installListener.onAppInstallAdLoaded((NativeAppInstallAd) ad);
                } else {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /**
     * The first queued ad of a kind this loader asks for, or null.
     */
    private NativeAd take() {
        synchronized (served) {
            Iterator<NativeAd> it = served.iterator();
            while (it.hasNext()) {
                NativeAd ad = it.next();
                if (ad instanceof NativeContentAd && contentListener != null
                        || ad instanceof NativeAppInstallAd && installListener != null) {
                    it.remove();
                    return ad;
                }
            }
            return null;
        }
    }

    public static class Builder {

        private NativeAppInstallAd.OnAppInstallAdLoadedListener installListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            installListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}

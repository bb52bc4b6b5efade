// Stand-in for AdMob (com.google.android.gms.ads, the old native-ads API): an ad service, which
// can't be had here. Only what the SDK calls.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Nothing to start: the stand-in talks to no service.
     */
    public static void initialize(Context context, String appId) {
    }
}

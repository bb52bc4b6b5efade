// Stand-in for AdMob (com.google.android.gms.ads, the old native-ads API): an ad service, which
// can't be had here. Only what the SDK calls.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}

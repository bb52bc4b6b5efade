// Stand-in for AdMob (com.google.android.gms.ads, the old native-ads API): an ad service, which
// can't be had here. Only what the SDK calls.
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

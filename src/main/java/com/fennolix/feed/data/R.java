package com.fennolix.feed.data;

public final class R {
    public static final class string {
        public static final int vpd_app_name=2131558529;
        public static final int vpd_net_error=2131558530;
    }

}

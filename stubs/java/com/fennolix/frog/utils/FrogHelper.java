// Stand-in for the frog event library (com.fennolix.frog), which can't be had here.
package com.fennolix.frog.utils;

import android.content.Context;
import android.os.Build;

import com.fennolix.frog.core.data.Header;

public class FrogHelper {

    /**
     * A header from the device (model, OS version, SDK level, the app's package name; empty when
     * context is null) and the given values.
     */
    public static Header createHeader(Context context, int userId, String appVersion, String channel) {
        String packageName = context != null ? context.getPackageName() : "";
        return new Header(Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.SDK_INT, packageName,
                userId, appVersion, channel);
    }
}

/*
 * Languages with display names. fromDisplayName scans the constants and returns null when no
 * display name equals the argument.
 */
package com.fennolix.feed.internal;

public enum Language {
    English("英语"),
    Japanese("日语"),
    Indonesian("印尼语"),
    Vietnamese("越南语"),
    Spanish("西班牙语");

    public final String displayName;

    Language(String displayName) {
        this.displayName = displayName;
    }

    public static Language fromDisplayName(String displayName) {
        for (Language x : values()){
            if (x.displayName.equals(displayName)){
                return x;
            }
        }
        return null;
    }
}

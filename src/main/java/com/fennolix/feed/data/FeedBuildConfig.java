/*
 * Fixed build constants for the feed data library: a release build with debugging off and version
 * 2.0.6, code 20006.
 */
package com.fennolix.feed.data;

public final class FeedBuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.fennolix.feed.data";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 20006;
    public static final String VERSION_NAME = "2.0.6";
}

/*
 * Compile-time constants for the feed module's release build, with debugging off and no product
 * flavor.
 */
package com.fennolix.feed;

public final class FeedBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fennolix.feed";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 20109;
  public static final String VERSION_NAME = "2.1.9";
}

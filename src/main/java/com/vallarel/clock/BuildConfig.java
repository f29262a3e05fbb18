package com.vallarel.clock;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.vallarel.clock";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googlefree";
  public static final int VERSION_CODE = 19;
  public static final String VERSION_NAME = "2.0.10";
}

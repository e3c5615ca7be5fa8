package com.ixletix.android.campus;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.unc.mpa.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "unc_mpa";
  public static final int VERSION_CODE = 200;
  public static final String VERSION_NAME = "4.4.20";
  // Fields from the variant
  public static final boolean USE_CRASHLYTICS = true;
}

package com.ixletix.android.campus;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Prefixed with the application id, matching APPLICATION_ID in BuildConfig.
   */
  public static final class permission {
    public static final String C2D_MESSAGE = "com.unc.mpa.android.permission.C2D_MESSAGE";
  }
}

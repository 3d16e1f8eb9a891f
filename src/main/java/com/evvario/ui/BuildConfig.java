package com.evvario.ui;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evvario.ui";
  public static final String PROJECT_TYPE = "evvario";
  public static final String SERVER_TYPE = "remote";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final String BUILD_TYPE = "release";
  public static final boolean IS_DEBUG = false;
}

package com.ralvenor.huanling;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.qld.hlxxz.zsj";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "galvafen7289";
  public static final int VERSION_CODE = 94;
  public static final String VERSION_NAME = "1.0.94";
}

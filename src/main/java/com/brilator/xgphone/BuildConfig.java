package com.brilator.xgphone;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brilator.xgphone";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yyb";
  public static final int VERSION_CODE = 110;
  public static final String VERSION_NAME = "1.0.10";
  public static final String CHANNEL = "yyb";
  public static final String BASE_URL = "http://203.0.113.10:8089/api/";
  public static final boolean LOG_ENABLED = false;
}

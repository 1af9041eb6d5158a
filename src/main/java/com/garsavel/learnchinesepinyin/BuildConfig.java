package com.garsavel.learnchinesepinyin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garsavel.learnchinesepinyin";
  public static final String VERSION_NAME = "5.20230403";
  public static final String FLAVOR = "pinyinxuexi";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 18;
}

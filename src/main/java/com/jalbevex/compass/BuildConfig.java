package com.jalbevex.compass;

/**
 * 자동 생성된 파일입니다. 수정하지 마세요.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalbevex.compass";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "1.07";
}

package tech.selmerel.bz;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "tech.selmerel.bz";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2023061601;
  public static final String VERSION_NAME = "1.3.33";
}

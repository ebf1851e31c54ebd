package de.melnorex.vellberg;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "de.melnorex.vellberg";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 244;
  public static final String VERSION_NAME = "2.4.4";
}

package space.solderel.whosthat;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "space.solderel.whosthat";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "public";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.1";
  public static final String BUILTIN_TOKEN = "";
}

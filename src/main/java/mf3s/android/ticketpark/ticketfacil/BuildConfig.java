package mf3s.android.ticketpark.ticketfacil;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "mf3s.android.ticketpark.ticketfacil.SUZANO";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "SUZANO";
  public static final int VERSION_CODE = 151;
  public static final String VERSION_NAME = "1.5.1";
  public static final String SERVICE_HOST = "www.parking-service.example";
  public static final String SERVICE_BASEURL = "https://www.parking-service.example/app";
  public static final String SERVICE_ORGAO = "271510";
  public static final String SERVICE_URL = "https://www.parking-service.example/app/api";
}

package name.komodo.twa;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);

  public static final String APPLICATION_ID = "com.stockassistant.twa";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "stockAssistant";

  public static final int VERSION_CODE = 10600;

  public static final String VERSION_NAME = "1.6";

  public static final String APPSFLYER_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
}

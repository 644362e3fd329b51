package at.sollaria.knowledgepulse;

public final class BuildConfig {
    public static final String APPLICATION_ID = "at.sollaria.obw";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "obw";
    public static final int VERSION_CODE = 175040328;
    public static final String VERSION_NAME = "5.4.3";
}

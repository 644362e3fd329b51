package at.sollaria.knowledgepulse.helpers;

import android.content.Context;

import at.sollaria.knowledgepulse.BuildConfig;

/**
 * Tells KApp builds apart: an app built for one organisation whose learning platforms come with
 * the app, so the server URL is not typed in and no skin is fetched at start. The other builds
 * let the user choose the server.
 */
public class KAppUtil {

    private static final String[] KAPP_FLAVORS = {"obw"};

    private KAppUtil() {
    }

    public static boolean isKApp(Context context) {
        for (String flavor : KAPP_FLAVORS) {
            if (flavor.equals(BuildConfig.FLAVOR)) {
                return true;
            }
        }
        return false;
    }
}

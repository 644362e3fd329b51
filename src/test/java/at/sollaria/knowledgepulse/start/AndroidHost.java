package at.sollaria.knowledgepulse.start;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

/**
 * What Android gives the app and Robolectric leaves out: the content providers the manifest declares
 * (Firebase's and WorkManager's initialisers, the camera image provider), and the Android Keystore.
 */
public final class AndroidHost {
    private static boolean installed;

    private AndroidHost() {
    }

    public static synchronized void installProviders(Application app) throws Exception {
        if (installed) {
            return;
        }
        installed = true;
        FakeAndroidKeyStore.install();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        if (info.providers == null) {
            return;
        }
        for (ProviderInfo provider : info.providers) {
            @SuppressWarnings("unchecked")
            Class<? extends ContentProvider> type = (Class<? extends ContentProvider>) Class.forName(provider.name);
            Robolectric.buildContentProvider(type).create(provider);
        }
    }
}

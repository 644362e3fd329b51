package at.sollaria.knowledgepulse.start;

import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.architecture.ioc.koin.KoinHelper;
import at.sollaria.knowledgepulse.dao.impl.DbHelper;
import at.sollaria.knowledgepulse.webservice.impl.Session;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.koin.core.context.GlobalContextKt;
import org.robolectric.Robolectric;

/**
 * What Android gives the app and Robolectric leaves out: the content providers the manifest declares
 * (Firebase's and WorkManager's initialisers, the camera image provider), the Android Keystore, and
 * a fresh process for each test (the application's static services, the login session, the database helper, WorkManager and Koin's container).
 */
public final class AndroidHost {
    private static Application current;

    private AndroidHost() {
    }

    public static synchronized void installProviders(Application app) throws Exception {
        if (app == current) {
            return;
        }
        current = app;
        FakeAndroidKeyStore.install();
        // A new process starts with the application's static services unset; the test JVM keeps the
        // earlier test's (its context alone is set anew when the application is created).
        for (Field field : KnowledgePulseApplication.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                    && field.getType() != Context.class) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        Session.Token = null; // nor a login session
        Session.AuthToken = null;
        Field database = DbHelper.class.getDeclaredField("sInstance"); // greenDAO's helper, a singleton
        database.setAccessible(true);
        database.set(null, null);
        // Each Robolectric test is a new process for the app, but Koin's global context outlives it:
        // the application's own start of Koin met the earlier test's container, so start it anew.
        GlobalContextKt.stopKoin();
        KoinHelper.INSTANCE.startKoin(app);
        // Android names the process after the package where the manifest names none; Robolectric leaves
        // it unset, and WorkManager would take the app for a secondary process and run nothing
        app.getApplicationInfo().processName = app.getPackageName();
        // androidx.startup runs the manifest's WorkManager initialiser once a JVM, and WorkManager's
        // singleton outlives a Robolectric test: make it anew for this application, as a new process would
        Configuration configuration = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration, new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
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

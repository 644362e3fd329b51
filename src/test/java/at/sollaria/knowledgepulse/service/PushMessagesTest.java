/*
 * Feeds a push message to IntegratedFirebaseMessagingService as Firebase's SDK would deliver it in
 * the foreground, then simulates the tap on such a push from the tray. The message is built as the
 * raw Bundle of FCM keys and wrapped in RemoteMessage. The service is expected to show the
 * notification body as a toast and to log the data pair and the new token. The tap is the launch
 * intent carrying the same Bundle as extras, after which SplashScreen is expected to go straight
 * to NeoMyCoursesScreen. Setup logs a user in against the stub server, so the app has a session.
 */
package at.sollaria.knowledgepulse.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import at.sollaria.knowledgepulse.business.repository.AuthTokenRepository;
import at.sollaria.knowledgepulse.business.repository.UserProfileRepository;
import at.sollaria.knowledgepulse.feature.courses_my.NeoMyCoursesScreen;
import at.sollaria.knowledgepulse.gui.SplashScreen;
import at.sollaria.knowledgepulse.start.AndroidHost;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import timber.log.Timber;

/** Push messages as Firebase hands them to the app's messaging service, and the tap on one. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    private StubServer server;
    private Application app;
    /**
     * A copy-on-write list, because the service may log from threads other than the test's.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final Timber.Tree tree = new Timber.Tree() {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            log.add(message);
        }
    };

    @Before
    public void start() throws Exception {
        server = StubServer.start(8099);
        app = RuntimeEnvironment.getApplication();
        AndroidHost.installProviders(app);
        Timber.plant(tree);
        KoinJavaComponent.get(AuthTokenRepository.class).getUsernamePasswordAuthToken("anna", "Learn2024!").blockingGet();
        KoinJavaComponent.get(UserProfileRepository.class).getMyUserProfile().blockingGet();
    }

    @After
    public void stop() {
        Timber.uproot(tree);
        server.stop();
    }

    @Test
    public void pushShowsItsNotificationAsToastAndItsTapOpensMyCourses() {
        Bundle message = new Bundle();
        // RemoteMessage reads its message id and sender from these two keys.
        message.putString("google.message_id", "0:1");
        message.putString("from", "1234567890");
        message.putString("gcm.n.e", "1"); // FCM's mark of a message with a notification payload
        // The gcm.notification keys become the notification's title and body, and the body is what
        // the toast must show.
        message.putString("gcm.notification.title", "Geography Basics");
        message.putString("gcm.notification.body", "New cards are waiting for you");
        // A data key, expected to be logged as "[FOREGROUND] data[courseId] = 2".
        message.putString("courseId", "2");

        IntegratedFirebaseMessagingService service = Robolectric.buildService(IntegratedFirebaseMessagingService.class).create().get();
        // Called directly, as Firebase would call it when the token changes; the log is expected
        // to record it.
        service.onNewToken("token-1");
        service.onMessageReceived(new RemoteMessage(message));
        // Idles the main looper so that whatever the service posted to it, the toast included, has
        // run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("New cards are waiting for you", ShadowToast.getTextOfLatestToast());
        assertTrue(log.contains("[FOREGROUND] data[courseId] = 2"));
        assertTrue(log.contains("Firebase assigned new token"));

        // the tap on a push in the tray starts the launcher activity with the message as extras
        Intent tap = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtras(message);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, tap).setup().get();
        // With push extras, the splash is expected to start My Courses at once, so no waiting loop
        // is needed, unlike the first-run launch.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NeoMyCoursesScreen.class.getName(), next.getComponent().getClassName());
    }
}

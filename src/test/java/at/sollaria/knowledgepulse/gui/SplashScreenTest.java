/*
 * Checks the first launch: the package's launch intent must name SplashScreen, and the splash
 * started from it must in time start OnboardingScreen. installProviders first prepares the
 * application as a fresh process would, so no earlier test's login or state carries over.
 */
package at.sollaria.knowledgepulse.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import at.sollaria.knowledgepulse.feature.onboarding.OnboardingScreen;
import at.sollaria.knowledgepulse.start.AndroidHost;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void firstRunGoesFromSplashToOnboarding() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AndroidHost.installProviders(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());

        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class, launch).setup();
        Intent next = null;
        // At most 40 rounds: each sleeps so the background init can progress, then runs 250 ms of
        // the main looper's clock to handle what it posted. If nothing starts, next stays null and
        // the assertion below throws a NullPointerException.
        for (int step = 0; step < 40 && next == null; step++) {
            Thread.sleep(100); // the app's init runs on Rx's io threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        assertEquals(OnboardingScreen.class.getName(), next.getComponent().getClassName());
    }
}

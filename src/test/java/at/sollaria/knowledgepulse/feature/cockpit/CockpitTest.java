/*
 * Drives the cockpit screen under Robolectric against a StubServer on port 8099, with a real login
 * through the onboarding use case in setup. Each test builds the cockpit with cockpit(), which
 * waits until the active course tile shows its title. From there a test clicks items and follows
 * the started intents into the next activity, checks the client version dialog that the server's
 * client support answer triggers, or walks through logout and a fresh launch. The app's work
 * finishes on Rx io threads, so await polls a probe between real sleeps and main looper idling,
 * and every check that needs a server answer goes through it or a similar loop.
 */
package at.sollaria.knowledgepulse.feature.cockpit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.usecase.OnboardingUseCase;
import at.sollaria.knowledgepulse.common.UserProfile;
import at.sollaria.knowledgepulse.feature.cards.NeoLearningScreen;
import at.sollaria.knowledgepulse.feature.courses_further.NeoAvailableCoursesScreen;
import at.sollaria.knowledgepulse.feature.courses_my.NeoMyCoursesScreen;
import at.sollaria.knowledgepulse.feature.kmatch.KMOverview;
import at.sollaria.knowledgepulse.feature.my_kfox.NeoMyKFoxScreen;
import at.sollaria.knowledgepulse.feature.onboarding.OnboardingScreen;
import at.sollaria.knowledgepulse.gui.SplashScreen;
import at.sollaria.knowledgepulse.start.AndroidHost;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The cockpit after login against the learning server stand-in: active course, its screens, version check, logout. */
@RunWith(RobolectricTestRunner.class)
public class CockpitTest {
    /**
     * A new server is started for each test and stopped after it; tests change its client support
     * properties before building the cockpit, so the version check sees them.
     */
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start(8099);
        // Runs before any KoinJavaComponent lookup in this class, including the login just below.
        AndroidHost.installProviders(RuntimeEnvironment.getApplication());
        // the app's login; the push token it asks for is handed over on the main looper
        AtomicReference<Object> loggedIn = new AtomicReference<>();
        // Success and error both land in the same reference, so the wait ends on either; the
        // assertion below then tells a UserProfile apart from a Throwable.
        KoinJavaComponent.get(OnboardingUseCase.class).loginUser("anna", "Learn2024!").subscribe(loggedIn::set, loggedIn::set);
        // If nothing arrives, await returns null after its last poll, which also fails this
        // instanceof check.
        assertTrue(await(loggedIn::get) instanceof UserProfile);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Polls up to 60 times: each step sleeps 100 ms of real time and advances the main looper by
     * 250 ms. It returns the first non-null value from the probe, or null after about 6 s of real
     * time, so a probe says "not yet" by returning null.
     */
    private static <T> T await(Supplier<T> probe) throws InterruptedException {
        T value = null;
        for (int step = 0; step < 60 && value == null; step++) {
            Thread.sleep(100); // the app's work runs on Rx's io threads
            // Runs the main looper tasks due in the next 250 ms, so results posted back from the
            // io threads and delayed UI posts are handled before the next probe.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            value = probe.get();
        }
        return value;
    }

    /**
     * Depth-first search for a TextView whose text equals the given text by content, so styled
     * text also matches. A match counts only when the view and all its ancestors are visible, and
     * the first shown match ends the search.
     */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only a showing androidx AlertDialog ends the wait; a dismissed one or another dialog type
     * keeps the probe null, and then this returns null after await's time runs out.
     */
    private static AlertDialog dialog() throws InterruptedException {
        return await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
        });
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The cockpit once the active course is shown. */
    private static NeoCockpitScreen cockpit() throws InterruptedException {
        // setup() takes the activity through create, start and resume, and the wait then needs
        // "Welcome" shown on the active course tile.
        NeoCockpitScreen screen = Robolectric.buildActivity(NeoCockpitScreen.class).setup().get();
        // Maps false to null because await only stops on a non-null value.
        assertNotNull(await(() -> shows(screen.findViewById(R.id.active_course), "Welcome") ? true : null));
        return screen;
    }

    /** Clicks the item and opens the screen it starts; gives that screen's class name. */
    @SuppressWarnings("unchecked")
    private static String opened(Activity screen, int item) throws Exception {
        screen.findViewById(item).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees
        // only the screen started by its own click.
        Intent next = await(() -> shadowOf(screen).getNextStartedActivity());
        String name = next.getComponent().getClassName();
        // The class comes from the intent at run time, hence the unchecked cast. Building the
        // activity with that intent runs its creation, and a crash there fails the test.
        Robolectric.buildActivity((Class<Activity>) Class.forName(name), next).setup();
        return name;
    }

    @Test
    public void afterLoginShowsTheActiveCourseAndOpensEachScreen() throws Exception {
        NeoCockpitScreen screen = cockpit();
        // The same cockpit instance serves all five clicks; each opened call consumes exactly one
        // started intent.
        assertEquals(NeoLearningScreen.class.getName(), opened(screen, R.id.active_course));
        assertEquals(NeoMyKFoxScreen.class.getName(), opened(screen, R.id.item_my_fox));
        assertEquals(NeoMyCoursesScreen.class.getName(), opened(screen, R.id.item_my_courses));
        assertEquals(NeoAvailableCoursesScreen.class.getName(), opened(screen, R.id.item_more_courses));
        assertEquals(KMOverview.class.getName(), opened(screen, R.id.item_kmatch));
    }

    @Test
    public void supportedVersionShowsNoDialog() throws Exception {
        cockpit();
        // There is no value to wait for when no dialog is expected, so five fixed rounds give the
        // version check time to answer before the absence is checked.
        for (int step = 0; step < 5; step++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unsupportedVersionBlocksTheApp() throws Exception {
        // Raises the minimum supported version above the installed app, so the cockpit must report
        // the app as no longer supported.
        server.clientSupport().addProperty("minimumVersion", "99.0");
        NeoCockpitScreen screen = cockpit();
        AlertDialog dialog = dialog();
        assertEquals(screen.getString(R.string.clientVersionSupportDialogNotSupportedText), message(dialog));
        // The dialog ignores back and outside taps, so its buttons are the only way out.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the posted click handling before checking that the cockpit is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void stillSupportedVersionAsksToUpdateOnceUntilLater() throws Exception {
        // A newer latest version with no raised minimum leaves the app supported, so only an
        // update is suggested, with a Later button.
        server.clientSupport().addProperty("latestVersion", "99.0");
        NeoCockpitScreen screen = cockpit();
        AlertDialog dialog = dialog();
        assertEquals(screen.getString(R.string.clientVersionSupportDialogButtonLater),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(screen.isFinishing());

        // Clears the recorded dialogs, so the null check below sees only dialogs shown for the
        // second cockpit.
        ShadowDialog.reset();
        // The second cockpit shows no dialog, because the earlier Later answer is remembered.
        cockpit();
        for (int step = 0; step < 5; step++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void logoutReturnsToOnboardingAndANewStartShowsOnboarding() throws Exception {
        NeoCockpitScreen screen = cockpit();
        screen.findViewById(R.id.item_my_fox).performClick();
        Intent profile = await(() -> shadowOf(screen).getNextStartedActivity());
        NeoMyKFoxScreen myFox = Robolectric.buildActivity(NeoMyKFoxScreen.class, profile).setup().get();
        // The logout button is looked up by polling, because the wait ends on a non-null view.
        await(() -> myFox.<View>findViewById(R.id.profile_LogoutButton)).performClick();
        // Lets the logout confirmation dialog show before its positive button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = await(() -> shadowOf(myFox).getNextStartedActivity());
        assertEquals(OnboardingScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(await(() -> screen.isFinishing() ? true : null)); // the logout broadcast closes the cockpit

        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent, as a tap on the app icon sends it: after logout the splash screen
        // must route to onboarding and not to the cockpit.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        Intent first = await(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(OnboardingScreen.class.getName(), first.getComponent().getClassName());
    }
}

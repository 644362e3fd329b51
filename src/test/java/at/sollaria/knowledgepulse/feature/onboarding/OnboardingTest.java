/*
 * Drives the app's first start under Robolectric against a StubServer on port 8099. Each test
 * opens onboarding from the launcher intent and clicks through login, registration or a platform
 * choice, then checks which activity starts or which dialog message shows. The await helper polls
 * a probe while running the main looper, because the app's work finishes on other threads. The
 * visible and dialogMessage helpers build on it to wait for a shown view or an open dialog's text.
 */
package at.sollaria.knowledgepulse.feature.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.feature.cockpit.CockpitTest;
import at.sollaria.knowledgepulse.feature.cockpit.NeoCockpitScreen;
import at.sollaria.knowledgepulse.gui.SplashScreen;
import at.sollaria.knowledgepulse.start.AndroidHost;

import com.jaredrummler.materialspinner.MaterialSpinner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** First use, from the launcher: onboarding against the learning server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    /**
     * A new server is started before each test and stopped after it, so each test begins with the
     * server's starting state.
     */
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start(8099);
        // Runs for each test only after the server is up, with the application Robolectric creates
        // for that test.
        AndroidHost.installProviders(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        // Runs even when the test failed, so the port is freed for the next test's server.
        server.stop();
    }

    /**
     * Polls up to 60 rounds, each sleeping 100 ms of real time and then running the main looper
     * 250 ms ahead. It returns the first non-null probe value, or null after about 6 s. A probe's
     * false is still a value, so callers map false to null to keep waiting.
     */
    private static <T> T await(Supplier<T> probe) throws InterruptedException {
        T value = null;
        // The sleep comes before the first probe, so even a value that is ready at once costs one
        // round.
        for (int step = 0; step < 60 && value == null; step++) {
            Thread.sleep(100); // the app's work runs on Rx's io threads
            // idleFor runs tasks that background threads posted to the main looper. It also
            // advances the paused looper clock, so delayed tasks due within 250 ms run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            value = probe.get();
        }
        return value;
    }

    /**
     * Starts the app as the launcher does and builds the intent the splash screen starts as
     * OnboardingScreen, the screen a first start leads to.
     */
    private Activity onboarding() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        // getNextStartedActivity stays null until the splash screen has started something, and
        // that is what await waits for.
        Intent next = await(() -> shadowOf(splash).getNextStartedActivity());
        return Robolectric.buildActivity(OnboardingScreen.class, next).setup().get();
    }

    /**
     * Waits until the view exists and isShown (it and all its ancestors are visible). After a
     * timeout it returns null, and a caller's performClick on that result throws.
     */
    private static View visible(Activity screen, int id) throws InterruptedException {
        return await(() -> {
            View view = screen.findViewById(id);
            return view != null && view.isShown() ? view : null;
        });
    }

    /**
     * A dialog that was shown and dismissed counts as none, so only an open dialog's message is
     * returned.
     */
    private static String dialogMessage() throws InterruptedException {
        return await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
            return message == null ? null : message.getText().toString();
        });
    }

    /**
     * Clicks through the login path: Login, Continue, the credentials, then the submit button.
     */
    private static void logIn(Activity screen, String password) throws InterruptedException {
        visible(screen, R.id.buttonLogin).performClick();
        // Continue is clicked without touching the platform spinner.
        visible(screen, R.id.buttonContinue).performClick(); // the platform chosen first
        ((EditText) visible(screen, R.id.editUsername)).setText("anna");
        ((EditText) visible(screen, R.id.editPassword)).setText(password);
        // The same button submits both login and registration; which one depends on the button
        // tapped first.
        visible(screen, R.id.buttonLoginRegister).performClick();
    }

    @Test
    public void logsInFromOnboardingAndReachesTheCockpit() throws Exception {
        Activity screen = onboarding();
        logIn(screen, "Learn2024!");
        // btnStart only appears once login has succeeded, so visible waits for it.
        visible(screen, R.id.btnStart).performClick();
        // Reads from the onboarding screen's shadow, so the splash screen's earlier start is not
        // counted.
        Intent cockpit = await(() -> shadowOf(screen).getNextStartedActivity());
        assertEquals(NeoCockpitScreen.class.getName(), cockpit.getComponent().getClassName());
    }

    @Test
    public void registersANewUserOnceThePasswordIsStrongEnough() throws Exception {
        Activity screen = onboarding();
        visible(screen, R.id.buttonRegister).performClick();
        // Unlike logIn, this path starts at Register.
        visible(screen, R.id.buttonContinue).performClick();
        ((EditText) visible(screen, R.id.editUsername)).setText("dora@example.org");
        View register = visible(screen, R.id.buttonLoginRegister);
        ((EditText) visible(screen, R.id.editPassword)).setText("short");
        // These are fixed rounds (about 0.8 s real time, 2 s looper time) rather than await,
        // because a disabled button gives await no moment to stop. The password check gets time to
        // answer before the assertion.
        for (int step = 0; step < 8; step++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertFalse(register.isEnabled()); // the server rates it too weak
        ((EditText) visible(screen, R.id.editPassword)).setText("Strong2024!pass");
        // Waits for the check of the stronger password to enable the button.
        assertTrue(await(() -> register.isEnabled() ? true : null));
        // the terms of use and the privacy policy stay links to the server's pages
        TextView terms = (TextView) visible(screen, R.id.txtAcceptTerms);
        // Collects every URLSpan in the terms text. The list comparison checks both their URLs and
        // their order, terms first.
        URLSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), URLSpan.class);
        assertEquals(List.of(server.getUrl() + "/KnowledgePulse/terms", server.getUrl() + "/KnowledgePulse/privacy"),
                Arrays.stream(links).map(URLSpan::getURL).collect(Collectors.toList()));
        // Submits the registration once the links are confirmed.
        register.performClick();
        visible(screen, R.id.btnStart).performClick(); // registered and logged in as the new user
        Intent cockpit = await(() -> shadowOf(screen).getNextStartedActivity());
        assertEquals(NeoCockpitScreen.class.getName(), cockpit.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStays() throws Exception {
        Activity screen = onboarding();
        logIn(screen, "wrong");
        // The dialog text must match the app's own string resource exactly.
        assertEquals(screen.getString(R.string.Error_AuthenticationFailed), dialogMessage());
        // The login form stays on screen after the failure.
        assertTrue(screen.findViewById(R.id.buttonLoginRegister).isShown());
        // Null means onboarding started no other screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void unreachableServerShowsTheErrorAndTheScreenStays() throws Exception {
        Activity screen = onboarding();
        visible(screen, R.id.buttonLogin).performClick();
        // This path goes through Login but picks from the spinner instead of pressing Continue.
        MaterialSpinner platforms = (MaterialSpinner) visible(screen, R.id.selectPlatform);
        // performItemClick gets a null view, with position and id both 0.
        platforms.getListView().performItemClick(null, 0, 0); // the second platform, whose server is down
        assertEquals(screen.getString(R.string.error_server_communication_error), dialogMessage());
        // The spinner staying shown means the app stays at platform choice.
        assertTrue(platforms.isShown());
        // Continue stays disabled after the failed server change.
        assertFalse(screen.findViewById(R.id.buttonContinue).isEnabled());
    }

    @Test
    public void anotherPlatformIsChosenAndLoggedInTo() throws Exception {
        // A second server on port 8098 answers for the other platform; the finally block stops it
        // even if the test fails.
        StubServer second = StubServer.start(8098);
        try {
            Activity screen = onboarding();
            visible(screen, R.id.buttonLogin).performClick();
            ((MaterialSpinner) visible(screen, R.id.selectPlatform)).getListView().performItemClick(null, 0, 0);
            shadowOf(Looper.getMainLooper()).idle(); // Continue is disabled while the server changes
            // Waits until Continue is shown and enabled again, which marks the server change as
            // done.
            View proceed = await(() -> {
                View button = screen.findViewById(R.id.buttonContinue);
                return button != null && button.isShown() && button.isEnabled() ? button : null;
            });
            assertNotNull(proceed);
            server.stop(); // from here on only the second platform answers
            // Continue now leads to the credentials for the second platform.
            proceed.performClick();
            ((EditText) visible(screen, R.id.editUsername)).setText("anna");
            ((EditText) visible(screen, R.id.editPassword)).setText("Learn2024!");
            Thread.sleep(6000); // as a person would: the app keeps its placeholder profile for 5 s after a logged-out start
            visible(screen, R.id.buttonLoginRegister).performClick();
            visible(screen, R.id.btnStart).performClick();
            Intent next = await(() -> shadowOf(screen).getNextStartedActivity());
            // Builds the cockpit from the started intent, so the screen's contents can be checked.
            NeoCockpitScreen cockpit = Robolectric.buildActivity(NeoCockpitScreen.class, next).setup().get();
            // Passes once CockpitTest.shows reports "Welcome" in the active course view, within
            // await's time limit.
            assertNotNull(await(() -> CockpitTest.shows(cockpit.findViewById(R.id.active_course), "Welcome") ? true : null));
        } finally {
            second.stop();
        }
    }

    @Test
    public void registrationIsRefusedWhereTheServerDisallowsIt() throws Exception {
        // Set on the server before onboarding opens, so the app's first server info already has
        // registration off.
        server.serverInfo().addProperty("webServiceRegistrationEnabled", false);
        Activity screen = onboarding();
        TextView welcome = (TextView) visible(screen, R.id.txtWelcomeMessage);
        // INVISIBLE, not GONE: the button keeps its place in the layout but can't be seen.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.buttonRegister).getVisibility());
        // The welcome text switches to the slider's second text when registration is off.
        assertEquals(screen.getString(R.string.onboarding_welcome_slider_text2), welcome.getText().toString());
    }
}

/*
 * Robolectric tests that log the app in against a local stub server on port 8099, build the
 * cockpit activity and drive the debug dialog its hosted fragment offers. Each test gets a fresh
 * server and cockpit from start(), and stop() frees the port for the next test. pick() opens the
 * dialog on the cockpit's fragment, clicks the named entry and returns the Intent the cockpit
 * started, because Robolectric records started activities instead of launching them. The tests
 * then build the target activity from that Intent themselves. idle() mixes real sleeps with looper
 * advances so that background network work can post its results to the main thread.
 */
package at.sollaria.knowledgepulse.feature.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.repository.AuthTokenRepository;
import at.sollaria.knowledgepulse.business.repository.UserProfileRepository;
import at.sollaria.knowledgepulse.feature.cockpit.NeoCockpitScreen;
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconColorType;
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconKey;
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper;
import at.sollaria.knowledgepulse.start.AndroidHost;
import at.sollaria.parents.BaseFoxFragment;

import com.google.android.flexbox.FlexboxLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/** The debug dialog every fragment has, run from the cockpit's fragment, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {
    /**
     * Started per test and stopped in stop(); because the port is fixed, two tests cannot run
     * against servers at the same time.
     */
    private StubServer server;
    /**
     * pick() reads both the hosted fragment and the recorded started intents from this activity.
     */
    private NeoCockpitScreen cockpit;

    @Before
    public void start() throws Exception {
        server = StubServer.start(8099);
        AndroidHost.installProviders(RuntimeEnvironment.getApplication());
        // blockingGet waits until the token and the profile have arrived, so the cockpit is
        // created with a logged-in session instead of racing these requests.
        KoinJavaComponent.get(AuthTokenRepository.class).getUsernamePasswordAuthToken("anna", "Learn2024!").blockingGet();
        KoinJavaComponent.get(UserProfileRepository.class).getMyUserProfile().blockingGet();
        // setup() takes the activity through create, start and resume; idle() then lets its
        // asynchronous loading settle before any test reads views.
        cockpit = Robolectric.buildActivity(NeoCockpitScreen.class).setup().get();
        idle();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void crashScreenCrashIsReportedByCrashlyticsThatTheCockpitStarted() throws Exception {
        // the cockpit's CrashHelper started Crashlytics in the default mode, anonymous: no support id
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").stream().anyMatch(l -> l.msg.equals("key SUPPORT_ID = ")));
        // pick() has already asserted that the started Intent targets CrashScreen.
        Intent crash = pick("CrashScreen");
        Throwable thrown = null;
        // Building CrashScreen is expected to throw during setup. If it does not, thrown stays
        // null and the getMessage call below fails the test with a NullPointerException.
        try {
            Robolectric.buildActivity(CrashScreen.class, crash).setup();
        } catch (Throwable t) {
            thrown = t;
        }
        // Copied into a final local so that the lambda in the log assertion below can capture it.
        final Throwable uncaught = thrown;
        assertEquals("Test crashlytics", uncaught.getMessage());

        // an error that escapes the main looper goes to the thread's uncaught exception handler
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), uncaught);
        // The match compares the Throwable by identity, so only the exact instance passed to the
        // handler counts, logged at ERROR under the Crashlytics tag.
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").stream()
                .anyMatch(l -> l.type == Log.ERROR && l.throwable == uncaught));
    }

    @Test
    public void debugDialogOpensTheScreensItListsAndTheColouredIcons() throws Exception {
        // These three screens only have to start and settle without throwing; nothing in them is
        // asserted.
        for (String screen : new String[] {"KMOverview", "SearchScreen", "IndexScreen"}) {
            Intent intent = pick(screen);
            // The class is taken from the Intent's component, so the activity built is exactly the
            // one the dialog targeted; asSubclass throws if that class is not an Activity.
            Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class), intent).setup();
            idle();
        }

        TestScreen test = Robolectric.buildActivity(TestScreen.class, pick("TestScreen")).setup().get();
        idle();
        FlexboxLayout flexbox = test.findViewById(R.id.flexbox);
        // Exactly 10 icon views are expected, and each must have been given a drawable.
        assertEquals(10, flexbox.getChildCount());
        for (int i = 0; i < flexbox.getChildCount(); i++) {
            assertNotNull(((ImageView) flexbox.getChildAt(i)).getDrawable());
        }
        // After TestScreen has been shown, the skinning helper's icon cache holds entries for
        // these key and colour pairs.
        assertNotNull(NeoSkinningHelper.Companion.getInstance().getIconCache().get(NeoIconKey.VOUCHER, NeoIconColorType.SECONDARY));
        assertNotNull(NeoSkinningHelper.Companion.getInstance().getIconCache().get(NeoIconKey.THUMB_MULTI_BIG, NeoIconColorType.PRIMARY));
    }

    /** Opens the debug dialog from the cockpit's fragment, picks the screen and returns the start it makes. */
    private Intent pick(String screen) throws InterruptedException {
        // The fragment in fragment_container must be a BaseFoxFragment; any other type makes this
        // cast throw.
        BaseFoxFragment fragment = (BaseFoxFragment) cockpit.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        fragment.TODO_DELETE_showTestDebugDialog();
        // getLatestDialog returns the most recently shown dialog, which is the one opened on the
        // line above.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i).toString());
        }
        // The label must equal an entry's toString exactly; a label that is not listed gives -1.
        int position = items.indexOf(screen);
        // The position is passed as the row id as well.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
        // getNextStartedActivity removes the Intent from Robolectric's queue and returns null when
        // nothing was started, so a missing start fails on the next line.
        Intent started = shadowOf(cockpit).getNextStartedActivity();
        // The regex removes everything up to the last dot, so ".feature.debug.CrashScreen" becomes
        // "CrashScreen" and is compared with the label.
        assertEquals(screen, started.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        return started;
    }

    /**
     * Eight steps of 100 ms real sleep plus 250 ms of looper time come to about 0.8 s of wall time
     * and 2 s of simulated main-thread time. The sleep lets other threads deliver responses, and
     * idleFor runs the tasks and delayed messages they post.
     */
    private static void idle() throws InterruptedException {
        for (int step = 0; step < 8; step++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }
}

/*
 * Exercises the available courses screen under Robolectric against a StubServer on port 8099:
 * courses by language and category, subscribing a free course, and redeeming voucher codes. Login
 * goes directly through the auth token and user profile repositories. Network answers arrive off
 * the main thread, so runLooperUntil alternates sleeping and idling the main looper until a
 * condition holds, while find and texts flatten the shown view tree into ordered lists for the
 * assertions. These static helpers are package-visible, and PaidCourseTest reuses runLooperUntil.
 */
package at.sollaria.knowledgepulse.feature.courses_further;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.repository.AuthTokenRepository;
import at.sollaria.knowledgepulse.business.repository.UserProfileRepository;
import at.sollaria.knowledgepulse.feature.courses_my.NeoMyCoursesScreen;
import at.sollaria.knowledgepulse.gui.widgets.NeoCourseView;
import at.sollaria.knowledgepulse.start.AndroidHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Further courses: browsing them by category, subscribing a free one, redeeming a voucher. */
@RunWith(RobolectricTestRunner.class)
public class FurtherCoursesTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start(8099);
        AndroidHost.installProviders(RuntimeEnvironment.getApplication());
    }

    /**
     * Blocks on the token and then the profile, so the session is in place before any screen is
     * built; blockingGet rethrows an error from either call and fails the test.
     */
    static void logIn(String user, String password) {
        KoinJavaComponent.get(AuthTokenRepository.class).getUsernamePasswordAuthToken(user, password).blockingGet();
        KoinJavaComponent.get(UserProfileRepository.class).getMyUserProfile().blockingGet();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The condition is checked before each round, so one that already holds costs nothing. The
     * loop gives up after 40 rounds, about 4 s of real time, without failing, so callers assert
     * afterwards.
     */
    static void runLooperUntil(BooleanSupplier done) throws InterruptedException {
        for (int step = 0; step < 40 && !done.getAsBoolean(); step++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    /**
     * Pre-order and depth-first, so the results follow layout order, which the subList assertions
     * rely on. Children of a hidden group are still visited, but they fail isShown and are
     * dropped.
     */
    static List<View> find(View root, Class<?> type) {
        List<View> found = new ArrayList<>();
        if (type.isInstance(root) && root.isShown()) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * Keeps find's order, so index positions in the assertions match the order on screen.
     */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View v : find(root, TextView.class)) {
            texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void subscribeFreeCourseAndFindItInMyCourses() throws Exception {
        // clara has course 1; course 2 (Geography Basics, English) is free, course 3 (Spanish) paid
        logIn("clara", "Study2024!");
        NeoAvailableCoursesScreen screen = Robolectric.buildActivity(NeoAvailableCoursesScreen.class).setup().get();
        View root = screen.findViewById(R.id.fragment_container);
        runLooperUntil(() -> !find(root, NeoCourseView.class).isEmpty());
        // the courses of the user's language by category, then those of all languages
        assertEquals(List.of("English", "Redeem voucher", "Geography", "Geography Basics", "0%"), texts(root).subList(1, 6));
        screen.findViewById(R.id.languageSpinner).performClick();
        ((ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0)).performItemClick(null, 0, 0);
        runLooperUntil(() -> texts(root).contains("Spanish for Travellers"));
        assertEquals(List.of("All languages", "Redeem voucher", "Geography", "Geography Basics", "0%", "Languages", "Spanish for Travellers", "0%"),
                texts(root).subList(1, 9));

        // The first shown tile is the free course, and its detail offers the subscribe button
        // waited for next.
        find(root, NeoCourseView.class).get(0).performClick();
        runLooperUntil(() -> texts(root).contains(screen.getString(R.string.SubscribeCourse_subscribe)));
        screen.findViewById(R.id.course_btnStartCourse).performClick();
        // peek leaves the intent queued for getNextStartedActivity below.
        runLooperUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NeoMyCoursesScreen.class.getName(), next.getComponent().getClassName());
        NeoMyCoursesScreen my = Robolectric.buildActivity(NeoMyCoursesScreen.class, next).setup().get();
        View myRoot = my.findViewById(android.R.id.content);
        runLooperUntil(() -> texts(myRoot).contains("Geography Basics"));
        // runLooperUntil never fails on its own, so this assertion catches a timeout.
        assertTrue(texts(myRoot).contains("Geography Basics"));
    }

    private Dialog openVoucherDialog(NeoAvailableCoursesScreen screen) throws Exception {
        // The voucher button exists only once the course list has loaded.
        runLooperUntil(() -> screen.findViewById(R.id.redeemVoucherButton) != null);
        screen.findViewById(R.id.redeemVoucherButton).performClick();
        runLooperUntil(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Enters the code in the voucher dialog and returns the text of the dialog that answers. */
    private List<String> redeem(Dialog voucherDialog, String code) throws Exception {
        // Dialogs shown before this attempt are counted so that earlier dialogs, this one
        // included, cannot end the wait. With only the voucher dialog open, shown is 1, and the
        // wait lasts until at least 3 have been shown.
        int shown = ShadowDialog.getShownDialogs().size();
        ((EditText) voucherDialog.findViewById(R.id.voucher_code_input)).setText(code);
        voucherDialog.findViewById(R.id.btn_redeemVoucher).performClick();
        runLooperUntil(() -> ShadowDialog.getShownDialogs().size() > shown + 1);
        // The latest dialog is taken as the answer, and its shown texts are returned.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void voucherUnlocksItsCourseAndOpensMyCourses() throws Exception {
        logIn("anna", "Learn2024!");
        NeoAvailableCoursesScreen screen = Robolectric.buildActivity(NeoAvailableCoursesScreen.class).setup().get();
        List<String> answer = redeem(openVoucherDialog(screen), "SPAIN-2024-ALPHA");
        // The collected texts serve as the failure message, so a wrong answer shows on screen.
        assertTrue(answer.toString(), answer.contains(screen.getString(R.string.dialogtitle_redeemVoucherSuccess)));
        assertTrue(answer.toString(), answer.stream().anyMatch(t -> t.contains("Spanish for Travellers")));

        // A successful redemption leads straight into My courses.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NeoMyCoursesScreen.class.getName(), next.getComponent().getClassName());
        NeoMyCoursesScreen my = Robolectric.buildActivity(NeoMyCoursesScreen.class, next).setup().get();
        View myRoot = my.findViewById(android.R.id.content);
        runLooperUntil(() -> texts(myRoot).contains("Spanish for Travellers"));
        assertTrue(texts(myRoot).contains("Spanish for Travellers"));
    }

    @Test
    public void invalidUsedOrEmptyVoucherShowsTheError() throws Exception {
        logIn("anna", "Learn2024!");
        NeoAvailableCoursesScreen screen = Robolectric.buildActivity(NeoAvailableCoursesScreen.class).setup().get();
        Dialog voucherDialog = openVoucherDialog(screen);
        ((KnowledgePulseApplication) screen.getApplication()).getVoucherServiceManager().redeemVoucher("SPAIN-2024-BETA");

        // All three attempts reuse one voucher dialog, and each redeem counts the shown dialogs
        // afresh.
        assertTrue(redeem(voucherDialog, "NOPE-2024-GAMMA").contains(screen.getString(R.string.Error_VoucherCodeInvalid)));
        // An empty code gets the same invalid-code error as an unknown one.
        assertTrue(redeem(voucherDialog, "").contains(screen.getString(R.string.Error_VoucherCodeInvalid)));
        assertTrue(redeem(voucherDialog, "SPAIN-2024-BETA").contains(screen.getString(R.string.Error_VoucherStateCashed)));
        // After every failure the voucher dialog stays open and no other screen has been started.
        assertTrue(voucherDialog.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}

/*
 * End-to-end Robolectric tests of the Knowledge Match flow against a local stub server. The app is
 * logged in as user 1 in start(), while the nested Player class logs in separately over plain HTTP
 * to act as an opponent and to read the server's match state. Robolectric records started
 * activities instead of launching them, so each test builds the next screen from the Intent that
 * nextStarted() captured from the previous one. runUntil() is the shared wait: it polls a
 * condition while sleeping and advancing the main looper, and fails the test if the condition
 * never holds.
 */
package at.sollaria.knowledgepulse.feature.kmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.repository.AuthTokenRepository;
import at.sollaria.knowledgepulse.business.usecase.InitAppUseCase;
import at.sollaria.knowledgepulse.business.repository.UserProfileRepository;
import at.sollaria.knowledgepulse.feature.cards.NeoLearningScreen;
import at.sollaria.knowledgepulse.feature.cards.card_interactions.AnswerItemView;
import at.sollaria.knowledgepulse.feature.cards.card_state.CardState;
import at.sollaria.knowledgepulse.common.RankEntry;
import at.sollaria.knowledgepulse.common.knowledgematch.OpponentType;
import at.sollaria.knowledgepulse.feature.courses_my.NeoMyCoursesScreen;
import at.sollaria.knowledgepulse.gui.InvitationScreen;
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager;
import at.sollaria.knowledgepulse.service.KMatchServiceWorker;
import at.sollaria.knowledgepulse.start.AndroidHost;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import stubserver.StubServer;

/** Knowledge Match, played by anna in the app against a second user acting on the learning server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeMatchTest {
    /**
     * The same course id goes into the opponent selection screen's extra and into
     * Player.startMatch. The invitation test also looks for it in the subscription uid "course-2".
     */
    private static final long COURSE = 2;
    private StubServer server;

    @Before
    public void start() throws Exception {
        // Each test gets a fresh server from start(), so matches created in one test do not appear
        // in another, judging from how the assertions expect empty or single-entry lists.
        server = StubServer.start(8099);
        AndroidHost.installProviders(RuntimeEnvironment.getApplication());
        // Blocking calls make sure the app session exists before any screen is built.
        KoinJavaComponent.get(AuthTokenRepository.class).getUsernamePasswordAuthToken("anna", "Learn2024!").blockingGet();
        KoinJavaComponent.get(UserProfileRepository.class).getMyUserProfile().blockingGet();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The condition is checked before the first sleep, so a condition that already holds costs
     * nothing. The wait gives up after 60 steps, about 6 s of real sleep and 15 s of looper time,
     * and then fails with "condition not reached".
     */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        boolean reached = done.getAsBoolean();
        for (int step = 0; step < 60 && !reached; step++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            reached = done.getAsBoolean();
        }
        assertTrue("condition not reached", reached);
    }

    /**
     * A one-element array lets the lambda store the Intent it polled. Each poll consumes the
     * oldest unread started Intent, so an earlier unread start would be returned first. Passing
     * null for expected skips the class check; the share chooser in the invitation test needs
     * this.
     */
    private static Intent nextStarted(Activity from, Class<?> expected) throws InterruptedException {
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (expected != null) {
            assertEquals(expected.getName(), next[0].getComponent().getClassName());
        }
        return next[0];
    }

    /**
     * Depth-first search in child order that returns the first AnswerItemView, or null. A view
     * that is neither an answer nor a ViewGroup skips the loop because of the instanceof check in
     * its condition.
     */
    private static View firstAnswer(View v) {
        if (v instanceof AnswerItemView) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = firstAnswer(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void matchIsStartedPlayedAndShowsBothScoresAfterTheOpponentsTurn() throws Exception {
        KMOverview overview = Robolectric.buildActivity(KMOverview.class).setup().get();
        // For the logged-in user the server starts with no matches, so the overview shows its
        // empty-state text once loading is done.
        runUntil(() -> overview.findViewById(R.id.noMatchesTextView).getVisibility() == View.VISIBLE);
        overview.findViewById(R.id.kmoverview_newMatchBtn).performClick();
        Intent courses = nextStarted(overview, NeoMyCoursesScreen.class);
        // The overview asks the course list to open in match-topic mode.
        assertTrue(courses.getBooleanExtra("extra_matchtopicmode", false));

        // the course picked there opens the opponent selection for it
        Intent selection = new Intent(overview, KMOpponentTypeSelectionScreen.class).putExtra("EXTRA_COURSE_ID", COURSE);
        // The Intent is built by hand with the course id, standing in for the course that would be
        // picked on the courses screen.
        KMOpponentTypeSelectionScreen types = Robolectric.buildActivity(KMOpponentTypeSelectionScreen.class, selection).setup().get();
        ((ViewGroup) types.findViewById(R.id.km_opponentTypeSelection_selection)).getChildAt(0).performClick();
        // Clicking the first row of the opponent selection leads straight to the intro screen,
        // with no picker dialog.
        Intent intro = nextStarted(types, KMIntroScreen.class);

        KMIntroScreen introScreen = Robolectric.buildActivity(KMIntroScreen.class, intro).setup().get();
        // The go button stays disabled until the intro has finished loading, so the test waits for
        // it before clicking.
        runUntil(() -> introScreen.findViewById(R.id.btn_go).isEnabled());
        introScreen.findViewById(R.id.btn_go).performClick();
        Intent learning = nextStarted(introScreen, NeoLearningScreen.class);

        NeoLearningScreen card = Robolectric.buildActivity(NeoLearningScreen.class, learning).setup().get();
        Intent[] result = new Intent[1];
        // Each poll clicks the first answer view, but only while the card is in its first state
        // and not yet ready to swipe, and then presses next. It stops once the learning screen
        // starts an activity. The answer clicked may be wrong, so the correct count is read back
        // from the server afterwards.
        runUntil(() -> {
            CardState state = card.getModel().getCurrentCardState().getValue();
            View answer = firstAnswer(card.findViewById(R.id.swipePlaceHolderContainerCurrent));
            if (state != null && !state.isReadyForSwipe() && state.isFirstState() && answer != null) {
                answer.performClick();
            }
            card.findViewById(R.id.bntNextCard).performClick();
            return (result[0] = shadowOf(card).getNextStartedActivity()) != null;
        });
        assertEquals(KMResultScreen.class.getName(), result[0].getComponent().getClassName());

        // The result screen's Intent carries the match id; 0 would mean the extra is missing.
        long matchId = result[0].getLongExtra("match_id", 0);
        Player ben = new Player("ben", "Quiz2024!");
        // After the app user's round, the server names user 2, the Player's account, as the one to
        // move next.
        assertEquals(2, ben.get("/matches/" + matchId + "/status").getAsJsonObject().get("nextUserId").getAsLong());
        // Counts the app user's correct answers in round 1 as the server recorded them, so the
        // expected score does not depend on which answers were clicked.
        int annasCorrect = 0;
        for (JsonElement move : ben.get("/matches/" + matchId + "/moves?round=1").getAsJsonArray()) {
            annasCorrect += move.getAsJsonObject().get("user1Correct").getAsBoolean() ? 1 : 0;
        }
        // The opponent answers all 5 open moves of round 1 correctly, and playRound returns 5.
        assertEquals(5, ben.playRound(matchId, 1, true));

        KMResultScreen resultScreen = Robolectric.buildActivity(KMResultScreen.class, result[0]).setup().get();
        TextView points = resultScreen.findViewById(R.id.kmResult_pointsTextView);
        // With, for example, 3 correct answers by the app user, the result screen must show "3:5".
        String expected = annasCorrect + ":5";
        runUntil(() -> points.getText().toString().equals(expected));
    }

    @Test
    public void overviewListsTheServersMatchesAndTheLeaderboardItsRankings() throws Exception {
        Player ben = new Player("ben", "Quiz2024!");
        // The opponent starts a match against user 1 and plays round 1, so the app user sees one
        // waiting match.
        long matchId = ben.startMatch("SELECTED", 1L);
        assertEquals(5, ben.playRound(matchId, 1, true));

        KMOverview overview = Robolectric.buildActivity(KMOverview.class).setup().get();
        ListView matches = overview.findViewById(R.id.matchlist);
        // the invitations' header, then ben's match
        runUntil(() -> matches.getAdapter().getCount() == 2 && matches.getAdapter().getItemId(1) == matchId);

        overview.findViewById(R.id.kmoverview_leaderboardBtn).performClick();
        KMLeaderboardScreen board = Robolectric.buildActivity(KMLeaderboardScreen.class, nextStarted(overview, KMLeaderboardScreen.class)).setup().get();
        ListView ranks = board.findViewById(R.id.leaderboard_list);
        // Three ranking entries are expected, led by user 2 with 50 points.
        runUntil(() -> ranks.getAdapter().getCount() == 3);
        RankEntry first = (RankEntry) ranks.getAdapter().getItem(0);
        assertEquals(2L, (long) first.getUserId());
        assertEquals(50, first.getPoints());
    }

    @Test
    public void opponentsArePickedAmongSubscribersThenPreviousOpponentsOrInvitedByLink() throws Exception {
        // The application serves as the Intent's context because no earlier activity exists in
        // this test.
        Intent selection = new Intent(RuntimeEnvironment.getApplication(), KMOpponentTypeSelectionScreen.class).putExtra("EXTRA_COURSE_ID", COURSE);
        KMOpponentTypeSelectionScreen types = Robolectric.buildActivity(KMOpponentTypeSelectionScreen.class, selection).setup().get();
        ViewGroup rows = types.findViewById(R.id.km_opponentTypeSelection_selection);
        // Rows are addressed by index: row 4 is the subscriber choice, row 2 the previous-opponent
        // choice and row 6 the invitation. Row 2 stays GONE while the user has no earlier
        // opponent.
        runUntil(() -> rows.getChildAt(4).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rows.getChildAt(2).getVisibility());

        rows.getChildAt(4).performClick();
        // pick() waits for the picker dialog registered under this tag and chooses its single
        // entry.
        KMIntroScreen intro = Robolectric.buildActivity(KMIntroScreen.class, pick(types, "subscriber_opponent_picker_dialog")).setup().get();
        runUntil(() -> intro.findViewById(R.id.btn_go).isEnabled());
        // The match id comes from the first match held by the app's KnowledgeMatchManager. The
        // opponent's own login then reads that match's record from the server.
        JsonObject match = new Player("ben", "Quiz2024!").get("/matches/" + KoinJavaComponent.get(KnowledgeMatchManager.class).getMatches().iterator().next().getMatchId()).getAsJsonObject();
        assertEquals("SELECTED", match.get("opponentType").getAsString());
        // The app user (id 1) is user1 and the chosen opponent (id 2) is user2.
        assertEquals(1, match.get("user1Id").getAsLong());
        assertEquals(2, match.get("user2Id").getAsLong());

        // ben is now a previous opponent
        KMOpponentTypeSelectionScreen again = Robolectric.buildActivity(KMOpponentTypeSelectionScreen.class, selection).setup().get();
        ViewGroup rowsAgain = again.findViewById(R.id.km_opponentTypeSelection_selection);
        // After the match just started, the previous-opponent row becomes visible.
        runUntil(() -> rowsAgain.getChildAt(2).getVisibility() == View.VISIBLE);
        rowsAgain.getChildAt(2).performClick();
        // The previous-opponent picker must offer the same opponent, id 2.
        assertEquals(2, pick(again, "previous_opponent_picker_dialog").getLongExtra(KMIntroScreen.EXTRA_OPPONENT_ID, 0));

        // an invitation: the match starts on the server and its link is offered for sharing
        KMOpponentTypeSelectionScreen invite = Robolectric.buildActivity(KMOpponentTypeSelectionScreen.class, selection).setup().get();
        ((ViewGroup) invite.findViewById(R.id.km_opponentTypeSelection_selection)).getChildAt(6).performClick();
        // The started Intent is a share chooser, so no class is checked; the wrapped inner Intent
        // carries the link as its text.
        Intent chooser = nextStarted(invite, null);
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The link must point at the local server's invitation page, and it is also the
        // assertion's failure message.
        assertTrue(link, link.startsWith("http://127.0.0.1:8099/KnowledgePulse/invitation?id="));
        invite.findViewById(R.id.km_opponent_toMatch).performClick();
        // nextStarted asserts that the intro screen was started for the new match.
        assertNotNull(nextStarted(invite, KMIntroScreen.class).getLongExtra("match_id", 0));
    }

    /** Picks the one opponent the picker dialog lists; returns the intro's intent it starts. */
    private static Intent pick(KMOpponentTypeSelectionScreen screen, String tag) throws InterruptedException {
        // Running pending main-thread work commits the dialog fragment so that it can be found by
        // its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        ListView list = picker.getDialog().findViewById(R.id.opponentpicker_list);
        // The test data must give exactly one candidate; the click then uses row 0 and its adapter
        // id.
        runUntil(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        Intent intro = nextStarted(screen, KMIntroScreen.class);
        // The opponent type travels as an enum ordinal; -1 would mean the extra is absent.
        assertEquals(OpponentType.SELECTED.ordinal(), intro.getIntExtra(KMIntroScreen.EXTRA_OPPONENT_TYPE_ORDINAL, -1));
        return intro;
    }

    @Test
    public void invitationLinkOpensTheInvitationWhichIsAccepted() throws Exception {
        Player ben = new Player("ben", "Quiz2024!");
        // With a null opponent, Gson's addProperty writes a JSON null for user2Id, leaving the
        // second seat open for whoever accepts the invitation.
        long matchId = ben.startMatch("INVITE", null);
        // Wrong answers are enough here; the round only has to be played so the invitation can be
        // shared.
        ben.playRound(matchId, 1, false);
        String link = ben.get("/matches/" + matchId + "/invitation").getAsJsonObject().get("linkUrl").getAsString();
        // clara accepts it, who has not subscribed the match's course: anna logs out, clara in
        Player clara = new Player("clara", "Study2024!");
        // The app logs out and clears its data, then logs in as user 3 with the same blocking
        // steps as start().
        KoinJavaComponent.get(InitAppUseCase.class).logoutAndClear().blockingGet();
        KoinJavaComponent.get(AuthTokenRepository.class).getUsernamePasswordAuthToken("clara", "Study2024!").blockingGet();
        KoinJavaComponent.get(UserProfileRepository.class).getMyUserProfile().blockingGet();

        InvitationScreen screen = Robolectric.buildActivity(InvitationScreen.class, viewLink(link)).setup().get();
        TextView message = screen.findViewById(R.id.invitation_message);
        // The invitation text is filled once the match's course has been loaded from the server.
        runUntil(() -> message.getText().toString().contains("Geography Basics"));
        screen.findViewById(R.id.invitation_acceptButton).performClick();

        Intent intro = nextStarted(screen, KMIntroScreen.class);
        assertEquals(matchId, intro.getLongExtra("match_id", 0));
        // Accepting puts user 3 into the match's second seat on the server.
        assertEquals(3, ben.get("/matches/" + matchId).getAsJsonObject().get("user2Id").getAsLong());
        Robolectric.buildActivity(KMIntroScreen.class, intro).setup();
        // Starting the intro screen is expected to subscribe user 3 to the match's course. The
        // lambda cannot throw checked exceptions, so a failed request is rethrown as an
        // AssertionError.
        runUntil(() -> {
            try {
                return clara.get("/courses/subscribed").toString().contains("\"uid\":\"course-" + COURSE + "\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void expiredInvitationIsRefused() throws Exception {
        // the seed's invitation 901 of ben's match 900 ran out long ago
        InvitationScreen screen = Robolectric.buildActivity(InvitationScreen.class,
                viewLink("http://127.0.0.1:8099/KnowledgePulse/invitation?id=901&uid=5eed0fa11ed")).setup().get();
        // The expected refusal text is read from the app's resources so the comparison follows the
        // current locale's string.
        String refused = screen.getString(R.string.match_invitationNoLongerValid);
        runUntil(() -> {
            // Polls the latest dialog's message view; the null checks cover both a dialog not
            // shown yet and a dialog without a message view.
            Dialog shown = ShadowDialog.getLatestDialog();
            TextView text = shown == null ? null : shown.findViewById(android.R.id.message);
            return text != null && refused.equals(text.getText().toString());
        });
        // Pressing accept anyway must leave match 900's second seat as JSON null on the server.
        screen.findViewById(R.id.invitation_acceptButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new Player("ben", "Quiz2024!").get("/matches/900").getAsJsonObject().get("user2Id").isJsonNull());
    }

    /** The link as the system hands it on: to the activity whose filter takes it. */
    private static Intent viewLink(String link) {
        // resolveActivity matches the link against the manifest's intent filters, as the system
        // would. setClassName then makes the Intent explicit so Robolectric can build that
        // activity from it.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(InvitationScreen.class.getName(), target.activityInfo.name);
        return view.setClassName(target.activityInfo.packageName, target.activityInfo.name);
    }

    @Test
    public void syncPostsTheMatchNotificationForANewTurn() throws Exception {
        Player ben = new Player("ben", "Quiz2024!");
        long matchId = ben.startMatch("SELECTED", 1L);
        ben.playRound(matchId, 1, true);

        Context app = RuntimeEnvironment.getApplication();
        // The worker is enqueued through WorkManager and runs while runUntil polls, until
        // notification id 2 has been posted.
        WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(KMatchServiceWorker.class));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        runUntil(() -> notifications.getNotification(2) != null);

        Notification posted = notifications.getNotification(2);
        assertEquals(app.getString(R.string.match_notificationTitle), posted.extras.getString(Notification.EXTRA_TITLE));
        // The text must contain the singular your-turn string, since exactly one match waits for
        // the app user.
        assertTrue(posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains(app.getString(R.string.match_notification_yourturn_singular)));
        // The shadow exposes the Intent saved in the PendingIntent, which must open the match
        // overview.
        assertEquals(KMOverview.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** The second user, acting on the server as another device would. */
    static final class Player {
        /**
         * Null until the login call returns, so call() sends the login request itself without an
         * X-Auth-Token header.
         */
        private String token;

        Player(String user, String password) throws Exception {
            JsonObject login = new JsonObject();
            login.addProperty("username", user);
            login.addProperty("password", password);
            login.addProperty("client", "android");
            token = call("POST", "/auth/token/password", login.toString()).getAsJsonObject().get("token").getAsString();
        }

        /**
         * A null opponent becomes a JSON null user2Id. The server's matchId in the response is
         * returned.
         */
        long startMatch(String opponentType, Long opponent) throws Exception {
            JsonObject body = new JsonObject();
            body.addProperty("courseId", COURSE);
            body.addProperty("opponentType", opponentType);
            body.addProperty("user2Id", opponent);
            return call("POST", "/matches", body.toString()).getAsJsonObject().get("matchId").getAsLong();
        }

        JsonElement get(String path) throws Exception {
            return call("GET", path, null);
        }

        /** Answers each open move of the round; returns how many were answered. */
        int playRound(long matchId, int round, boolean correct) throws Exception {
            JsonArray moves = get("/matches/" + matchId + "/moves?round=" + round).getAsJsonArray();
            JsonObject match = get("/matches/" + matchId).getAsJsonObject();
            long me = get("/userid").getAsJsonObject().get("userId").getAsLong();
            String field = match.get("user1Id").getAsLong() == me ? "user1Correct" : "user2Correct";
            int answered = 0;
            for (JsonElement m : moves) {
                JsonObject move = m.getAsJsonObject();
                if (move.get(field).isJsonNull()) {
                    JsonObject body = new JsonObject();
                    body.addProperty(field, correct);
                    call("PUT", "/moves/" + move.get("moveId").getAsLong(), body.toString());
                    answered++;
                }
            }
            return answered;
        }

        private JsonElement call(String method, String path, String body) throws Exception {
            // Every path is relative to the server's client REST base, over plain HTTP on port
            // 8099.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8099/KnowledgePulse/ws/rest/client/3.0" + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Accept", "application/json");
            if (token != null) {
                c.setRequestProperty("X-Auth-Token", token);
            }
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // For status 400 and above the error stream is read instead, so an error body is
            // parsed as JSON rather than getInputStream throwing.
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
    }
}

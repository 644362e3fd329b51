package at.sollaria.knowledgepulse.feature.kmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.repository.AuthTokenRepository;
import at.sollaria.knowledgepulse.business.repository.UserProfileRepository;
import at.sollaria.knowledgepulse.feature.cards.NeoLearningScreen;
import at.sollaria.knowledgepulse.feature.cards.card_interactions.AnswerItemView;
import at.sollaria.knowledgepulse.feature.cards.card_state.CardState;
import at.sollaria.knowledgepulse.feature.courses_my.NeoMyCoursesScreen;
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
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;
import timber.log.Timber;

/** Knowledge Match, played by anna in the app against a second user acting on the learning server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeMatchTest {
    private static final long COURSE = 2;
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start(8099);
        AndroidHost.installProviders(RuntimeEnvironment.getApplication());
        ShadowLog.stream = System.out;
        Timber.plant(new Timber.DebugTree());
        KoinJavaComponent.get(AuthTokenRepository.class).getUsernamePasswordAuthToken("anna", "Learn2024!").blockingGet();
        KoinJavaComponent.get(UserProfileRepository.class).getMyUserProfile().blockingGet();
    }

    @After
    public void stop() {
        Timber.uprootAll();
        server.stop();
    }

    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        boolean reached = done.getAsBoolean();
        for (int step = 0; step < 60 && !reached; step++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            reached = done.getAsBoolean();
        }
        assertTrue("condition not reached", reached);
    }

    private static Intent nextStarted(Activity from, Class<?> expected) throws InterruptedException {
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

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
        runUntil(() -> overview.findViewById(R.id.noMatchesTextView).getVisibility() == View.VISIBLE);
        overview.findViewById(R.id.kmoverview_newMatchBtn).performClick();
        Intent courses = nextStarted(overview, NeoMyCoursesScreen.class);
        assertTrue(courses.getBooleanExtra("extra_matchtopicmode", false));

        // the course picked there opens the opponent selection for it
        Intent selection = new Intent(overview, KMOpponentTypeSelectionScreen.class).putExtra("EXTRA_COURSE_ID", COURSE);
        KMOpponentTypeSelectionScreen types = Robolectric.buildActivity(KMOpponentTypeSelectionScreen.class, selection).setup().get();
        ((ViewGroup) types.findViewById(R.id.km_opponentTypeSelection_selection)).getChildAt(0).performClick();
        Intent intro = nextStarted(types, KMIntroScreen.class);

        KMIntroScreen introScreen = Robolectric.buildActivity(KMIntroScreen.class, intro).setup().get();
        runUntil(() -> introScreen.findViewById(R.id.btn_go).isEnabled());
        introScreen.findViewById(R.id.btn_go).performClick();
        Intent learning = nextStarted(introScreen, NeoLearningScreen.class);

        NeoLearningScreen card = Robolectric.buildActivity(NeoLearningScreen.class, learning).setup().get();
        Intent[] result = new Intent[1];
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

        long matchId = result[0].getLongExtra("match_id", 0);
        Player ben = new Player("ben", "Quiz2024!");
        assertEquals(2, ben.get("/matches/" + matchId + "/status").getAsJsonObject().get("nextUserId").getAsLong());
        int annasCorrect = 0;
        for (JsonElement move : ben.get("/matches/" + matchId + "/moves?round=1").getAsJsonArray()) {
            annasCorrect += move.getAsJsonObject().get("user1Correct").getAsBoolean() ? 1 : 0;
        }
        assertEquals(5, ben.playRound(matchId, 1, true));

        KMResultScreen resultScreen = Robolectric.buildActivity(KMResultScreen.class, result[0]).setup().get();
        TextView points = resultScreen.findViewById(R.id.kmResult_pointsTextView);
        String expected = annasCorrect + ":5";
        runUntil(() -> points.getText().toString().equals(expected));
    }

    /** The second user, acting on the server as another device would. */
    static final class Player {
        private String token;

        Player(String user, String password) throws Exception {
            JsonObject login = new JsonObject();
            login.addProperty("username", user);
            login.addProperty("password", password);
            login.addProperty("client", "android");
            token = call("POST", "/auth/token/password", login.toString()).getAsJsonObject().get("token").getAsString();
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
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
    }
}

/*
 * Opens card 214 of lesson 21 on NeoLearningScreen and drives it through its views. Clicking the
 * card's image must start NeoImageZoomScreen, and a problem report written in the feedback dialog
 * must reach the StubServer. The activity controller is kept so the screen can be recreated while
 * the dialog is open; the dialog is then found again by its tag in the new activity's fragment
 * manager. The report is polled on the server, and the local store of user feedback must end
 * empty.
 */
package at.sollaria.knowledgepulse.feature.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.repository.AuthTokenRepository;
import at.sollaria.knowledgepulse.business.repository.CoursesRepository;
import at.sollaria.knowledgepulse.business.repository.UserProfileRepository;
import at.sollaria.knowledgepulse.common.Card;
import at.sollaria.knowledgepulse.feature.IntentLearningExtras;
import at.sollaria.knowledgepulse.feature.cards.card_views.NeoAbstractLearnCardView;
import at.sollaria.knowledgepulse.gui.NeoImageZoomScreen;
import at.sollaria.knowledgepulse.gui.dialogs.FeedbackDialogFragment;
import at.sollaria.knowledgepulse.gui.iconbuttonbar.FeedbackButton;
import at.sollaria.knowledgepulse.start.AndroidHost;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** A card shown on the learning screen: its image opens zoomed and a problem report reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class CardScreenTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start(8099);
        AndroidHost.installProviders(RuntimeEnvironment.getApplication());
        KoinJavaComponent.get(AuthTokenRepository.class).getUsernamePasswordAuthToken("anna", "Learn2024!").blockingGet();
        KoinJavaComponent.get(UserProfileRepository.class).getMyUserProfile().blockingGet();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void cardImageOpensZoomedAndAProblemReportReachesTheServer() throws Exception {
        LearnLessonTest.openLesson(2L, 21L);
        Card spain = KoinJavaComponent.get(CoursesRepository.class).getActiveLesson().blockingGet().getCards().stream()
                .filter(c -> c.getId() == 214L).findFirst().get();
        // the card opened from the lesson's index
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NeoLearningScreen.class)
                .putExtra(IntentLearningExtras.EXTRA_LEARN_MODE, IntentLearningExtras.EXTRA_LEARN_MODE_VALUE_INDEX)
                .putExtra(IntentLearningExtras.EXTRA_CARD, spain);
        // Kept beside the activity because recreate later needs the controller.
        ActivityController<NeoLearningScreen> controller = Robolectric.buildActivity(NeoLearningScreen.class, open).setup();
        Activity screen = controller.get();
        LearnLessonTest.idle(8);

        NeoAbstractLearnCardView<?> view = LearnLessonTest.currentCardView(screen);
        assertNotNull(view);
        view.multimediaView.findViewById(R.id.multimedia_imageview).performClick();
        // The click only records the started intent; the zoom screen is then built from it to
        // check that it sets up without failing.
        Intent zoom = shadowOf(screen).getNextStartedActivity();
        assertNotNull(zoom);
        assertEquals(NeoImageZoomScreen.class.getName(), zoom.getComponent().getClassName());
        Robolectric.buildActivity(NeoImageZoomScreen.class, zoom).setup();

        // The bottom button bar must hold a FeedbackButton, and the first one found opens the
        // dialog.
        LearnLessonTest.find(screen.findViewById(R.id.bottomButtonBar), FeedbackButton.class).get(0).performClick();
        LearnLessonTest.idle(2);
        // the open dialog outlives a rotation
        screen = controller.recreate().get();
        LearnLessonTest.idle(2);
        // After recreate, the old activity and its views are gone, so the dialog is looked up by
        // the tag it was shown with: its class's canonical name.
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag(FeedbackDialogFragment.class.getCanonicalName());
        ((RadioButton) dialog.getDialog().findViewById(R.id.rb_feedback2)).setChecked(true);
        ((EditText) dialog.getDialog().findViewById(R.id.feedback_comment)).setText("Madrid is spelt wrong");
        dialog.getDialog().findViewById(R.id.btn_feedbackok).performClick();
        // The report arrives asynchronously, so the server's recorded list is polled for up to 40
        // idle steps, about 2 s of real time.
        for (int i = 0; i < 40 && server.userFeedback().isEmpty(); i++) {
            LearnLessonTest.idle(1);
        }

        // The expected entry joins the card id 214, the value 1 recorded for the second radio
        // button, and the comment, separated by colons.
        assertEquals(List.of("214:1:Madrid is spelt wrong"), server.userFeedback());
        // Nothing may remain in the local store of user feedback once the server has the report.
        assertTrue(((KnowledgePulseApplication) RuntimeEnvironment.getApplication()).getUserFeedbackDao().getAllUserFeedbacks().isEmpty());
    }
}

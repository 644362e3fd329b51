/*
 * Drives CustomUriHandlerActivity through card links under Robolectric: follow builds a VIEW
 * intent for the link, checks that the package manager resolves it to that activity, and starts
 * the activity with that intent. One test expects a known card to be opened in NeoLearningScreen's
 * browse mode and the handler to finish. The other captures Timber's messages with a planted tree
 * and expects an unknown card to leave the handler open behind an error dialog, with nothing
 * started. Both wait through the inherited runUntil, because the handler's outcome arrives after
 * setup returns.
 */
package at.sollaria.knowledgepulse.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import at.sollaria.knowledgepulse.common.Card;
import at.sollaria.knowledgepulse.feature.IntentLearningExtras;
import at.sollaria.knowledgepulse.feature.cards.NeoLearningScreen;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import timber.log.Timber;

/** A card link opens its card in browse mode. */
@RunWith(RobolectricTestRunner.class)
public class CustomUriHandlerActivityTest extends ActiveCourseTestBase {

    private CustomUriHandlerActivity follow(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Checking the resolution first ties the test to the manifest's intent filter for the
        // scheme, since buildActivity would create the activity from its class even if no filter
        // matched.
        assertEquals(CustomUriHandlerActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        return Robolectric.buildActivity(CustomUriHandlerActivity.class, view).setup().get();
    }

    @Test
    public void cardLinkOpensTheCardInBrowseModeAndFinishes() throws Exception {
        CustomUriHandlerActivity handler = follow("at.sollaria.obw://card:214");
        // The start of the learning screen comes after setup returns, so the test waits until a
        // start is recorded; peek leaves the intent queued for the next line to take.
        runUntil(() -> shadowOf(handler).peekNextStartedActivity() != null);

        Intent open = shadowOf(handler).getNextStartedActivity();
        assertEquals(NeoLearningScreen.class.getName(), open.getComponent().getClassName());
        assertEquals(IntentLearningExtras.EXTRA_LEARN_MODE_VALUE_BROWSE, open.getStringExtra(IntentLearningExtras.EXTRA_LEARN_MODE));
        // The card travels as a Serializable extra, and card 214 is expected to carry the title
        // Spain.
        assertEquals("Spain", ((Card) open.getSerializableExtra(IntentLearningExtras.EXTRA_CARD)).getTitle());
        assertTrue(handler.isFinishing());
    }

    @Test
    public void unknownCardShowsTheErrorDialog() throws Exception {
        // A copy-on-write list, because the tree is called from whichever thread logs.
        List<String> log = new CopyOnWriteArrayList<>();
        Timber.Tree tree = new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                log.add(message);
            }
        };
        Timber.plant(tree);
        try {
            CustomUriHandlerActivity handler = follow("at.sollaria.obw://card:999999");
            // The wait ends on the handler's error message; only then are the missing start, the
            // dialog and the unfinished handler checked.
            runUntil(() -> log.contains("Error handling !"));

            assertTrue(log.contains("Error handling !"));
            assertNull(shadowOf(handler).getNextStartedActivity());
            assertNotNull(ShadowDialog.getLatestDialog());
            assertFalse(handler.isFinishing());
        } finally {
            // Removed in finally so that a failed assertion does not leave the tree planted for
            // later tests in the same JVM.
            Timber.uproot(tree);
        }
    }
}

/*
 * Follows the index button into IndexScreen and from there into a card. The button's click is
 * caught as a started intent on a bare host activity, and that intent builds the screen. Once its
 * list is filled, the test collects the IndexEntry rows in order. Their titles must match the
 * active course's visible cards, and a click on the second entry must open NeoLearningScreen in
 * index mode with that card.
 */
package at.sollaria.knowledgepulse.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.Card;
import at.sollaria.knowledgepulse.feature.IntentLearningExtras;
import at.sollaria.knowledgepulse.feature.cards.NeoLearningScreen;
import at.sollaria.knowledgepulse.gui.helpers.IndexEntry;
import at.sollaria.knowledgepulse.gui.iconbuttonbar.IndexButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The index button opens the index of the active course's cards; choosing one opens it. */
@RunWith(RobolectricTestRunner.class)
public class IndexScreenTest extends ActiveCourseTestBase {

    @Test
    public void listsTheActiveCoursesCardsAndOpensTheChosenOne() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The host only records the intent the button starts; nothing is launched until the test
        // builds IndexScreen from it.
        new IndexButton(host, null).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(IndexScreen.class.getName(), started.getComponent().getClassName());
        IndexScreen screen = Robolectric.buildActivity(IndexScreen.class, started).setup().get();
        ViewGroup list = screen.findViewById(R.id.linear_layout);
        // The list is filled after setup returns, so the test waits until it has children.
        runUntil(() -> list.getChildCount() > 0);

        // the lesson "Capitals" with its cards; the final test's cards stay hidden until it is passed
        List<String> titles = new ArrayList<>();
        List<IndexEntry> entries = new ArrayList<>();
        // Children that are not IndexEntry rows are skipped, so titles and entries keep the same
        // indices in list order.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof IndexEntry) {
                entries.add((IndexEntry) list.getChildAt(i));
                titles.add(entries.get(entries.size() - 1).getTitle());
            }
        }
        assertEquals(List.of("France", "Austria", "On the Danube", "Spain", "Fill in", "From north to south", "Capital cities"), titles);

        // Index 1 is the second row, Austria, so the opened card is expected to have id 212.
        entries.get(1).performClick();
        // The click starts the learning screen asynchronously, hence the wait before taking the
        // intent.
        runUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(NeoLearningScreen.class.getName(), open.getComponent().getClassName());
        assertEquals(IntentLearningExtras.EXTRA_LEARN_MODE_VALUE_INDEX, open.getStringExtra(IntentLearningExtras.EXTRA_LEARN_MODE));
        assertEquals(Long.valueOf(212), ((Card) open.getSerializableExtra(IntentLearningExtras.EXTRA_CARD)).getId());
    }
}

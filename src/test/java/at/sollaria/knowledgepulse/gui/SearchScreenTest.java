/*
 * Opens SearchScreen the way the search button does and runs queries through its combo box and
 * search button. A matching query is expected to fill the result container with rows whose header
 * titles name the matching cards. A tap on the first row is expected to start a card link that
 * CustomUriHandlerActivity resolves. An empty query is expected to load the no-result HTML into
 * the result web view and add no rows. openSearch runs first in each test, because search looks up
 * views of the screen it returns.
 */
package at.sollaria.knowledgepulse.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.gui.helpers.KPSearchComboBox;
import at.sollaria.knowledgepulse.gui.iconbuttonbar.SearchButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The search button opens the search, whose query lists the server's matching cards. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest extends ActiveCourseTestBase {

    private SearchScreen openSearch() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The click only starts an intent, which the host records; the screen is then built from
        // that intent, so it sees the same extras.
        new SearchButton(host, null).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchScreen.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SearchScreen.class, started).setup().get();
    }

    private void search(SearchScreen screen, String query) throws InterruptedException {
        ((KPSearchComboBox) screen.findViewById(R.id.searchCombo)).getText().append(query);
        screen.findViewById(R.id.searchbutton).performClick();
    }

    @Test
    public void queryListsMatchingCardsAndAResultOpensItsCard() throws Exception {
        SearchScreen screen = openSearch();
        LinearLayout results = screen.findViewById(R.id.searchresultcontainer);

        search(screen, "capital of");
        // Results arrive after the click, hence the wait for the first row.
        runUntil(() -> results.getChildCount() > 0);

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < results.getChildCount(); i++) {
            // Each row's title is read from its own header_text view.
            titles.add(((TextView) results.getChildAt(i).findViewById(R.id.header_text)).getText().toString());
        }
        assertEquals(List.of("France", "Austria", "Spain", "Fill in", "Capital cities"), titles);
        View first = results.getChildAt(0);
        first.performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        // The first row, France, is expected not to open the card itself but to start the link for
        // card 211, which the check below expects CustomUriHandlerActivity to handle.
        assertEquals("at.sollaria.obw://card:211", open.getDataString());
        assertEquals(CustomUriHandlerActivity.class.getName(),
                screen.getPackageManager().resolveActivity(open, 0).activityInfo.name);
    }

    @Test
    public void emptyQueryShowsNoResult() throws Exception {
        SearchScreen screen = openSearch();
        WebView web = screen.findViewById(R.id.searchresultview);

        search(screen, "");
        // The empty query's outcome appears in the web view rather than in the container, so the
        // wait is on the web view's last loaded data.
        runUntil(() -> shadowOf(web).getLastLoadData() != null);

        assertEquals(screen.getString(R.string.Search_ErrorHtml_NoResult), shadowOf(web).getLastLoadData().data);
        // No rows may be added alongside the message.
        assertEquals(0, ((LinearLayout) screen.findViewById(R.id.searchresultcontainer)).getChildCount());
    }
}

/*
 * Builds ContextHelpScreen from an intent holding parallel arrays of titles, texts and drawable
 * ids. The test checks that its ViewPager has one page per entry with the given titles, and that
 * the close button finishes the activity.
 */
package at.sollaria.knowledgepulse.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import at.sollaria.knowledgepulse.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The context help shows the pages its intent gives it and closes. */
@RunWith(RobolectricTestRunner.class)
public class ContextHelpScreenTest {

    @Test
    public void showsTheGivenPagesAndCloses() {
        // The three arrays are matched by index. Page two gets drawable id 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContextHelpScreen.class)
                .putExtra(ContextHelpScreen.EXTRA_TITLE, new String[]{"Cards", "Progress"})
                .putExtra(ContextHelpScreen.EXTRA_TEXT, new String[]{"Swipe to go on.", "Your progress grows."})
                .putExtra(ContextHelpScreen.EXTRA_DRAWABLE_IDS, new int[]{R.drawable.ic_infoi, 0});
        ContextHelpScreen screen = Robolectric.buildActivity(ContextHelpScreen.class, intent).setup().get();

        ViewPager pager = screen.findViewById(R.id.help_viewpager);
        // One page for each array entry.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Progress", pager.getAdapter().getPageTitle(1));
        // Walks three levels down from the pager's first child to the title TextView, so a change
        // in the page layout's nesting breaks this lookup.
        TextView title = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) pager.getChildAt(0)).getChildAt(0)).getChildAt(0);
        assertEquals("Cards", title.getText().toString());

        screen.findViewById(R.id.help_close).performClick();
        // isFinishing turns true once finish() has been called, before the activity is destroyed.
        assertTrue(screen.isFinishing());
    }
}

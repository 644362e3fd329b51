/*
 * A fixed, non-clickable header style, set up entirely in the constructor.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Bold header line between the sections of a list.
 */
public class ListSectionHeaderView extends AppCompatTextView {

    public ListSectionHeaderView(Context context) {
        super(context);
        // Converts 8 dp to pixels for the current screen, so at density 2 this gives 16 px
        // vertical and 32 px horizontal padding.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        setPadding(padding * 2, padding, padding * 2, padding);
        setTypeface(getTypeface(), Typeface.BOLD);
        setAllCaps(true);
        setClickable(false);
    }
}

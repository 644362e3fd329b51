/*
 * Lays out a category section in code: a title row, where the title takes the spare width beside a
 * TextView used as a button, above a RecyclerView showing a two-column grid. initWithCourses gives
 * the grid a new NeoVerticalCourseAdapter with at most SHOWN_COURSES courses. configureTitle sets
 * both texts and whether the button shows, and setOnGroupClickListener makes the title and the
 * button run the same listener. None of the three calls needs another to come first.
 */
package at.sollaria.knowledgepulse.gui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.helpers.adapters.NeoVerticalCourseAdapter;

/**
 * One category row: a title line with an optional button to open the whole category, above a
 * two-column grid with the first two courses of the category.
 */
public class NeoTitleCourseListView extends LinearLayout {

    /**
     * Two courses fill exactly one row of the two-column grid set up in the constructor.
     */
    private static final int SHOWN_COURSES = 2;

    private final TextView titleView;
    private final TextView furtherButton;
    private final RecyclerView recyclerView;

    public NeoTitleCourseListView(Context context) {
        this(context, null);
    }

    public NeoTitleCourseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setOrientation(HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        titleRow.setPadding(padding, padding, padding, padding);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleRow.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        furtherButton = new TextView(context);
        furtherButton.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        furtherButton.setClickable(true);
        furtherButton.setVisibility(GONE);
        titleRow.addView(furtherButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        // With nested scrolling off, the grid does not take part in the nested scrolling of a
        // surrounding scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void initWithCourses(OnCourseListViewClickHandler clickHandler, List<Course> courses) {
        List<Course> shown = courses;
        // A longer list is cut to a view of its first two entries, so five courses show the first
        // two. Shorter lists and null pass through; the adapter copies whatever it receives.
        if (courses != null && courses.size() > SHOWN_COURSES) {
            shown = courses.subList(0, SHOWN_COURSES);
        }
        // A new adapter on each call replaces both the grid's items and its click handler.
        recyclerView.setAdapter(new NeoVerticalCourseAdapter(getContext(), shown, clickHandler));
    }

    public void configureTitle(String title, String furtherButtonText, boolean showFurtherButton) {
        titleView.setText(title);
        furtherButton.setText(furtherButtonText);
        // GONE rather than INVISIBLE, so a hidden button leaves the whole row to the title.
        furtherButton.setVisibility(showFurtherButton ? VISIBLE : GONE);
    }

    public void setOnGroupClickListener(View.OnClickListener listener) {
        furtherButton.setOnClickListener(listener);
        titleView.setOnClickListener(listener);
    }
}

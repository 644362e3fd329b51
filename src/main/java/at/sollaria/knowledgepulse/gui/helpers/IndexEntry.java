/*
 * One card-index row built in code, not from a layout: a bold title with up to two lines of
 * ellipsized text below it. The getters return the views' current text as strings.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the card index: the card title in bold above the first lines of its question.
 */
public class IndexEntry extends LinearLayout {

    private final TextView titleView;
    private final TextView textView;

    public IndexEntry(Context context) {
        this(context, null);
    }

    public IndexEntry(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        // Horizontal padding is twice the vertical one: 16 dp at the sides, 8 dp at the top and
        // bottom.
        setPadding(padding * 2, padding, padding * 2, padding);

        titleView = new TextView(context);
        // Takes the view's current typeface and makes it bold, so the font family stays the same.
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        textView = new TextView(context);
        // Longer text is cut after the second line and ends with an ellipsis.
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setText(String text) {
        textView.setText(text);
    }
}

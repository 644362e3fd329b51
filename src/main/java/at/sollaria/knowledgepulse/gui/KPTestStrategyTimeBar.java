/*
 * Builds a horizontal bar of two text views in code: a card counter that takes up the free width
 * and a time label pushed to the right end. Callers update the texts through setCardNumbers and
 * setTime. The time view carries a fixed id so it can be found and styled from outside.
 */
package at.sollaria.knowledgepulse.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import at.sollaria.knowledgepulse.R;

/**
 * Top bar of a test: the current card number of the total on the left and the time left on the
 * right (in the child with id txtTestStrategyTime, which the skin colors).
 */
public class KPTestStrategyTimeBar extends LinearLayout {

    private final TextView cardNumberView;
    private final TextView timeView;

    public KPTestStrategyTimeBar(Context context) {
        this(context, null);
    }

    public KPTestStrategyTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        // Padding is 8dp on the sides and half of that above and below.
        setPadding(padding, padding / 2, padding, padding / 2);

        cardNumberView = new TextView(context);
        cardNumberView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // Width 0 with weight 1 lets the counter absorb all the width the time label does not
        // need.
        addView(cardNumberView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        timeView = new TextView(context);
        timeView.setId(R.id.txtTestStrategyTime);
        timeView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        addView(timeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTime(String time) {
        timeView.setText(time);
    }

    public void setCardNumbers(int currentCard, int totalCards) {
        // For example, 3 and 10 become "3 / 10", with digits formatted for the device locale.
        cardNumberView.setText(String.format(Locale.getDefault(), "%d / %d", currentCard, totalCards));
    }
}

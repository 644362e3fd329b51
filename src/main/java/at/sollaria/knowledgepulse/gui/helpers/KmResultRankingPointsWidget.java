/*
 * A bold, centered text view that keeps the last value passed to setPoints and shows it as a
 * signed number.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows the ranking points gained with a match, e.g. "+12".
 */
public class KmResultRankingPointsWidget extends AppCompatTextView {

    private int points;

    public KmResultRankingPointsWidget(Context context) {
        this(context, null);
    }

    public KmResultRankingPointsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTypeface(getTypeface(), Typeface.BOLD);
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
        // Only positive values get a plus sign added, so 12 shows "+12", 0 shows "0" and -3 keeps
        // its own minus as "-3".
        setText(points > 0 ? "+" + points : String.valueOf(points));
    }
}

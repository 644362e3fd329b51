package at.sollaria.knowledgepulse.gui.helpers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Spinner that keeps its own look: the skin leaves it out of the type-based styling.
 */
public class KPSpinner extends AppCompatSpinner {

    public KPSpinner(Context context) {
        super(context);
    }

    public KPSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KPSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

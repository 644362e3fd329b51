/*
 * Shows HTML markup as styled text whose links respond to taps. The constructors install a link
 * movement method, and setHtmlFormattedText parses the markup with whichever fromHtml overload the
 * running Android version offers.
 */
package at.sollaria.knowledgepulse.gui.widgets;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView for HTML formatted text with clickable links.
 */
public class HTMLTextView extends AppCompatTextView {

    public HTMLTextView(Context context) {
        this(context, null);
    }

    public HTMLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this movement method, link spans are drawn but tapping them does nothing.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    @SuppressWarnings("deprecation")
    public void setHtmlFormattedText(String html) {
        if (html == null) {
            setText("");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Legacy mode keeps the block spacing of the older overload.
            setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        } else {
            setText(Html.fromHtml(html));
        }
    }
}

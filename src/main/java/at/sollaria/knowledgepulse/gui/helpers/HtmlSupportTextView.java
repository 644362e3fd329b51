/*
 * A text view that treats every plain String passed to setText as HTML markup. Text that is
 * already styled, such as the result of fromHtml, is passed through as is.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that renders plain strings passed to setText as HTML. Spanned text is shown as is.
 */
public class HtmlSupportTextView extends AppCompatTextView {

    public HtmlSupportTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Only a String is parsed; any other CharSequence, including the Spanned that fromHtml
        // returns, goes straight to the parent, so text is never parsed twice.
        if (text instanceof String) {
            super.setText(fromHtml((String) text), type);
        } else {
            super.setText(text, type);
        }
    }

    @SuppressWarnings("deprecation")
    static CharSequence fromHtml(String html) {
        // From API 24 the mode flag is required; legacy mode is used there, and older versions use
        // the single-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}

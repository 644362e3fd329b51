package at.sollaria.knowledgepulse.rsa_legacy;

import android.content.Context;
import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import timber.log.Timber;

/**
 * Replaces Arabic letters by their contextual presentation forms (isolated, initial, medial,
 * final and lam-alef ligatures), so text shows joined even where a renderer does not shape it.
 */
public final class ArabicUtilities {

    private ArabicUtilities() {
    }

    /**
     * Reshapes the Arabic text of the view and lets its direction follow the text.
     */
    public static <T extends TextView> T getArabicEnabledTextView(Context context, T textView) {
        if (textView == null) {
            return null;
        }
        CharSequence text = textView.getText();
        if (text != null && containsArabic(text)) {
            textView.setText(reshape(text.toString()));
            textView.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
        }
        return textView;
    }

    /**
     * Reshapes the Arabic letters of an HTML (or plain) text; markup and other characters are
     * left as they are. Returns the input when it holds no Arabic.
     */
    public static String reshapeHtml(String html) {
        if (html == null || !containsArabic(html)) {
            return html;
        }
        return reshape(html);
    }

    private static String reshape(String text) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return text;
        }
        try {
            ArabicShaping shaping = new ArabicShaping(ArabicShaping.LETTERS_SHAPE
                    | ArabicShaping.LENGTH_GROW_SHRINK
                    | ArabicShaping.TEXT_DIRECTION_LOGICAL);
            return shaping.shape(text);
        } catch (ArabicShapingException e) {
            Timber.w(e, "Cannot reshape Arabic text");
            return text;
        }
    }

    private static boolean containsArabic(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= '\u0600' && c <= '\u06FF') || (c >= '\u0750' && c <= '\u077F')) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Picks a stable color for a text from a fixed table of ten colors, such as a course title in a
 * list.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.graphics.Color;

public final class FancyCourseListColorUtil {

    private static final int[] COLORS = {
            Color.rgb(0x1E, 0x88, 0xE5),
            Color.rgb(0x43, 0xA0, 0x47),
            Color.rgb(0xF4, 0x51, 0x1E),
            Color.rgb(0x8E, 0x24, 0xAA),
            Color.rgb(0x00, 0x89, 0x7B),
            Color.rgb(0xFB, 0x8C, 0x00),
            Color.rgb(0x39, 0x49, 0xAB),
            Color.rgb(0xD8, 0x1B, 0x60),
            Color.rgb(0x6D, 0x4C, 0x41),
            Color.rgb(0x54, 0x6E, 0x7A)
    };

    private FancyCourseListColorUtil() {
    }

    /**
     * The same text always maps to the same color; a null text gets the first one.
     */
    public static int getColor(String text) {
        if (text == null) {
            return COLORS[0];
        }
        // The remainder is taken before Math.abs, so it lies between -9 and 9 and the absolute
        // value is a valid index. For example, a hash of -23 gives -3, so index 3.
        return COLORS[Math.abs(text.hashCode() % COLORS.length)];
    }
}

/*
 * Tints an EditText's text cursor with one color. From API 29 on, the public cursor drawable is
 * mutated, tinted and set back; below that, reflection reads the cursor resource id from TextView,
 * loads that drawable, applies an SRC_IN color filter and writes it into the editor object. Any
 * failure is logged and leaves the cursor unchanged.
 */
package at.sollaria.knowledgepulse.skinning;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.lang.reflect.Field;

import timber.log.Timber;

/**
 * Tints the text cursor of an EditText.
 */
public final class CursorSkinningHelper {

    private CursorSkinningHelper() {
    }

    public static void setCursorColor(EditText editText, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Drawable cursor = editText.getTextCursorDrawable();
            if (cursor != null) {
                // mutate gives this view its own drawable state, so the tint does not reach other
                // views sharing the drawable.
                Drawable tinted = DrawableCompat.wrap(cursor.mutate());
                DrawableCompat.setTint(tinted, color);
                editText.setTextCursorDrawable(tinted);
            }
            return;
        }
        // Before API 29 the cursor drawable is only reachable through the TextView's editor.
        try {
            Field resField = TextView.class.getDeclaredField("mCursorDrawableRes");
            resField.setAccessible(true);
            int drawableResId = resField.getInt(editText);
            if (drawableResId == 0) {
                return;
            }
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(editText);

            Drawable drawable = ContextCompat.getDrawable(editText.getContext(), drawableResId);
            if (drawable == null || editor == null) {
                return;
            }
            drawable = drawable.mutate();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            Field cursorField = editor.getClass().getDeclaredField("mCursorDrawable");
            cursorField.setAccessible(true);
            // Both array slots get the same tinted drawable instance.
            cursorField.set(editor, new Drawable[]{drawable, drawable});
        } catch (Exception e) {
            Timber.w(e, "Cannot set cursor color");
        }
    }
}

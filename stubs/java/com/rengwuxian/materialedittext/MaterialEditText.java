// Stand-in for MaterialEditText (served only for the old support library): an AppCompat edit field whose
// underline takes the primary colour while focused and the underline colour otherwise, and whose hint
// (the helper text shown in the field) takes the helper text colour.
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.ViewCompat;

public class MaterialEditText extends AppCompatEditText {
    private int primaryColor;
    private int underlineColor;

    public MaterialEditText(Context context) {
        super(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHelperTextColor(int color) {
        setHintTextColor(color);
    }

    public void setPrimaryColor(int color) {
        primaryColor = color;
        updateUnderline();
    }

    public void setUnderlineColor(int color) {
        underlineColor = color;
        updateUnderline();
    }

    private void updateUnderline() {
        ViewCompat.setBackgroundTintList(this, new ColorStateList(
                new int[][]{{android.R.attr.state_focused}, {}},
                new int[]{primaryColor, underlineColor}));
    }
}

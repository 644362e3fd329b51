package at.sollaria.knowledgepulse.gui.iconbuttonbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Item of the icon button bar: an icon above a label. Subclasses set the label and supply the
 * icon through getSpecificImageOrStateList.
 */
public abstract class AbstractIconButton extends LinearLayout {

    protected final ImageView imageView;
    protected final TextView textView;

    /**
     * In legacy mode the button handles its own click; otherwise the screen does.
     */
    protected boolean legacyMode = true;

    public AbstractIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);

        imageView = new ImageView(context);
        imageView.setDuplicateParentStateEnabled(true);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setDuplicateParentStateEnabled(true);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Loads the icon again, for example after the skin changed.
     */
    public void refreshImageDrawable() {
        imageView.setImageDrawable(getSpecificImageOrStateList());
    }

    public boolean isLegacyMode() {
        return legacyMode;
    }

    public void setLegacyMode(boolean legacyMode) {
        this.legacyMode = legacyMode;
    }

    /**
     * @return the icon, a plain drawable or a state list
     */
    protected abstract Drawable getSpecificImageOrStateList();
}

/*
 * A button with the multimedia dialog title as its label and the skin's video icon in the
 * on-primary color. Clicks are left to the hosting screen, and the button fades while disabled.
 */
package at.sollaria.knowledgepulse.gui.iconbuttonbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconColorType;
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconKey;
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper;

/**
 * Icon bar item of the create-card screen; the screen attaches the click handler.
 */
public class MultimediaButton extends AbstractIconButton {

    public MultimediaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView.setText(R.string.CCard_AddMultimedaDialog_Title);
        // The icon must be loaded explicitly, because the base constructor only creates the empty
        // image view.
        refreshImageDrawable();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // 0.4 alpha marks the disabled state, and 1 restores it, replacing any alpha set from
        // outside.
        setAlpha(enabled ? 1f : 0.4f);
    }

    @Override
    protected Drawable getSpecificImageOrStateList() {
        // Asks the skinning helper each time, so reloading after a skin change shows the new icon.
        return NeoSkinningHelper.Companion.getInstance()
                .getNeoIcon(NeoIconKey.IC_VIDEO, NeoIconColorType.ON_PRIMARY)
                .getDrawable(getContext());
    }
}

/*
 * Icon-bar button for creating a card. Its label and icon are set at construction. In legacy mode
 * a tap runs an online check, whose result goes to a listener built from the hosting context.
 * prepareCreateCardButton is called later and only ever hides the button.
 */
package at.sollaria.knowledgepulse.gui.iconbuttonbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.gui.tasks.CheckOnlineStateTask;
import at.sollaria.knowledgepulse.gui.tasks.OpenCreateCardIfOnlineListener;
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconColorType;
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconKey;
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper;

import timber.log.Timber;

public class CreateCardButton extends AbstractIconButton {

    public CreateCardButton(final Context context, AttributeSet attrs) {
        super(context, attrs);

        textView.setText(R.string.buttonBarCreateCard);

        refreshImageDrawable();

        if (legacyMode) {
            // The context is cast to Activity only when the button is tapped, so a context that is
            // not an Activity fails then, not at construction. With a null exception handler, a
            // failed check falls through to the base task's error dialog.
            this.setOnClickListener(view -> new CheckOnlineStateTask(new OpenCreateCardIfOnlineListener((Activity) context), null).execute());
        }
    }

    public void prepareCreateCardButton(Boolean startable) {
        // startable is unboxed, so it must not be null. False logs an error and sets the button
        // GONE. True leaves the current visibility unchanged.
        if (!startable) {
            Timber.tag(CreateCardButton.class.getSimpleName()).e("Should not be startable like this");
            setVisibility(View.GONE);
        }
    }

    @Override
    protected Drawable getSpecificImageOrStateList() {
        return NeoSkinningHelper.Companion.getInstance()
                .getNeoIcon(NeoIconKey.IC_BB_CREATE_CARD, NeoIconColorType.ON_PRIMARY)
                .getDrawable(getContext());
    }
}

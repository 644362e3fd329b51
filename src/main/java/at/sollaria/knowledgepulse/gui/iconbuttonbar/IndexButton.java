/*
 * Icon-bar button that starts the index screen when tapped. Unlike the search and create-card
 * buttons, its click handler is installed whatever the legacy mode. prepareIndexButton only
 * decides whether the button stays visible.
 */
package at.sollaria.knowledgepulse.gui.iconbuttonbar;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.gui.IndexScreen;
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconColorType;
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconKey;
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper;

import timber.log.Timber;

/**
 * Item of the IconButtonBar to navigate to the Index.
 */
public class IndexButton extends AbstractIconButton {

    public IndexButton(final Context context, AttributeSet attrs) {
        super(context, attrs);

        textView.setText(R.string.buttonBarIndex);

        refreshImageDrawable();

        // Builds an explicit intent for the index screen with no extras and starts it from the
        // context given to the constructor.
        this.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setClass(context, IndexScreen.class);
            context.startActivity(intent);
        });
    }

    public void prepareIndexButton(Boolean startable) {
        // False logs an error and sets the button GONE. True leaves the current visibility as it
        // is, and a null value fails when it is unboxed.
        if (!startable) {
            Timber.tag(IndexButton.class.getSimpleName()).e("Should not be startable like this");
            setVisibility(View.GONE);
        }
    }

    @Override
    protected Drawable getSpecificImageOrStateList() {
        // The icon comes from the skinning helper's singleton, keyed by the index icon in the
        // on-primary colour. It is resolved against this view's context each time it is requested.
        return NeoSkinningHelper.Companion.getInstance()
                .getNeoIcon(NeoIconKey.IC_BB_INDEX, NeoIconColorType.ON_PRIMARY)
                .getDrawable(getContext());
    }
}

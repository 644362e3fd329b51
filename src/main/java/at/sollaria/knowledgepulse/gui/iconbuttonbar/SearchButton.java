/*
 * Icon-bar button for the search screen. Its click handler exists only in legacy mode, so
 * otherwise a tap does nothing unless other code sets a listener. The icon is set before the
 * label, and the label is a fixed literal rather than a resource.
 */
package at.sollaria.knowledgepulse.gui.iconbuttonbar;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import at.sollaria.knowledgepulse.gui.SearchScreen;
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconColorType;
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconKey;
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper;

import timber.log.Timber;

public class SearchButton extends AbstractIconButton {

    public SearchButton(final Context context, AttributeSet attrs) {
        super(context, attrs);

        refreshImageDrawable();

        textView.setText("Search");//TODO: use id

        if (legacyMode) {
            // Starts the search screen with an explicit intent that carries no extras, using the
            // context given to the constructor.
            this.setOnClickListener(view -> {
                Intent intent = new Intent();
                intent.setClass(context, SearchScreen.class);
                context.startActivity(intent);
            });
        }
    }

    public void prepareSearchButton(Boolean startable) {
        // startable must be non-null because it is unboxed. False logs through Timber's default
        // tag and sets the button GONE.
        if (!startable) {
            Timber.e("Should not be startable like this");
            setVisibility(View.GONE);
        }
    }

    @Override
    protected Drawable getSpecificImageOrStateList() {
        return NeoSkinningHelper.Companion.getInstance()
                .getNeoIcon(NeoIconKey.IC_BB_SEARCH, NeoIconColorType.ON_PRIMARY)
                .getDrawable(getContext());
    }
}

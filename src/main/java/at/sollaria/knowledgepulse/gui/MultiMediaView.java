/*
 * Lets callers set visibility and show a drawable together with its multimedia on an implementing
 * view.
 */
package at.sollaria.knowledgepulse.gui;

import android.graphics.drawable.Drawable;

import at.sollaria.knowledgepulse.common.Multimedia;

public interface MultiMediaView {
    void setVisibility(int visibility);

    void setImageDrawable(Drawable drawable, Multimedia multimedia);
}

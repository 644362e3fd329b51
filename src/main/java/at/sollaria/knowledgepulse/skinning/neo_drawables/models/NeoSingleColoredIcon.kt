/*
 * Paints one resource tinted with the on-ground color only and ignores the ground color. mutate()
 * keeps the tint from leaking into other drawables loaded from the same resource.
 */
package at.sollaria.knowledgepulse.skinning.neo_drawables.models

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.DrawableCompat

class NeoSingleColoredIcon(colorType: NeoIconColorType,
                           @DrawableRes private val iconResId: Int) : NeoColoredIcon(colorType) {

    override fun paintSpecificDrawable(context: Context, groundColor: Int, onGroundColor: Int): Drawable {
        val drawable = DrawableCompat.wrap(context.resources.getDrawable(iconResId).mutate())
        DrawableCompat.setTint(drawable, onGroundColor)
        return drawable
    }
}

/*
 * Paints a two-layer icon: the ground resource, tinted with the ground color, sits at index 0
 * beneath the on-ground resource, tinted with the on-ground color. Both drawables are mutated
 * before tinting so that other uses of the same resource keep their colors. Tinting after building
 * the LayerDrawable works because the layers are these same instances.
 */
package at.sollaria.knowledgepulse.skinning.neo_drawables.models

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.DrawableCompat

class NeoMultiColoredIcon(colorType: NeoIconColorType,
                          @DrawableRes private val iconOnGroundResId: Int,
                          @DrawableRes private val iconGroundResId: Int): NeoColoredIcon(colorType) {

    override fun paintSpecificDrawable(context: Context, groundColor: Int, onGroundColor: Int): Drawable {
        val groundDrawable = DrawableCompat.wrap(context.resources.getDrawable(iconGroundResId).mutate())
        val onGroundDrawable = DrawableCompat.wrap(context.resources.getDrawable(iconOnGroundResId).mutate())
        val layerDrawable = LayerDrawable(arrayOf(groundDrawable, onGroundDrawable))

        DrawableCompat.setTint(groundDrawable, groundColor)
        DrawableCompat.setTint(onGroundDrawable, onGroundColor)
        return layerDrawable
    }
}

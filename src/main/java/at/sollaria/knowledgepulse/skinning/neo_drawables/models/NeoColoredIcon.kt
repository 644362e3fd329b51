/*
 * Base for themed icons that resolve a pair of skin colors from their color type and paint a
 * Drawable once, caching it. getDrawable prepares the icon on first use. prepare maps colorType to
 * a ground ColorKey and an on-ground ColorKey, resolves both through NeoSkinningHelper, and passes
 * the two integers to the subclass's paintSpecificDrawable. The companion exposes the same mapping
 * to callers that need the raw colors.
 */
package at.sollaria.knowledgepulse.skinning.neo_drawables.models

import android.content.Context
import android.graphics.drawable.Drawable
import at.sollaria.knowledgepulse.skinning.neolight.ColorKey
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper
import timber.log.Timber

abstract class NeoColoredIcon (val colorType: NeoIconColorType) {
    private var isPrepared = false
    /**
     * Set only by prepare; if it was never assigned, reading it in getDrawable throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var drawable: Drawable

    fun prepare(context: Context) {
        Timber.d("Prepare icon")
        val groundKey = chooseGroundColor(colorType)
        val onGroundKey = chooseOnGroundColor(colorType)
        val groundColorResource = NeoSkinningHelper.getInstance().getFallbackIntegerResource(groundKey)
        val onGroundColorResource = NeoSkinningHelper.getInstance().getFallbackIntegerResource(onGroundKey)

        // Both lookups must resolve. Otherwise nothing is painted and isPrepared stays false, so
        // the next getDrawable call tries again.
        if(groundColorResource != null && onGroundColorResource != null) {
            drawable = paintSpecificDrawable(context, groundColorResource, onGroundColorResource)
            isPrepared = true
        }
    }

    protected abstract fun paintSpecificDrawable(
        context: Context,
        groundColor: Int,
        onGroundColor: Int
    ): Drawable

    /**
     * After a successful prepare, the same Drawable instance is returned every time, even if the
     * skin colors change later.
     */
    fun getDrawable(context: Context): Drawable {
        if (!isPrepared) {
            prepare(context)
        }
        return drawable
    }

    override fun toString(): String {
        return colorType.toString()
    }

    companion object {
        /**
         * The two mappings mirror each other for the paired types: PRIMARY paints
         * NEO_PRIMARY_COLOR on an NEO_ON_PRIMARY_COLOR ground, and ON_PRIMARY swaps them.
         * DARK_GREY paints dark grey on the background color. Neither when has an else, so a new
         * NeoIconColorType will not compile until both functions cover it.
         */
        private fun chooseOnGroundColor(colorType: NeoIconColorType): ColorKey {
            return when (colorType) {
                NeoIconColorType.PRIMARY -> ColorKey.NEO_PRIMARY_COLOR
                NeoIconColorType.ON_PRIMARY -> ColorKey.NEO_ON_PRIMARY_COLOR
                NeoIconColorType.SECONDARY -> ColorKey.NEO_SECONDARY_COLOR
                NeoIconColorType.ON_SECONDARY -> ColorKey.NEO_ON_SECONDARY_COLOR
                NeoIconColorType.WHITE -> ColorKey.NEO_BACKGROUND_COLOR
                NeoIconColorType.BLACK -> ColorKey.NEO_FOREGROUND_COLOR
                NeoIconColorType.DARK_GREY -> ColorKey.NEO_DARK_GREY
                NeoIconColorType.COCKPIT -> ColorKey.NEO_COCKPIT_ICON_COLOR
                NeoIconColorType.LAUNCH -> ColorKey.NEO_LAUNCH_ICON_COLOR
            }
        }

        private fun chooseGroundColor(colorType: NeoIconColorType): ColorKey {
            return when (colorType) {
                NeoIconColorType.PRIMARY -> ColorKey.NEO_ON_PRIMARY_COLOR
                NeoIconColorType.ON_PRIMARY -> ColorKey.NEO_PRIMARY_COLOR
                NeoIconColorType.SECONDARY -> ColorKey.NEO_ON_SECONDARY_COLOR
                NeoIconColorType.ON_SECONDARY -> ColorKey.NEO_SECONDARY_COLOR
                NeoIconColorType.WHITE -> ColorKey.NEO_FOREGROUND_COLOR
                NeoIconColorType.BLACK -> ColorKey.NEO_BACKGROUND_COLOR
                NeoIconColorType.DARK_GREY -> ColorKey.NEO_BACKGROUND_COLOR
                NeoIconColorType.COCKPIT -> ColorKey.NEO_COCKPIT_BG_COLOR
                NeoIconColorType.LAUNCH -> ColorKey.NEO_LAUNCH_BG_COLOR
            }
        }

        fun getOnGroundColor(colorType: NeoIconColorType): Int? {
            return NeoSkinningHelper.getInstance().getFallbackIntegerResource(chooseOnGroundColor(colorType))
        }

        fun getGroundColor(colorType: NeoIconColorType): Int? {
            return NeoSkinningHelper.getInstance().getFallbackIntegerResource(chooseGroundColor(colorType))
        }
    }
}

/*
 * Applies the active skin's colors to answer rows: buttons get a tint list, indicators a
 * background color. Each color is looked up from NeoSkinningHelper by key. If the lookup returns
 * null or throws, a fixed fallback color is used, so a missing skin entry does not stop the
 * styling. One shared instance is created lazily and reached through getInstance.
 */
package at.sollaria.knowledgepulse.feature.cards.card_interactions

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.CompoundButton
import androidx.core.widget.CompoundButtonCompat
import at.sollaria.knowledgepulse.skinning.neolight.ColorKey
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper
import timber.log.Timber

/**
 * Colors answer buttons and correctness indicators with the colors of the active skin.
 */
class AnswerItemViewStyler private constructor() {

    /**
     * A selected answer button gets the secondary color.
     */
    fun styleButtonTrue(button: CompoundButton?) {
        if (button == null) return
        tintButton(button, skinColor(ColorKey.NEO_SECONDARY_COLOR, FALLBACK_SELECTED))
    }

    /**
     * An unselected answer button gets dark grey.
     */
    fun styleButtonNeutral(button: CompoundButton?) {
        if (button == null) return
        tintButton(button, skinColor(ColorKey.NEO_DARK_GREY, FALLBACK_NEUTRAL))
    }

    fun styleIndicatorTrue(indicator: View?) {
        indicator?.setBackgroundColor(skinColor(ColorKey.NEO_SOLUTION_CORRECT, FALLBACK_CORRECT))
    }

    fun styleIndicatorFalse(indicator: View?) {
        indicator?.setBackgroundColor(skinColor(ColorKey.NEO_SOLUTION_WRONG, FALLBACK_WRONG))
    }

    private fun tintButton(button: CompoundButton, color: Int) {
        // ColorStateList.valueOf uses one color for every button state, so the checked, unchecked
        // and disabled states share the hue.
        CompoundButtonCompat.setButtonTintList(button, ColorStateList.valueOf(color))
    }

    private fun skinColor(key: ColorKey, fallback: Int): Int {
        return try {
            // The elvis operator covers a null lookup and the catch covers an exception; both
            // yield the fallback.
            NeoSkinningHelper.getInstance().getFallbackIntegerResource(key) ?: fallback
        } catch (e: Exception) {
            Timber.w(e, "No skin color for $key")
            fallback
        }
    }

    companion object {
        /**
         * These colors are used only when the skin gives no value for a key.
         */
        private val FALLBACK_SELECTED = Color.parseColor("#FF8F00")
        private val FALLBACK_NEUTRAL = Color.parseColor("#616161")
        private val FALLBACK_CORRECT = Color.parseColor("#43A047")
        private val FALLBACK_WRONG = Color.parseColor("#E53935")

        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls still create a
         * single instance.
         */
        private val sharedInstance: AnswerItemViewStyler by lazy { AnswerItemViewStyler() }

        @JvmStatic
        fun getInstance(): AnswerItemViewStyler = sharedInstance
    }
}

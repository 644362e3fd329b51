package at.sollaria.knowledgepulse.feature.cards.card_interactions

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import android.widget.RadioButton

/**
 * Answer of a single select card, shown with a radio button.
 */
class MCSSItemView(context: Context, attrs: AttributeSet?) : AnswerItemView(context, attrs) {
    override fun createButton(context: Context): CompoundButton = RadioButton(context)

    /**
     * Clears the selection shown, without notifying the listener.
     */
    fun uncheck() {
        setCheckedSilently(false)
    }
}

package at.sollaria.knowledgepulse.feature.cards.card_interactions

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.CompoundButton

/**
 * Answer of a multiple select card, shown with a check box.
 */
class MCMSItemView(context: Context, attrs: AttributeSet?) : AnswerItemView(context, attrs) {
    override fun createButton(context: Context): CompoundButton = CheckBox(context)
}

/*
 * Draws one row of an ordering question: the answer text, a result indicator, a correct-position
 * label and a drag handle. The layout is inflated into this LinearLayout and its children are
 * looked up once. refreshState first resets visibility, because rows are recycled. For finished
 * states it then styles the indicator by evaluation, shows the 1-based correct position and hides
 * the handle. Unfinished rows show only the text and the handle.
 */
package at.sollaria.knowledgepulse.feature.cards.card_interactions

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import at.sollaria.knowledgepulse.R
import at.sollaria.knowledgepulse.feature.cards.model.OrderedAnswerState

import timber.log.Timber

class OrderItemView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {
    private var indicatorView: View? = null
    private var textView: TextView? = null
    private var correctIndexView: TextView? = null
    private var dragHandleView: ImageView? = null

    init {
        // Inflating first attaches the children, which createViews then looks up.
        inflate(context, R.layout.view_neo_cards_order_item, this)
        createViews()
    }

    fun createViews() {
        // Runs from init before the row has a parent, so rootView is this row itself.
        indicatorView = rootView.findViewById(R.id.indicatorView)
        textView = rootView.findViewById(R.id.orderAnswerText)
        correctIndexView = rootView.findViewById(R.id.correctIndex)
        dragHandleView = rootView.findViewById(R.id.orderAnswerDragIcon)
    }

    fun refreshState(orderAnswerState: OrderedAnswerState) {
        textView?.text = orderAnswerState.text

        // Rows are recycled, so indicator and index are hidden and the drag handle shown first,
        // not left over from the previous state.
        indicatorView?.visibility = View.GONE
        correctIndexView?.visibility = View.GONE
        dragHandleView?.visibility = View.VISIBLE

        // Unfinished states keep the reset look: text plus drag handle.
        if (orderAnswerState.isFinished) {
            val evaluation = orderAnswerState.answerEvaluation
            Timber.d("OrderAnswerState.Type evaluation: $evaluation")
            when (evaluation) {
                // Returning early leaves the index hidden and the handle visible, as after the
                // reset.
                OrderedAnswerState.Evaluation.NOTHING_YET -> {
                    Timber.w("OrderAnswerState is marked as finished but has no evaluation.")
                    return
                }

                OrderedAnswerState.Evaluation.ORDERED_CORRECTLY -> {
                    AnswerItemViewStyler.getInstance().styleIndicatorTrue(indicatorView)
                    indicatorView?.visibility = View.VISIBLE
                }

                OrderedAnswerState.Evaluation.ORDERED_INCORRECTLY -> {
                    AnswerItemViewStyler.getInstance().styleIndicatorFalse(indicatorView)
                    indicatorView?.visibility = View.VISIBLE
                }

                else -> Unit
            }

            correctIndexView?.visibility = View.VISIBLE
            // The stored index is zero-based, so an index of 2 shows "3.".
            correctIndexView?.setText((orderAnswerState.index + 1).toString() + ".")

            // remove dragIcon
            dragHandleView?.visibility = View.GONE
        }
    }
}

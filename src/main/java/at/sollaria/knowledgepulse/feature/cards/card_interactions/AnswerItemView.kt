/*
 * Builds one answer row in code: a hidden indicator strip, then a check button supplied by the
 * subclass, then a weighted text that takes the remaining width. User toggles restyle the button
 * and are forwarded to the one registered listener. refreshState pushes an AnswerState into the
 * row through setCheckedSilently, which detaches that listener so applying the state triggers no
 * callback. All colors come from the shared AnswerItemViewStyler.
 */
package at.sollaria.knowledgepulse.feature.cards.card_interactions

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import at.sollaria.knowledgepulse.feature.cards.model.AnswerState

/**
 * One answer of a multiple choice card: a check button, the answer text and, once the card is
 * evaluated, a bar that shows whether this answer was handled correctly.
 */
abstract class AnswerItemView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    protected val button: CompoundButton
    private val textView: TextView
    private val indicatorView: View
    private var listener: CompoundButton.OnCheckedChangeListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = dp(8f)
        // There is no left padding, so the indicator strip sits flush at the left edge.
        setPadding(0, padding, padding, padding)

        indicatorView = View(context)
        // INVISIBLE rather than GONE keeps the 4dp strip's space, so the row does not shift when
        // the result appears.
        indicatorView.visibility = View.INVISIBLE
        addView(indicatorView, LayoutParams(dp(4f), LayoutParams.MATCH_PARENT))

        // createButton is abstract and called during init, before the subclass's own properties
        // are initialised. The shown overrides use only the context parameter.
        button = createButton(context)
        val buttonParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        buttonParams.leftMargin = padding
        addView(button, buttonParams)

        textView = TextView(context)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        // Width 0 with weight 1 lets the text fill whatever the indicator and button leave.
        val textParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
        textParams.leftMargin = padding
        addView(textView, textParams)

        // Fires for user toggles and programmatic changes alike. setCheckedSilently relies on
        // clearing listener, so that only the styling runs.
        button.setOnCheckedChangeListener { buttonView, isChecked ->
            styleButton(isChecked)
            listener?.onCheckedChanged(buttonView, isChecked)
        }
        // a click on the text acts like a click on the button
        setOnClickListener {
            // An evaluated answer has a disabled button, so row clicks are ignored; refreshState
            // also turns off the row's clickability.
            if (button.isEnabled) {
                button.toggle()
            }
        }
    }

    protected abstract fun createButton(context: Context): CompoundButton

    fun setListener(listener: CompoundButton.OnCheckedChangeListener?) {
        this.listener = listener
    }

    /**
     * Shows the answer text and selection of the state; an evaluated answer can no longer be
     * changed and shows its correctness.
     */
    @Suppress("DEPRECATION")
    fun refreshState(answerState: AnswerState) {
        textView.text = Html.fromHtml(answerState.text)
        setCheckedSilently(answerState.isSelected)

        // An answer is finished only when the card is finished and the answer has an effect other
        // than NOTHING_YET. For example, a finished card whose answer is still NOTHING_YET stays
        // editable and shows no indicator.
        val finished = answerState.isFinished && answerState.effect != AnswerState.Type.NOTHING_YET
        button.isEnabled = !finished
        isClickable = !finished
        if (finished) {
            if (answerState.effect.isCorrect) {
                AnswerItemViewStyler.getInstance().styleIndicatorTrue(indicatorView)
            } else {
                AnswerItemViewStyler.getInstance().styleIndicatorFalse(indicatorView)
            }
            indicatorView.visibility = View.VISIBLE
        } else {
            indicatorView.visibility = View.INVISIBLE
        }
    }

    /**
     * Changes the button without notifying the listener.
     */
    protected fun setCheckedSilently(checked: Boolean) {
        // The listener is saved and restored around the change, so a listener set earlier
        // survives. The button's own callback still styles, but finds no listener to forward to.
        val oldListener = listener
        listener = null
        button.isChecked = checked
        listener = oldListener
        // Styled again explicitly, since setting an unchanged checked value fires no change
        // callback.
        styleButton(checked)
    }

    private fun styleButton(checked: Boolean) {
        if (checked) {
            AnswerItemViewStyler.getInstance().styleButtonTrue(button)
        } else {
            AnswerItemViewStyler.getInstance().styleButtonNeutral(button)
        }
    }

    private fun dp(value: Float): Int {
        // Converts dp to pixels and truncates; for example, 8dp at density 2.0 gives 16.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()
    }
}

/*
 * Draws the view's text centered with a horizontal rule on each side at half the height, leaving a
 * gap of the padding dimension between each rule and the text. Each rule uses the text paint's
 * color and the divider-height stroke, both applied again on every draw.
 */
package at.sollaria.knowledgepulse.gui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView

import at.sollaria.knowledgepulse.R

class CenterLineTextView : AppCompatTextView {

    /**
     * In the layout editor no resources are read, so stroke and padding stay 0 and no gap is left.
     */
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        if (isInEditMode.not()) {
            gravity = Gravity.CENTER
            mStroke = resources.getDimensionPixelSize(R.dimen.divider_height).toFloat()
            mPadding = resources.getDimensionPixelSize(R.dimen.default_padding)
        }
    }

    constructor(context: Context) : this(context, null)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        mPaint.strokeWidth = this.mStroke
        mPaint.color = paint.color

        paint.getTextBounds(text.toString(), 0, text.length, mBounds)

        // mBounds.right serves as the text width: with width 300, right 100 and padding 8, the
        // left rule spans 0 to 92 and the right rule 208 to 300.
        canvas.drawLine(0f, height / 2f,
                (width - mBounds.right) / 2f - mPadding, height / 2f, mPaint)
        canvas.drawLine((width + mBounds.right) / 2f + mPadding, height / 2f,
                width.toFloat(), height / 2f, mPaint)
    }

    private val mBounds = Rect()
    private val mPaint = Paint()
    private var mStroke: Float = 0f
    private var mPadding: Int = 0
}

/*
 * Shows one bar of a bucket statistic: a colored bucket whose height grows to a fraction of 100dp,
 * with a count above it and a label below it. Callers set label and count, then call
 * configureAnimation to store the fraction, fill the texts, widen and color the bucket.
 * startAnimation then places the views at their start positions and animates them. It uses the
 * percent left by the last configureAnimation, or 0.01 if that was never called.
 */
package at.sollaria.knowledgepulse.gui.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import at.sollaria.knowledgepulse.R
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper

import timber.log.Timber

class NeoInterventionBucketStatisticItem : FrameLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_neo_bucket_statistic_item, this, true)
        txtCount = rootView.findViewById(R.id.txtCount)
        txtLabel = rootView.findViewById(R.id.txtLabel)
        viewBucket = rootView.findViewById(R.id.viewBucket)
        // This runs after the property initializers, so maxHeightPx and fontSizePx are already
        // set, giving labelY = 100dp × 1.2 + 14dp = 134dp.
        labelY = maxHeightPx * 1.2f + fontSizePx
    }

    var label: String = ""
    var count: Int = 0
    private var percent: Float = 0.01f

    private val delayParam: Long = 300L
    private val durationParam: Long = 700L

    private val dpToPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f,
            resources.displayMetrics)
    private val maxHeightPx: Float = dpToPx * 100f
    private val fontSizePx: Float = dpToPx * 14
    private val paddingTopFix: Float = dpToPx * 25f

    private val txtCount: TextView
    private val txtLabel: TextView
    private val viewBucket: View
    private val labelY: Float

    fun startAnimation() {
        // The bucket never drops below 1dp. With dpToPx 2 and percent 0.5: height 100, diffHeight
        // 100, scaledTop 50 + 100 − 50 = 100, startY 200 − 2 − 50 = 148, textTop 100 + 56 − 50 =
        // 106, countY max(148, 228) − 50 = 178.
        val height = kotlin.math.max(maxHeightPx * percent, dpToPx)
        val diffHeight = (maxHeightPx - height)
        val scaledTop = (diffHeight / 2f) + (maxHeightPx / 2f) - paddingTopFix
        val startY: Float = (maxHeightPx - dpToPx * 1f) - paddingTopFix

        val textTop = kotlin.math.max(0f, diffHeight + (2 * fontSizePx).toInt() - paddingTopFix)
        val countY = kotlin.math.max(startY, maxHeightPx + fontSizePx * 1f) - paddingTopFix

        Timber.i(
                "Start animation: scale:$percent, height:$height, diffHeight:$diffHeight, scaledTop:$scaledTop, textTop:$textTop, startY:$startY")

        viewBucket.y = startY
        txtCount.y = countY
        txtLabel.y = labelY - paddingTopFix

        // The start scale is 1/100 at any density, so the bucket grows from nearly flat up to
        // percent.
        viewBucket.scaleY = dpToPx / maxHeightPx

        // The label moves down by paddingTopFix back to labelY in 50ms after a 150ms delay,
        // finishing before the bucket starts at 300ms.
        txtLabel.animate().y(labelY).setInterpolator(AccelerateDecelerateInterpolator())
                .setDuration(durationParam / 14).setStartDelay(delayParam / 2).start()
        viewBucket.animate().y(scaledTop).setInterpolator(AccelerateDecelerateInterpolator())
                .setDuration(durationParam).setStartDelay(delayParam).start()

        // This uses the same 700ms duration and 300ms delay as the y animation, so height and
        // position change together.
        viewBucket.animate().scaleY(percent).setInterpolator(AccelerateDecelerateInterpolator())
                .setDuration(durationParam).setStartDelay(delayParam).start()
        txtCount.animate().y(textTop).setInterpolator(AccelerateDecelerateInterpolator())
                .setDuration(durationParam).setStartDelay(delayParam).start()
    }

    fun configureAnimation(scale: Float, newWidth: Int) {
        percent = scale

        txtLabel.text = label
        txtCount.text = count.toString()

        txtLabel.y = labelY

        val currentWidth = 50f
        // newWidth is divided by a fixed 50, so newWidth 80 gives scaleX 1.6. A
        // ViewPropertyAnimator starts on its own, so no start() is needed.
        val newScale = newWidth / currentWidth

        viewBucket.animate().scaleX(newScale)
        Timber.i("currentWidth: $currentWidth, newWidth:${newWidth}, scale: $newScale")

        // The !! throws if the skinning helper has no progress color.
        viewBucket.setBackgroundColor(
                NeoSkinningHelper.getInstance().getProgressBarProgressColor()!!
        )
    }
}

/*
 * Builds one course tile in code: a header frame with a center-cropped image 120 dp high, a title
 * of at most two lines, and a row with a progress bar and a percentage label. The init block
 * attaches the children once. refreshForCourse then rewrites every child that depends on the
 * course, so a recycled tile can be rebound to another course.
 */
package at.sollaria.knowledgepulse.gui.widgets

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import at.sollaria.knowledgepulse.common.Course
import at.sollaria.knowledgepulse.gui.helpers.FancyCourseListColorUtil

/**
 * Tile of one course: the header image (or a color derived from the title when there is none),
 * the title and the learning progress.
 */
class NeoCourseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val headerContainer: FrameLayout
    private val headerImage: ImageView
    private val titleView: TextView
    private val progressBar: ProgressBar
    private val progressText: TextView

    init {
        orientation = VERTICAL
        layoutTransition = LayoutTransition()
        isClickable = true

        val padding = dp(8)

        headerContainer = FrameLayout(context)
        headerImage = ImageView(context)
        headerImage.scaleType = ImageView.ScaleType.CENTER_CROP
        headerImage.adjustViewBounds = true
        // The frame takes its height from this fixed-height image, so the header keeps its size
        // whether it shows a picture or only a color.
        headerContainer.addView(
            headerImage,
            FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(120))
        )
        addView(headerContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        titleView = TextView(context)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        titleView.maxLines = 2
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.setPadding(padding, padding, padding, 0)
        addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        val progressRow = LinearLayout(context)
        progressRow.orientation = HORIZONTAL
        progressRow.gravity = Gravity.CENTER_VERTICAL
        progressRow.setPadding(padding, padding / 2, padding, padding)

        progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
        progressBar.max = 100
        // With zero width and weight 1, the bar takes all the width that the label leaves free.
        progressRow.addView(progressBar, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

        progressText = TextView(context)
        progressText.setPadding(padding, 0, 0, 0)
        progressRow.addView(progressText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        addView(progressRow, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun refreshForCourse(course: Course, image: Bitmap?) {
        titleView.text = course.title

        if (image != null) {
            headerImage.setImageBitmap(image)
            headerImage.visibility = View.VISIBLE
            // Clears a title color left over from an earlier course bound to this tile without a
            // picture; 0 is fully transparent.
            headerContainer.setBackgroundColor(0)
        } else {
            headerImage.setImageDrawable(null)
            // INVISIBLE rather than GONE keeps the 120 dp of space, which the title color then
            // fills.
            headerImage.visibility = View.INVISIBLE
            headerContainer.setBackgroundColor(FancyCourseListColorUtil.getColor(course.title))
        }

        val progress = course.calculateProgress()
        // Only a progress in (0, 1] is shown. For example, 0.375 becomes 37.5, is truncated to 37
        // and shows as 37%. Null, 0, negative values and values above 1 all give 0%.
        if (progress != null && progress > 0 && progress <= 1) {
            val percent = (progress * 100).toInt()
            progressBar.progress = percent
            progressText.text = "$percent%"
        } else {
            progressBar.progress = 0
            progressText.text = "0%"
        }
    }

    /**
     * Truncates toward zero: with a density of 1.33, dp(8) is 10.64 and becomes 10.
     */
    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
}

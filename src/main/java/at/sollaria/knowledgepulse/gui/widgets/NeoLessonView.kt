/*
 * Shows one lesson row: a title, an optional 1-based position badge, and either a progress bar or
 * a test status icon. The layout is inflated and the progress bar skinned once, at construction.
 * refreshForLesson can then rebind the same row repeatedly, because it sets the badge, progress
 * bar and status icon visibility in every branch for both kinds of lesson.
 */
package at.sollaria.knowledgepulse.gui.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import at.sollaria.knowledgepulse.R
import at.sollaria.knowledgepulse.common.Lesson
import at.sollaria.knowledgepulse.common.Progress
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconColorType
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper

import com.google.android.material.chip.Chip

class NeoLessonView(context: Context, attrs: AttributeSet?) :
        FrameLayout(context, attrs) {

    private var root: ViewGroup
    private var lessonRowBadge: Chip
    private var lessonTitle: AppCompatTextView
    private var lessonProgress: ProgressBar
    private var lessonTestPercent: AppCompatTextView
    private var lessonTestStatus: AppCompatImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_neo_lessonitem, this, true)
        root = findViewById(R.id.neoLessonItem)
        lessonRowBadge = findViewById(R.id.lessonRowBadge)
        lessonTitle = findViewById(R.id.lessonTitle)
        lessonProgress = findViewById(R.id.lessonProgress)
        lessonTestPercent = findViewById(R.id.lessonTestPercent)
        lessonTestStatus = findViewById(R.id.lessonTestStatus)
        NeoSkinningHelper.getInstance().skinNeoProgressBar(lessonProgress)
    }

    /**
     * Percent is completion × 100 truncated, so 0.456 gives 45. A lesson without progress falls
     * back to a default Progress(). The percent text is written for both kinds of lesson, but its
     * visibility is not changed here.
     */
    fun refreshForLesson(lesson: Lesson, position: Int?) {
        // title
        lessonTitle.text = lesson.title

        // progress
        (lesson.progress ?: Progress()).let { progress ->
            val percent = (progress.completion * 100).toInt()
            lessonProgress.progress = percent
            lessonTestPercent.text = "$percent"

            // badge
            if (position == null) {
                lessonRowBadge.visibility = GONE
            }
            else {
                // position is 0-based, so position 0 shows badge 1.
                lessonRowBadge.text = "${position + 1}"
                lessonRowBadge.visibility = VISIBLE
            }

            // Test lessons never show the progress bar. The status icon is hidden first and shown
            // only once the test is finished, with a dark-grey check icon.
            if (lesson.isTestStrategy) {
                // test progress
                lessonProgress.visibility = GONE
                lessonTestStatus.visibility = GONE
                if (lesson.isTestFinished) {
                    lessonTestStatus.visibility = VISIBLE
                    val testFinished = lesson.isTestFinished
                    val repeats = lesson.testHasRepeatsLeft() > 0

                    if (testFinished) {
                        lessonTestStatus.setImageDrawable(
                                NeoSkinningHelper.getInstance().getColoredIconDrawable(context,
                                        R.drawable.ic_neo_check_circle_black_48dp,
                                        NeoIconColorType.DARK_GREY)
                        )
                    }
                    else if (repeats) {
                        val drawable: Drawable? = context.getDrawable(R.drawable.ic_neo_replay_black_48dp)
                        lessonTestStatus.setImageDrawable(drawable)
                    }
                }

            }
            else {
                // normal lesson, no test flavor
                lessonTestStatus.visibility = GONE
                // Normal lessons show the bar only once some progress exists. A completion below
                // 0.01 truncates to 0 and hides it.
                if (percent <= 0) {
                    lessonProgress.visibility = GONE
                }
                else {
                    lessonProgress.visibility = VISIBLE
                }
            }
        }
    }

    /**
     * The listener is set on the inflated inner item as well as on this view, so taps that the
     * inner root handles also reach the caller.
     */
    override fun setOnClickListener(clickListener: View.OnClickListener?) {
        super.setOnClickListener(clickListener)
        root.setOnClickListener(clickListener)
    }
}

/*
 * Holds one lesson's data together with its cards, media and progress, and interprets its strategy
 * string. From that string it tells which family of learning strategy the lesson belongs to, how
 * many recalls that strategy needs, and whether the lesson or its test counts as finished.
 * Strategy names are compared ignoring case, and completion is read from progress with a small
 * tolerance.
 */
package at.sollaria.knowledgepulse.common

import at.sollaria.knowledgepulse.business.model.domain.KFoxBaseModel
import at.sollaria.knowledgepulse.helpers.LessonUtil
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

class Lesson : KFoxBaseModel(), Serializable {

    var courseId: Long? = null
    var title: String = ""
    @SerializedName("description")
    var description: String = ""
    var organizationId: Long? = null
    var lastEdit: Date? = null
    var priority: Int = 0
    var strategy: String? = null
    var introduction: String = ""
    var timeLimit: Long = 0
    var threshold: Double = 0.0
    var numberOfCards: Int = 0
    var numberOfRepeats: Int = 0

    var numberOfRecalls: Int = 0
    var xmlOrder: Int = 0
    /**
     * This is null when there is no progress yet. Completion checks then treat the lesson as 0.0
     * complete, and testHasRepeatsLeft treats the iteration as 0.
     */
    var progress: Progress? = null
    @SerializedName("multimedia")
    var multimedias: List<Multimedia>? = null
    @SerializedName("cards")
    var cards: List<Card> = ArrayList()

    var metaMultimediaId: Long? = null
    var metaMultimedia: Multimedia? = null

    /**
     * True for the three Leitner variants, which getNumberOfRecalls maps to 5, 3 and 2 recalls.
     */
    val isLeitnerStrategy: Boolean
        get() {
            if (strategy == null) return false
            return strategy.equals(LEITNER_PROPABILITY, ignoreCase = true) || strategy.equals(
                LEITNER_PROPABILITY_LIGHT,
                ignoreCase = true
            ) || strategy.equals(LEITNER_QUICK_LEARN, ignoreCase = true)
        }

    val isStraightForwardStategy: Boolean
        get() {
            if (strategy == null) return false
            return strategy.equals(SLIDESHOW, ignoreCase = true) || strategy.equals(
                RAPID_LEARNING,
                ignoreCase = true
            )
        }

    /**
     * Uses Kotlin's nullable String equals, so a null strategy gives false here without an
     * explicit null check.
     */
    val isTestStrategy: Boolean
        get() {
                return strategy.equals(TEST, ignoreCase = true)
        }

    val isTestFinished: Boolean
        get() {
            return isTestStrategy && LessonUtil.isLessonComplete(this)
        }

    /**
     * Counts completion within EPSILON of 1.0 as done. So 0.999995 + 0.00001 = 1.000005 passes,
     * while 0.9999 does not.
     */
    fun isComplete(): Boolean {
        val completion = progress?.completion ?: 0.0
        return (completion + EPSILON) >= 1.0
    }

    /**
     * Returns the remaining count, not a flag. For example, numberOfRepeats 3 with iteration 1
     * gives 2, and the value turns negative once iteration exceeds numberOfRepeats.
     */
    fun testHasRepeatsLeft(): Int {
        val repeatsLeft = numberOfRepeats - (progress?.iteration ?: 0)
        return repeatsLeft
    }

    companion object {
        private const val serialVersionUID = -5168872934271890900L
        const val LEITNER_PROPABILITY = "5timesrecall"
        const val LEITNER_PROPABILITY_LIGHT = "3timesrecall"
        const val LEITNER_QUICK_LEARN = "2timesrecall"
        const val RECALL_5_TIMES = 5
        const val RECALL_3_TIMES = 3
        const val RECALL_2_TIMES = 2
        const val SLIDESHOW = "slideshowstrategy"
        const val RAPID_LEARNING = "rapidlearningstrategy"
        const val TEST = "test"


        /**
         * Readable from outside, but assignable only inside this companion object.
         */
        var EPSILON = 0.00001
            private set

        /**
         * Unknown strategies, including TEST, give -1, and the two straight-forward strategies
         * give one recall. Example: "3TIMESRECALL" matches LEITNER_PROPABILITY_LIGHT when case is
         * ignored and returns 3.
         */
        fun getNumberOfRecalls(strategy: String): Int {
            return if (strategy.equals(LEITNER_PROPABILITY, ignoreCase = true)) {
                RECALL_5_TIMES
            } else if (strategy.equals(LEITNER_PROPABILITY_LIGHT, ignoreCase = true)) {
                RECALL_3_TIMES
            } else if (strategy.equals(LEITNER_QUICK_LEARN, ignoreCase = true)) {
                RECALL_2_TIMES
            } else {
                if (strategy.equals(SLIDESHOW, ignoreCase = true) || strategy.equals(
                        RAPID_LEARNING,
                        ignoreCase = true
                    )
                ) {
                    1
                } else {
                    -1
                }
            }
        }
    }
}

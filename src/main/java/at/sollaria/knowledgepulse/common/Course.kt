/*
 * Holds one course's data, mapped from JSON by Gson through the serialized names, along with its
 * lessons and media. It also derives course-level state from those lessons: whether the course can
 * be started, whether any lesson offers a repeat, the average progress and which lesson to learn
 * next. Lesson completion checks go through LessonUtil.
 */
package at.sollaria.knowledgepulse.common

import at.sollaria.knowledgepulse.business.model.domain.KFoxBaseModel
import at.sollaria.knowledgepulse.helpers.LessonUtil
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

open class Course : KFoxBaseModel(), Serializable {

    @SerializedName("uid")
    var externId: String? = null
    var organizationId: Int? = null
    lateinit var title: String
    var introduction: String = ""
    var language: String = ""

    @SerializedName("description")
    var description: String = ""
    var categoryId: Long? = null
    var introductionMultimedia: Multimedia? = null
    var cardCount: Int = 0

    var price: Double = 0.0
    var appleProductIdentifier: String? = null
    var productIdentifier: String? = null
    var metaSubscribed: Boolean = false
    var metaDownloaded: Boolean = false
    var metaIntroductionMultimediaId: Long? = null
    var filename: String? = null
    var lastEdit: Date? = null
    var subscriptionDate: Date? = null
    var subscribedUsers: Int? = null
    var skin: Skin? = null

    /**
     * Currently unused.
     */
    @Deprecated("currently unused")
    var completion: Double? = null
    /**
     * Together with isCurrentlyRepeated, this decides isStartable.
     */
    @SerializedName("completed")
    var isCompleted: Boolean = false

    @SerializedName("currentlyRepeated")
    var isCurrentlyRepeated: Boolean? = null

    @SerializedName("intro")
    var isIntroCourse: Boolean = false

    @SerializedName("fixedLessonOrder")
    var isFixedLessonOrder: Boolean? = null

    /**
     * These feature switches all start out true, so each one stays on unless the data sets it to
     * false.
     */
    @SerializedName("searchEnabled")
    var isSearchEnabled: Boolean = true
    @SerializedName("indexEnabled")
    var isIndexEnabled: Boolean = true
    @SerializedName("feedbackEnabled")
    var isFeedbackEnabled: Boolean = true
    @SerializedName("createCardEnabled")
    var isCreateCardEnabled: Boolean = true
    @SerializedName("repeatable")
    var isRepeatable: Boolean = true
    @SerializedName("skipCardEnabled")
    var isSkipCardEnabled: Boolean = true
    @SerializedName("learnable")
    var isLearnable: Boolean = true
    @SerializedName("matchable")
    var isMatchable: Boolean = true

    var lessons: List<Lesson> = ArrayList()

    @SerializedName("multimedia")
    var multimedias: List<Multimedia> = ArrayList()

    /**
     * This is kept apart from lessons, and calculateProgress divides by this count, not by the
     * size of the loaded list.
     */
    var lessonCount = 0

    val isStartable: Boolean
        get() {
            // This is false only for a completed course that is not being repeated; a null
            // isCurrentlyRepeated counts as not repeated.
            return !(isCompleted && isCurrentlyRepeated != true)
        }

    /**
     * Returns true as soon as one lesson has progress with isOfferRepeat set. Lessons without
     * progress are skipped, and an empty list gives false.
     */
    fun offersRepeat(): Boolean {
        for (lesson in lessons) {
            val progress = lesson.progress
            if (progress != null && progress.isOfferRepeat) {
                return true
            }
        }
        return false
    }

    /**
     * Sums lesson completion, with a lesson lacking progress adding 0.0, then divides by
     * lessonCount. Example: completions 1.0 and 0.5 plus one lesson without progress, with
     * lessonCount 3, give 1.5 / 3 = 0.5. Any exception thrown inside yields null.
     */
    fun calculateProgress(): Double? {
        return try {

            var progressSum = 0.0

            if (lessons != null) {
                for (lesson in lessons) {
                    progressSum += lesson.progress?.completion ?: 0.0
                }
            }

            val courseSize = lessonCount
            progressSum / courseSize
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns the id of the first lesson in list order that LessonUtil does not report complete
     * and that has at least one card. Lessons with a null id are passed over, and null means no
     * lesson qualifies.
     */
    fun chooseNextUncompletedLesson(): Long? {
        return lessons.filter {
            !LessonUtil.isLessonComplete(it) && it.numberOfCards > 0
        }.mapNotNull {
            it.id
        }.firstOrNull()
    }

    /**
     * Relies on LessonUtil.getNextUncompletedLesson, not on chooseNextUncompletedLesson above.
     */
    fun hasUncompletedLesson(): Boolean {
        return LessonUtil.getNextUncompletedLesson(this) != null
    }
}

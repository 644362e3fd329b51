/*
 * Holds one learning card as Gson reads it, including its multimedia, its answers and a Leitner
 * stage kept in learningStatus. The stage methods move learningStatus between the pool stage (-1),
 * not learned (0) and learned five times (5). The companion maps a server status onto those
 * stages. The nullable properties without initialisers are set to null in the init block.
 */
package at.sollaria.knowledgepulse.common

import at.sollaria.knowledgepulse.business.model.domain.KFoxBaseModel

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Collections

import timber.log.Timber

class Card : KFoxBaseModel, Serializable {
    @SerializedName("title")
    var title: String = ""

    @SerializedName("question")
    var question: String = ""

    @SerializedName("type")
    var type: String = ""
    var courseId: Long? = null
    var lessonId: Long? = null
    var lastEdit: Long?
    var releaseStatus: String = ""
    var editable = false

    @SerializedName("multimedia")
    var multimedias: List<Multimedia> = ArrayList()

    var metaQuestionMultimedia: Multimedia? = null
    var metaQuestionMultimediaId: Long?

    var metaQuestionContextMultimedia: Multimedia? = null
    var metaQuestionContextMultimediaId: Long?

    var metaAnswerContextMultimedia: Multimedia? = null
    var metaAnswerContextMultimediaId: Long?

    var metaAnswerMultimedia: Multimedia? = null
    var metaAnswerMultimediaId: Long?

    @SerializedName("lastLearned")
    var lastLearned: Long = 0

    @SerializedName("learningStatus")
    var learningStatus = 0

    @SerializedName("priority")
    var priority = 0

    @SerializedName("answers")
    var answers: List<Answer> = ArrayList()

    @SerializedName("answerContext")
    var answerContext: String?

    @SerializedName("questionContext")
    var questionContext: String?

    constructor()

    /**
     * Moves up one stage only while the card is below numberOfRecalls. For example, with 5 recalls
     * a card at 4 goes to 5, while a card at 5 stays there and logs a warning. A pooled card at -1
     * rises to 0.
     */
    fun increaseStage(numberOfRecalls: Int) {
        if (learningStatus < numberOfRecalls) {
            learningStatus += 1
        } else {
            Timber.w("Could not increase learningStatus from $learningStatus to $numberOfRecalls!")
        }
    }

    fun resetStage() {
        learningStatus = STAGE_CARD_NOT_LEARNED_YET
    }

    fun getStage(): Int {
        return learningStatus
    }

    fun setStage(receivedStage: Int) {
        learningStatus = receivedStage
    }

    /**
     * This is the same as resetStage, so a pooled card at -1 also becomes 0.
     */
    fun setAvailable() {
        resetStage()
    }

    /**
     * This is true both for not learned (0) and for the pool stage (-1).
     */
    val isAvailable: Boolean
        get() = learningStatus <= STAGE_CARD_NOT_LEARNED_YET

    fun setDone() {
        learningStatus = STAGE_CARD_LEARNED_5_TIMES
    }

    fun shuffleAnswers() {
        // Reorders the list in place, so every holder of this list sees the new order. Each
        // Answer's index field stays as it was.
        Collections.shuffle(answers as MutableList<Answer>)
    }

    fun statusInfo(): String {
        return "$id $title learningstatus:$learningStatus prio:$priority lastLearned:$lastLearned"
    }

    companion object {
        private const val serialVersionUID = 2972886489857004081L

        // leitner-algorithm for spaced repetition learning
        const val STAGE_CARD_NOT_LEARNED_YET = 0
        const val STAGE_CARD_IN_POOL = -1
        const val STAGE_CARD_LEARNED_1_TIME = STAGE_CARD_NOT_LEARNED_YET + 1
        const val STAGE_CARD_LEARNED_2_TIMES = STAGE_CARD_NOT_LEARNED_YET + 2
        const val STAGE_CARD_LEARNED_3_TIMES = STAGE_CARD_NOT_LEARNED_YET + 3
        const val STAGE_CARD_LEARNED_4_TIMES = STAGE_CARD_NOT_LEARNED_YET + 4
        const val STAGE_CARD_LEARNED_5_TIMES = STAGE_CARD_NOT_LEARNED_YET + 5

        // card types
        const val TYPE_UNDEFINED = ""
        const val TYPE_MCMS = "MCMS"
        const val TYPE_MCSS = "MCSS"
        const val TYPE_FILL_IN = "FILL_IN"
        const val TYPE_INFO = "INFO"
        const val TYPE_VOC = "VOC"
        const val TYPE_ORDER = "ORDER"

        // convert server level to local mobile level
        fun mapLearningStatusToLeitnerStage(status: Int): Int {
            // Any status outside -1..5, including 0, keeps the not-learned default. For example, 7
            // maps to 0 and 3 maps to 3.
            var leitnerStage = STAGE_CARD_NOT_LEARNED_YET
            when (status) {
                -1 -> leitnerStage = STAGE_CARD_IN_POOL
                1 -> leitnerStage = STAGE_CARD_LEARNED_1_TIME
                2 -> leitnerStage = STAGE_CARD_LEARNED_2_TIMES
                3 -> leitnerStage = STAGE_CARD_LEARNED_3_TIMES
                4 -> leitnerStage = STAGE_CARD_LEARNED_4_TIMES
                5 -> leitnerStage = STAGE_CARD_LEARNED_5_TIMES
            }
            return leitnerStage
        }
    }

    /**
     * Kotlin requires each property declared without an initialiser to be assigned here.
     */
    init {
        lastEdit = null
        metaAnswerContextMultimediaId = null
        metaAnswerMultimediaId = null
        metaQuestionMultimediaId = null
        metaQuestionContextMultimediaId = null
        answerContext = null
        questionContext = null
    }
}

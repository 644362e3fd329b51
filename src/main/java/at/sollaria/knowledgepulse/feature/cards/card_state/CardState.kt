/*
 * Base state of one card in one phase: the first (question, with a hint) or the second (answer,
 * with an explanation). Subclasses supply evaluation, creation of the second-phase state, refresh
 * and swipe readiness. The base picks the context title, icon, text and multimedia from
 * statePhase, so a single check decides question-side or answer-side content. The card type
 * strings decide which kind of card this is.
 */
package at.sollaria.knowledgepulse.feature.cards.card_state

import at.sollaria.knowledgepulse.R
import at.sollaria.knowledgepulse.common.Card
import at.sollaria.knowledgepulse.common.Multimedia
import at.sollaria.knowledgepulse.common.MultimediaLinkedBy
import at.sollaria.knowledgepulse.gui.helpers.MultimediaObjectsManager
import at.sollaria.knowledgepulse.gui.helpers.NeoMultimediaDisplayHelper

abstract class CardState(val statePhase: StatePhase, val card: Card) {
    var hasIntervention = false
    /**
     * Null until assigned; FillInCardState.cloneNextState copies it into the second state.
     */
    var evaluation: CardEvaluation? = null

    abstract fun performEvaluation(): CardEvaluation

    abstract fun cloneNextState(): CardState
    abstract fun refreshState()
    abstract fun isReadyForSwipe(): Boolean

    enum class StatePhase {
        STATE_FIRST_OR_SOLO, STATE_SECOND
    }

    val isFirstState
        get() = statePhase == StatePhase.STATE_FIRST_OR_SOLO
    val isSecondState
        get() = statePhase == StatePhase.STATE_SECOND

    /**
     * By default only a first-phase state has a follow-up; InfoCardState overrides this to false.
     */
    open fun hasFollowupState(): Boolean {
        return isFirstState
    }

    val safeExplanation: String
        get() = card.answerContext ?: ""

    val safeQuestionText: String
        get() = card.question

    private val safeHint: String
        get() = card.questionContext ?: ""

    /**
     * Text made only of whitespace counts as no explanation; hasHint applies the same rule.
     */
    fun hasExplanation(): Boolean {
        val answerContext = card.answerContext
        return answerContext != null && !answerContext.isBlank()
    }

    fun hasQuestion(): Boolean {
        return !card.question.isBlank()
    }

    fun hasHint(): Boolean {
        val questionContext = card.questionContext
        return questionContext != null && !questionContext.isBlank()
    }

    /**
     * In the first phase the hint is shown and in the second the explanation; the title, icon and
     * text switch together.
     */
    val statefulContextTitleStringId: Int
        get() = if (isFirstState) R.string.hint else R.string.explanation

    val statefulContextImageId: Int
        get() = if (isFirstState) R.drawable.ic_lightbulb_on_outline else R.drawable.ic_infoi

    val statefulContextText: String
        get() = if (isFirstState) safeHint else safeExplanation

    /**
     * First phase: the question multimedia id, then the card's QUESTION multimedia. Second phase:
     * the answer id, then ANSWER, then QUESTION, so the answer side falls back to the question
     * media.
     */
    fun getStatefulMultimedia(neoMultimediaDisplayHelper: NeoMultimediaDisplayHelper): Multimedia? {
        return if (this.isFirstState) {
            val multimediaLocation = MultimediaLinkedBy.MultimediaLocation.QUESTION
            neoMultimediaDisplayHelper.neoMultimediaHelper.findById(card.metaQuestionMultimediaId)
                ?: MultimediaObjectsManager.getMultimedia(card.multimedias, multimediaLocation)
        } else {
            val multimediaLocation = MultimediaLinkedBy.MultimediaLocation.ANSWER
            neoMultimediaDisplayHelper.neoMultimediaHelper.findById(card.metaAnswerMultimediaId)
                ?: MultimediaObjectsManager.getMultimedia(card.multimedias, multimediaLocation)
                ?: MultimediaObjectsManager.getMultimedia(
                    card.multimedias,
                    MultimediaLinkedBy.MultimediaLocation.QUESTION
                )
        }
    }

    /**
     * Looks up the phase's context multimedia id first, then falls back to the card's multimedia
     * at the matching context location. There is no cross-phase fallback.
     */
    fun getStatefulContextMultimedia(neoMultimediaDisplayHelper: NeoMultimediaDisplayHelper): Multimedia? {
        val multimedia: Multimedia?
        if (this.isFirstState) {
            multimedia =
                neoMultimediaDisplayHelper.neoMultimediaHelper.findById(card.metaQuestionContextMultimediaId)
        } else {
            multimedia =
                neoMultimediaDisplayHelper.neoMultimediaHelper.findById(card.metaAnswerContextMultimediaId)
        }
        val multimediaLoc =

            if (isFirstState) MultimediaLinkedBy.MultimediaLocation.QUESTION_CONTEXT
            else MultimediaLinkedBy.MultimediaLocation.ANSWER_CONTEXT

        return multimedia ?: MultimediaObjectsManager.getMultimedia(card.multimedias, multimediaLoc)
    }

    /**
     * Each carriage return becomes <br/>: "a\rb" gives "a<br/>b", and "\r\n" gives "<br/>\n".
     */
    protected fun sanitizeBreaks(text: String): String {
        return text.replace("\\r".toRegex(), "<br/>")
    }

    /**
     * Type strings are compared exactly, so a null type makes all three checks false.
     */
    val isInfoCard: Boolean
        get() = card.type == "INFO"
    val isVocCard: Boolean
        get() = card.type == "VOC"
    val isOrderCard: Boolean
        get() = card.type == "ORDER"

    val type: String?
        get() = card.type
}

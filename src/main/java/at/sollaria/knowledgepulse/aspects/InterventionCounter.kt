package at.sollaria.knowledgepulse.aspects

/**
 * Counts the cards learned since the last intervention.
 */
class InterventionCounter {
    /** Number of cards handled (info cards and answered cards). */
    var learningSteps: Int = 0
    var correct: Int = 0
    var incorrect: Int = 0
    var infoCards: Int = 0

    fun countInfoCard() {
        infoCards++
        learningSteps++
    }

    fun countAnswer(isCorrect: Boolean) {
        if (isCorrect) correct++ else incorrect++
        learningSteps++
    }

    fun reset() {
        learningSteps = 0
        correct = 0
        incorrect = 0
        infoCards = 0
    }

    override fun toString(): String {
        return "InterventionCounter(learningSteps=$learningSteps, correct=$correct, incorrect=$incorrect, infoCards=$infoCards)"
    }
}

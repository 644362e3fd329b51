package at.sollaria.knowledgepulse.common

import java.io.Serializable

/**
 * Model for lesson and course progress.
 */
class Progress : Serializable {
    /**
     * the id of the current user
     */
    var userId: Long? = null
    /**
     * id of the course that contains the lesson
     */
    var courseId: Long? = null
    /**
     * id of the lesson
     */
    var lessonId: Long? = null
    /**
     * number of cards that are learned four times
     */
    var numberOfCardsLearned4Times: Int = 0
    /**
     * number of cards that are not shown yet
     */
    var numberOfCardsNotShownYet: Int = 0
    /**
     * number of cards that are learned one times
     */
    var numberOfCardsLearned1Time: Int = 0
    /**
     * number of cards that are learned three times
     */
    var numberOfCardsLearned3Times: Int = 0
    /**
     * number of cards that are learned two times
     */
    var numberOfCardsLearned2Times: Int = 0
    /**
     * number of cards that are not learned yet
     */
    var numberOfCardsNotLearnedYet: Int = 0
    /**
     * number of cards that are learned five times
     */
    var numberOfFinishedCards: Int = 0
    /**
     * number of total cards in this lesson
     */
    var numberOfTotalCards: Int = 0
    /**
     * whether a repeat of the test should be offered
     */
    var isOfferTestRepeat: Boolean = false
    /**
     * whether a repeat should be offered
     */
    var isOfferRepeat: Boolean = false
    /**
     * result of the lesson test
     */
    var currentTestResult: String? = null
    /**
     * completion of this student for the course
     */
    var completion: Double = 0.toDouble()
    /**
     * how many iterations the student needed so far, -1 by default
     */
    var iteration: Int = -1
    /**
     * strategy to recall cards
     */
    var strategy: String = ""
    /**
     * completion of this student for the course test
     */
    var testCompletion: Double = 0.toDouble()
    /**
     * how many iterations the student needed so far over the course, -1 by default
     */
    var courseIteration: Int = -1

    /**
     * Calculate the completion for a leitner algorithm based on the
     * given strategy.
     *
     * @return the completion based on the strategy
     */
    val completionForLeitner: Double
        get() {
            val numberOfRecalls = Lesson.getNumberOfRecalls(strategy)
            // Each card counts its learn level, capped at the strategy's recall count, so levels
            // past the last recall add nothing more. Example: 3 recalls and 10 cards, with 2
            // learned once, 3 twice and 5 four times, give 2 + 6 + 15 = 23.
            val completionIndex = (numberOfCardsLearned1Time + numberOfCardsLearned2Times * Math.min(2,
                    numberOfRecalls) + numberOfCardsLearned3Times * Math.min(3,
                    numberOfRecalls) + numberOfCardsLearned4Times * Math.min(4, numberOfRecalls)
                    + numberOfFinishedCards * Math.min(5, numberOfRecalls))
            // The best case is every card at the last recall. With the example numbers that is 10
            // * 3 = 30, so completion is 23 / 30, about 0.77.
            val maxCompletionIndex = numberOfTotalCards * numberOfRecalls
            // The divisor is clamped to 1 so that zero cards or zero recalls never cause a
            // division by zero.
            return completionIndex.toDouble() / if (maxCompletionIndex < 1) 1 else maxCompletionIndex
        }

    /**
     * This must cover the same fields as equals. isOfferTestRepeat and courseIteration are left
     * out of both, so a field added to one must be added to the other.
     */
    override fun hashCode(): Int {
        val prime = 31
        var result = 1
        var temp: Long
        // Doubles are hashed and compared by their bit pattern, so NaN equals NaN but 0.0 and -0.0
        // differ.
        temp = java.lang.Double.doubleToLongBits(completion)
        result = prime * result + (temp xor temp.ushr(32)).toInt()
        result = prime * result + if (courseId == null) 0 else courseId!!.hashCode()
        result = prime * result + if (currentTestResult == null) 0 else currentTestResult!!.hashCode()
        result = prime * result + iteration
        result = prime * result + if (lessonId == null) 0 else lessonId!!.hashCode()
        result = prime * result + numberOfCardsLearned4Times
        result = prime * result + numberOfCardsNotLearnedYet
        result = prime * result + numberOfCardsNotShownYet
        result = prime * result + numberOfCardsLearned1Time
        result = prime * result + numberOfCardsLearned3Times
        result = prime * result + numberOfCardsLearned2Times
        result = prime * result + numberOfFinishedCards
        result = prime * result + numberOfTotalCards
        // 1231 and 1237 are the values Boolean.hashCode uses.
        result = prime * result + if (isOfferRepeat) 1231 else 1237
        result = prime * result + if (strategy == null) 0 else strategy.hashCode()
        temp = java.lang.Double.doubleToLongBits(testCompletion)
        result = prime * result + (temp xor temp.ushr(32)).toInt()
        result = prime * result + if (userId == null) 0 else userId!!.hashCode()
        return result
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj == null) {
            return false
        }
        // The class must match exactly, so a subclass instance is never equal to a Progress.
        if (javaClass != obj.javaClass) {
            return false
        }
        val other = obj as Progress?
        if (java.lang.Double.doubleToLongBits(completion) != java.lang.Double.doubleToLongBits(other!!.completion)) {
            return false
        }
        if (courseId == null) {
            if (other.courseId != null) {
                return false
            }
        } else if (courseId != other.courseId) {
            return false
        }
        if (currentTestResult == null) {
            if (other.currentTestResult != null) {
                return false
            }
        } else if (currentTestResult != other.currentTestResult) {
            return false
        }
        if (iteration != other.iteration) {
            return false
        }
        if (lessonId == null) {
            if (other.lessonId != null) {
                return false
            }
        } else if (lessonId != other.lessonId) {
            return false
        }
        if (numberOfCardsLearned4Times != other.numberOfCardsLearned4Times) {
            return false
        }
        if (numberOfCardsNotLearnedYet != other.numberOfCardsNotLearnedYet) {
            return false
        }
        if (numberOfCardsNotShownYet != other.numberOfCardsNotShownYet) {
            return false
        }
        if (numberOfCardsLearned1Time != other.numberOfCardsLearned1Time) {
            return false
        }
        if (numberOfCardsLearned3Times != other.numberOfCardsLearned3Times) {
            return false
        }
        if (numberOfCardsLearned2Times != other.numberOfCardsLearned2Times) {
            return false
        }
        if (numberOfFinishedCards != other.numberOfFinishedCards) {
            return false
        }
        if (numberOfTotalCards != other.numberOfTotalCards) {
            return false
        }
        if (isOfferRepeat != other.isOfferRepeat) {
            return false
        }
        if (strategy != other.strategy) {
            return false
        }
        if (java.lang.Double.doubleToLongBits(testCompletion) != java.lang.Double.doubleToLongBits(other.testCompletion)) {
            return false
        }
        return if (userId == null)
            other.userId == null
        else
            userId == other.userId
    }

    companion object {

        private val serialVersionUID = -8819200412642886460L
    }
}

package at.sollaria.knowledgepulse.common

import java.io.Serializable

/**
 * One answer option as the user left it in a test: whether it was selected and its position,
 * counted from 1.
 */
class UserAnswer(var answer: Answer, var isSelected: Boolean, var position: Int) : Serializable {
    companion object {
        private const val serialVersionUID = 5238410977201364319L
    }
}

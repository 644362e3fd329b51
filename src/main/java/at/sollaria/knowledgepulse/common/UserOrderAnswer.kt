/*
 * Pairs an Answer with an integer index, both mutable, in a Serializable holder.
 */
package at.sollaria.knowledgepulse.common

import java.io.Serializable

class UserOrderAnswer(var answer: Answer, var index: Int) : Serializable {
    companion object {
        private val serialVersionUID = -3464690231621582563L
    }
}

/*
 * Models one answer option of a card, with Gson names matching the server's JSON keys. Its
 * identity rests only on the inherited id.
 */
package at.sollaria.knowledgepulse.common

import at.sollaria.knowledgepulse.business.model.domain.KFoxBaseModel

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class Answer : KFoxBaseModel, Serializable {
    var index = 0

    @SerializedName("correct")
    var isTrue = false

    @SerializedName("value")
    var text: String = ""
    var cardId = 0

    constructor() : super()

    override fun equals(other: Any?): Boolean {
        return if (other is Answer) {
            other.id == id
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        // This matches equals, which compares only id. Answers with a null id are equal to each
        // other and all hash to 0.
        return if (id != null) id!!.toInt() else 0
    }

    companion object {
        private const val serialVersionUID = 361633068288980511L
    }
}

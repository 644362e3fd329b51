/*
 * Turns a key-to-value map into a CardFeedback: signatureMap names the four expected keys with
 * their type tags, and create reads those keys and copies them into a new object.
 */
package at.sollaria.knowledgepulse.business.api.factories

import at.sollaria.knowledgepulse.business.api.adapters.Factory
import at.sollaria.knowledgepulse.common.CardFeedback

class CardFeedbackFactory : Factory<CardFeedback>() {
    override fun signatureMap(): HashMap<String, String> {
        return hashMapOf(
                Pair("cardId", "LONG"),
                Pair("learningStatus", "STRING"),
                Pair("cardType", "STRING"),
                Pair("skipStatus", "STRING"))
    }

    override fun create(hashMap: HashMap<String, Any>): CardFeedback {
        // Only cardId is type-checked up front; the other casts throw if their key is missing or
        // not a String, and learningStatus arrives as text, so "3" becomes 3.
        if (hashMap["cardId"] !is Long)
            throw IllegalStateException("Could not parse this CardFeedback")
        val cardFeedbackDto = CardFeedback()
        cardFeedbackDto.cardId = hashMap["cardId"] as Long
        cardFeedbackDto.cardType = hashMap["cardType"] as String
        cardFeedbackDto.learningStatus = (hashMap["learningStatus"] as String).toInt()
        cardFeedbackDto.skipStatus = hashMap["skipStatus"] as String
        return cardFeedbackDto
    }
}

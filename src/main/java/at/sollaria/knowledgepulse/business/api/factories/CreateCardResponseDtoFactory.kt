/*
 * Builds a CreateCardResponseDto from a map whose single expected key, cardId, is tagged LONG in
 * signatureMap; create throws IllegalStateException when that value is absent or not a Long.
 */
package at.sollaria.knowledgepulse.business.api.factories

import at.sollaria.knowledgepulse.business.api.adapters.Factory
import at.sollaria.knowledgepulse.business.model.dto.rest_garbage.CreateCardResponseDto

class CreateCardResponseDtoFactory : Factory<CreateCardResponseDto>() {
    override fun signatureMap(): HashMap<String, String> {
        return hashMapOf(
                Pair("cardId", "LONG"))
    }

    override fun create(hashMap: HashMap<String, Any>): CreateCardResponseDto {
        if (hashMap["cardId"] !is Long)
            throw IllegalStateException("Could not parse this CreateCardResponseDto")
        return CreateCardResponseDto(hashMap["cardId"] as Long)
    }
}

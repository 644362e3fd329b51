/*
 * Response body that carries the id of a newly created card.
 */
package at.sollaria.knowledgepulse.business.model.dto.rest_garbage

data class CreateCardResponseDto (
    val cardId: Long
)

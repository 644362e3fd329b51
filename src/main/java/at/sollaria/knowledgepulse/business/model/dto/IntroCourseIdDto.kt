package at.sollaria.knowledgepulse.business.model.dto

/**
 * Carries the id of the introduction course the server assigns to the user.
 */
data class IntroCourseIdDto(
    val introCourseId: Long
)

package at.sollaria.knowledgepulse.business.model.dto

/**
 * Answer to a social login registration; password is null when the server created no account.
 */
data class SocialRegisterResult(
    val password: String? = null
)

package at.sollaria.knowledgepulse.business.model.dto

/**
 * Info about password strength
 */
class PasswordStrengthResult(
    val passwordPolicy: String,
    val sufficient: Boolean
) : RestResponse()

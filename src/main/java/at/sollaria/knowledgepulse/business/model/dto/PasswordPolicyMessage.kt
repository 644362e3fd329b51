package at.sollaria.knowledgepulse.business.model.dto

/**
 * Info about current password policy
 */
class PasswordPolicyMessage(val passwordPolicy: String, val locale: String, val text: String) : RestResponse()

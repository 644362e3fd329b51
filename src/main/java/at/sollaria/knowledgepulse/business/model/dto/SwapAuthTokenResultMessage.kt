package at.sollaria.knowledgepulse.business.model.dto

/**
 * Response to a token swap
 *
 * @param username of the user
 * @param client for which the token is meant
 * @param expirationDate when the token expires
 * @param serverName the server identifier
 * @param token the new access token
 */
@Suppress("unused")
class SwapAuthTokenResultMessage(
    val username: String,
    val userId: Long,
    val userCreated: Boolean,
    val client: String,
    val expirationDate: Long,
    val serverName: String,
    val token: String
)

package at.sollaria.knowledgepulse.business.model.dto

/**
 * Request to swap an auth token
 *
 * @param token the token to be swapped
 * @param client which interacts with the interface
 */
class SwapAuthTokenRequest(
    val token: String,
    val client: String
)

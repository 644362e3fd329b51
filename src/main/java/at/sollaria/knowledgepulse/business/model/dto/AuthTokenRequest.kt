package at.sollaria.knowledgepulse.business.model.dto

/**
 * Request for a new auth token
 *
 * @param username of the user
 * @param password of the user
 * @param client which interacts with the interface
 */
class AuthTokenRequest(
    val username: String,
    val password: String,
    val client: String
)

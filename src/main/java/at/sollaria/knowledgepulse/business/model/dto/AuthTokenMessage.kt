/*
 * Carries the outcome of an auth token request; the primary constructor is private, so callers
 * build either a success with client, expiry, server and token, or a failure holding only an error
 * message.
 */
package at.sollaria.knowledgepulse.business.model.dto

/**
 * Response to an auth token request
 */
class AuthTokenMessage private constructor(
    val client: String,
    val expirationDate: Long?,
    val serverName: String,
    val token: String,
    val isSuccess : Boolean = true,
    val errorMessage : String = ""
) : RestResponse() {
    @Suppress("unused")
    constructor() : this(
        client = "",
        expirationDate = null,
        serverName = "",
        token = "",
        isSuccess = true,
        errorMessage = ""
    )

    constructor(client: String, expirationDate: Long?, serverName: String, token: String) : this(
        client = client,
        expirationDate = expirationDate,
        serverName = serverName,
        token = token,
        isSuccess = true,
        errorMessage = ""
    )

    /**
     * Blanks all token fields and sets isSuccess false, so check isSuccess before reading the
     * token.
     */
    constructor(errorMessage: String):this(
        client = "",
        expirationDate = null,
        serverName = "",
        token = "",
        isSuccess = false,
        errorMessage = errorMessage
    )
}

package at.sollaria.knowledgepulse.business.model.domain

import at.sollaria.knowledgepulse.business.model.dto.AuthTokenMessage

/**
 * Access token of a user on a server. expirationDate is null when the server sent none.
 */
class AuthToken(
    var expirationDate: Long?,
    var serverName: String,
    var token: String,
    var username: String,
    var client: String = ""
) : KFoxBaseModel() {

    constructor(message: AuthTokenMessage, username: String) : this(
        expirationDate = message.expirationDate,
        serverName = message.serverName,
        token = message.token,
        username = username,
        client = message.client
    )
}

/*
 * Holds what app startup gathered: the auth token, user profile, server info, skin and any
 * collected errors.
 */
package at.sollaria.knowledgepulse.business.usecase

import at.sollaria.knowledgepulse.business.model.domain.AuthToken
import at.sollaria.knowledgepulse.business.model.domain.ServerInfo
import at.sollaria.knowledgepulse.common.UserProfile
import at.sollaria.knowledgepulse.skinning.neolight.ManagedNeoSkin

class InitAppLog {
    var authToken: AuthToken? = null
    var userProfile: UserProfile? = null
    var serverInfo: ServerInfo? = null
    var neoSkin: ManagedNeoSkin? = null
    var errors: List<Throwable> = mutableListOf()

    /**
     * True only when both the token and the profile are set.
     */
    fun accountAvailable(): Boolean = authToken != null && userProfile != null
}

/*
 * Carries whether a credential migration ran, plus an optional AuthToken that defaults to null.
 */
package at.sollaria.knowledgepulse.business.repository

import at.sollaria.knowledgepulse.business.model.domain.AuthToken

data class AuthTokenMigrationInfo(
    val didMigrate: Boolean,
    val authToken: AuthToken? = null
)

/*
 * Declares how the app obtains, stores and clears authentication tokens, returning results as
 * RxJava Single values; migrateCredentialsIfNecessary reports its outcome through
 * AuthTokenMigrationInfo.
 */
package at.sollaria.knowledgepulse.business.repository

import at.sollaria.knowledgepulse.business.common.Resource
import at.sollaria.knowledgepulse.business.model.domain.AuthToken

import io.reactivex.Single

interface AuthTokenRepository {
    fun getAuthToken(): Single<AuthToken>

    fun storeAuthToken(authToken: AuthToken)

    fun getUsernamePasswordAuthToken(
        username: String,
        password: String
    ): Single<AuthToken>

    fun migrateCredentialsIfNecessary(): Single<AuthTokenMigrationInfo>

    fun clearUserData(): Single<Resource<Boolean>>

    fun logout(): Single<Boolean>
}

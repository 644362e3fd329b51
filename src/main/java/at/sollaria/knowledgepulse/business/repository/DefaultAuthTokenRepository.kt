/*
 * Keeps the session token and its user name, expiry and server name in SettingsManager, and hands
 * the token to ApiBuilder each time it is stored so later requests carry it.
 * getUsernamePasswordAuthToken posts the credentials, maps the HTTP status to a stored token or a
 * RepositoryException, and migrateCredentialsIfNecessary uses it to obtain a token from saved
 * credentials when none is stored. getAuthToken only rebuilds the saved token and stores it again.
 * Every public Single is passed through wrap with the same offline mode as its annotation.
 */
package at.sollaria.knowledgepulse.business.repository

import at.sollaria.knowledgepulse.annotations.Mockable
import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.business.api.ApiBuilder
import at.sollaria.knowledgepulse.business.api.UserSessionApi
import at.sollaria.knowledgepulse.business.common.HasOfflineMode
import at.sollaria.knowledgepulse.business.common.OfflineMode
import at.sollaria.knowledgepulse.business.common.Resource
import at.sollaria.knowledgepulse.business.exceptions.RepositoryException
import at.sollaria.knowledgepulse.business.helper.ContextConstantsHelper
import at.sollaria.knowledgepulse.business.model.domain.AuthToken
import at.sollaria.knowledgepulse.business.model.dto.AuthTokenRequest
import at.sollaria.knowledgepulse.webservice.exception.KPAuthenticationFailedErrorException
import at.sollaria.knowledgepulse.webservice.exception.KPWebServiceException

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException

import timber.log.Timber

@Mockable
open class DefaultAuthTokenRepository(val apiBuilder: ApiBuilder, var api: UserSessionApi, val contextConstantsHelper: ContextConstantsHelper, val settingsManager: SettingsManager) : KFoxRepository(), AuthTokenRepository {

    companion object {
        private const val CODE_200_WITH_DATA = 200
        private const val CODE_400_WRONG_INPUT = 400
        private const val CODE_404_NO_ENDPOINT = 404
        /**
         * Despite the name, 401 is treated below as a failed authentication, not a missing
         * endpoint.
         */
        private const val CODE_401_NO_ENDPOINT = 401
        private const val CODE_500_BAD_STATE = 500
        private const val CODE_204_NO_DATA = 204
    }

    //region AuthTokenRepository

    @HasOfflineMode(OfflineMode.ONLINE_ONLY)
    override fun migrateCredentialsIfNecessary(): Single<AuthTokenMigrationInfo> = wrap(Single.create { emitter ->
        //if we already have an auth-token -> everything is ok
        if (settingsManager.authToken.isNotEmpty()) {
            // A saved token means no migration is needed, so the info reports false.
            emitter.onSuccess(AuthTokenMigrationInfo(false))
        } else {
            val username = settingsManager.userName
            val password = settingsManager.password

            // A token is requested only with a non-empty user name and a non-null, non-empty
            // password; the info reports true only after that request succeeds, and its error is
            // passed on unchanged.
            if (username.isNotEmpty() && !password.isNullOrEmpty()) {
                // The inner Single is subscribed here rather than returned, so the emitter
                // completes from its callbacks; storing the token happens inside
                // getUsernamePasswordAuthToken.
                getUsernamePasswordAuthToken(username, password)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(
                        { emitter.onSuccess(AuthTokenMigrationInfo(true)) },
                        { error -> emitter.onError(error) }
                    )
            } else {
                //username / password not found... cant rescue the situation anymore
                emitter.onSuccess(AuthTokenMigrationInfo(false))
            }
        }
    }, OfflineMode.ONLINE_ONLY)

    //endregion

    //region AuthTokenRepository

    @HasOfflineMode(OfflineMode.UNIFORM)
    override fun getAuthToken(): Single<AuthToken> = wrap(Single.create { emitter ->
        val authToken = AuthToken(
            expirationDate = settingsManager.authTokenExpirationDate,
            serverName = settingsManager.authTokenServerName,
            token = settingsManager.authToken,
            username = settingsManager.userName)

        // An empty saved token yields a RepositoryException; a non-empty one is stored again so
        // ApiBuilder is refreshed with it before it is emitted.
        if (authToken.token.isNotEmpty()) {
            storeAuthToken(authToken)

            emitter.onSuccess(authToken)
        } else {
            //no auth token so we can not return one
            emitter.onError(RepositoryException("No lastAuthToken available"))
        }
    }, OfflineMode.UNIFORM)

    @HasOfflineMode(OfflineMode.UNIFORM)
    override fun logout(): Single<Boolean> = wrap(Single.create { emitter->
        try {
            // blockingAwait waits for the logout call on the subscribing thread and rethrows its
            // failure, so the catch below receives the HttpException.
            api.logout().blockingAwait()
            Timber.i("Logout successfully executed")
            emitter.onSuccess(true)
        } catch (e: Exception) {
            // Every failure still emits success with false, so logout never fails the Single; a
            // 404 is only logged at info level instead of as an error.
            if (e is HttpException && e.code() == CODE_404_NO_ENDPOINT) {
                Timber.i("Logout not implemented on that server, this is kind of OK...")
                emitter.onSuccess(false)
            } else {
                Timber.e(e,"Could not logout, but server did not send 404 ?")
                emitter.onSuccess(false)
            }
        }
    }, OfflineMode.UNIFORM)

    @HasOfflineMode(OfflineMode.UNIFORM)
    override fun clearUserData(): Single<Resource<Boolean>> = wrap(Single.create { emitter ->
        settingsManager.clearUserData()

        // Success is reported once clearUserData returns; an exception from it is thrown inside
        // create and reaches subscribers as an error.
        emitter.onSuccess(Resource.success(true))
    }, OfflineMode.UNIFORM)

    /**
     * Synchronized so concurrent callers cannot interleave the four settings writes and the
     * ApiBuilder refresh.
     */
    @Synchronized
    override fun storeAuthToken(authToken: AuthToken) {
        //store the received authenticationToken
        val authenticationToken = authToken.token
        // A missing expiration date is saved as 0.
        val expirationDate = authToken.expirationDate ?: 0L
        val serverName = authToken.serverName
        val username = authToken.username

        settingsManager.authTokenExpirationDate = expirationDate
        settingsManager.authTokenServerName = serverName
        settingsManager.authToken = authenticationToken
        settingsManager.userName = username

        //and directly use it for all future requests
        apiBuilder.refreshAuthToken(authenticationToken)
    }

    @HasOfflineMode(OfflineMode.ONLINE_ONLY)
    override fun getUsernamePasswordAuthToken(username: String, password: String): Single<AuthToken> {
        return wrap(Single.create<AuthToken> { emitter ->
            val authTokenRequest = AuthTokenRequest(
                username = username,
                password = password,
                client = "android")

            // execute blocks the current thread; the subscribeOn(io) at the end keeps this off the
            // caller's thread, and an IOException from it becomes the Single's error without the
            // RepositoryException wrapping.
            val response = api.getUsernamePasswordAuthToken(authTokenRequest).execute()
            Timber.i("Retrieved response $response")
            val retrievedCode = response.code()
            Timber.i("Retrieved response with code $retrievedCode")

            // Each listed status other than 200 becomes an error, e.g. 401 gives a
            // RepositoryException wrapping KPAuthenticationFailedErrorException, and any unlisted
            // code such as 403 gives an invalid HTTP code error.
            when (retrievedCode) {
                CODE_401_NO_ENDPOINT -> {
                    handleError(emitter, KPAuthenticationFailedErrorException(""))
                }

                CODE_404_NO_ENDPOINT -> {
                    handleError(emitter, KPWebServiceException("Server has no matching endpoint "))
                }

                CODE_400_WRONG_INPUT -> {
                    handleError(emitter, KPWebServiceException("Wrong Input data or format:" + response.errorBody()))
                }

                CODE_500_BAD_STATE -> {
                    handleError(emitter, KPWebServiceException("Server is misbehaving:" + response.errorBody()))
                }

                CODE_204_NO_DATA -> {
                    handleError(emitter, KPWebServiceException("Server is configured indifferently, Endpoint makes no sense:" + response.errorBody()))
                }

                CODE_200_WITH_DATA -> {
                    val body = response.body()
                    Timber.i("Server request has succeed")
                    if (body != null) {
                        // The token is built from the body plus the user name passed in, not one
                        // taken from the response.
                        val authToken = AuthToken(body, username)
                        storeAuthToken(authToken)
                        //let the ApiBuilder use this auth token
                        apiBuilder.refreshAuthToken(body.token)

                        emitter.onSuccess(authToken)
                    } else {
                        handleError(emitter, KPWebServiceException("Content empty."))
                    }
                }
                else ->
                    handleError(emitter, KPWebServiceException("invalid HTTP code"))

            }
        }, OfflineMode.ONLINE_ONLY).subscribeOn(Schedulers.io())
    }

    /**
     * Logs the cause and wraps it in a RepositoryException with the same message, so the status
     * checks above only ever emit that type.
     */
    private fun handleError(emitter: SingleEmitter<AuthToken>, error: KPWebServiceException) {
        Timber.e(error)
        emitter.onError(RepositoryException(error.message, error))
    }
}

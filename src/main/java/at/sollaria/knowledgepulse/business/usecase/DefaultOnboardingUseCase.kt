/*
 * Handles onboarding: username/password login, password registration, social and Facebook-token
 * registration, password strength and policy lookups, forgotten-password requests and switching
 * servers. The login-style flows share one chain: obtain or store an auth token, look up the
 * Firebase instance id, send it to the backend, then load the user's profile. Most network calls
 * are built on the io scheduler, passed through the inherited wrap with ONLINE_ONLY, and
 * subscribed on io again. Both registration flows end by calling loginUser with the new
 * credentials. changeServer fetches server info, stores it and marks it active, then deploys a
 * skin.
 */
package at.sollaria.knowledgepulse.business.usecase

import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.business.api.GeneralApi
import at.sollaria.knowledgepulse.business.api.ServerInfoApi
import at.sollaria.knowledgepulse.business.api.UserSessionApi
import at.sollaria.knowledgepulse.business.common.HasOfflineMode
import at.sollaria.knowledgepulse.business.common.OfflineMode
import at.sollaria.knowledgepulse.business.exceptions.RegisterException
import at.sollaria.knowledgepulse.business.helper.FirebaseHelper
import at.sollaria.knowledgepulse.business.model.domain.AuthToken
import at.sollaria.knowledgepulse.business.model.domain.ServerInfo
import at.sollaria.knowledgepulse.business.model.dto.DeviceRegistrationTokenRequest
import at.sollaria.knowledgepulse.business.model.dto.PasswordPolicyMessage
import at.sollaria.knowledgepulse.business.model.dto.PasswordStrengthResult
import at.sollaria.knowledgepulse.business.model.dto.SwapAuthTokenRequest
import at.sollaria.knowledgepulse.business.model.dto.SwapAuthTokenResultMessage
import at.sollaria.knowledgepulse.business.repository.AuthTokenRepository
import at.sollaria.knowledgepulse.business.repository.ServerInfoRepository
import at.sollaria.knowledgepulse.business.repository.SkinRepository
import at.sollaria.knowledgepulse.business.repository.UserProfileRepository
import at.sollaria.knowledgepulse.common.UserProfile
import at.sollaria.knowledgepulse.helpers.SecureHashing
import at.sollaria.knowledgepulse.webservice.exception.ResourceOKMessage

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.net.HttpURLConnection

import retrofit2.HttpException

import timber.log.Timber

/**
 * All collaborators come in through the constructor, and the class keeps no mutable state of its
 * own, so calls do not depend on each other's order.
 */
class DefaultOnboardingUseCase(
    private val generalApi: GeneralApi,
    private val userSessionApi: UserSessionApi,
    private val serverInfoApi: ServerInfoApi,
    private val authTokenRepository: AuthTokenRepository,
    private val serverInfoRepository: ServerInfoRepository,
    private val skinRepository: SkinRepository,
    private val userProfileRepository: UserProfileRepository,
    private val settingsManager: SettingsManager,
    private val firebaseHelper: FirebaseHelper
) : KFoxUseCase(), OnboardingUseCase {

    @HasOfflineMode(OfflineMode.ONLINE_ONLY)
    override fun loginUser(usernameEmail: String, password: String): Single<UserProfile> {
        // Only the success of the token request matters here: the next flatMap ignores its value.
        // A failure ends the chain before any Firebase or profile call.
        val observable = authTokenRepository.getUsernamePasswordAuthToken(usernameEmail, password)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap {
                firebaseHelper.getInstanceId()
                    // A failed token lookup yields an empty token, so the registration is skipped.
                    .onErrorReturnItem("")
            }
            .flatMap { firebaseRegistrationToken ->
                // send the firebase token to the backend; a 404 response is not treated as a failure
                if (firebaseRegistrationToken.isNotEmpty()) {
                    // Any error other than a 404 propagates and fails the whole login, even though
                    // the auth token was already obtained.
                    generalApi.updateDeviceRegistrationToken(
                        DeviceRegistrationTokenRequest(firebaseRegistrationToken)
                    )
                        .onErrorResumeNext { throwable ->
                            if (throwable is HttpException && throwable.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                                // The emitted string is only a placeholder, since the following
                                // flatMap ignores it.
                                Single.just("")
                            } else {
                                Single.error(throwable)
                            }
                        }
                } else {
                    Single.just("")
                }
            }
            .flatMap {
                // The profile is the only value that reaches the caller. Every earlier result in
                // the chain is discarded.
                userProfileRepository.getMyUserProfile()
            }
        // The inner subscribeOn/observeOn already put the work on io. The outer subscribeOn
        // applies to the Single that wrap returns.
        return wrap(observable, OfflineMode.ONLINE_ONLY).subscribeOn(Schedulers.io())
    }

    @HasOfflineMode(OfflineMode.ONLINE_ONLY)
    override fun evaluatePasswordStrength(password: String): Single<PasswordStrengthResult> {
        val observable = generalApi.evaluatePasswordStrength(password)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
        return wrap(observable, OfflineMode.ONLINE_ONLY).subscribeOn(Schedulers.io())
    }

    @HasOfflineMode(OfflineMode.ONLINE_ONLY)
    override fun getPasswordPolicyForCurrentLanguage(): Single<PasswordPolicyMessage> {
        // A null device language falls back to "en", so a policy is always requested for some
        // language.
        val observable = generalApi.getPasswordsPolicy(settingsManager.deviceLanguage() ?: "en")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
        return wrap(observable, OfflineMode.ONLINE_ONLY).subscribeOn(Schedulers.io())
    }

    /**
     * @throws RegisterException - if something went wrong
     */
    @HasOfflineMode(OfflineMode.ONLINE_ONLY)
    override fun registerUser(username: String, password: String, email: String): Single<UserProfile> {
        // Only the registration request receives the SHA1 hash. The later loginUser call in this
        // chain gets the unhashed password argument.
        val hashedPassword = SecureHashing.getHashedPassword(password, SecureHashing.HashAlgorithm.SHA1)
        val observable = userSessionApi.registerUser(username, hashedPassword, email)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap {
                // Any response that is not a ResourceOKMessage counts as a failure. The throw
                // inside flatMap becomes the Single's error, carrying the message's errorName.
                if (it !is ResourceOKMessage) {
                    Timber.i("Received error: $it")
                    throw RegisterException(it.errorName, it) // we have an exception, so just forward it
                }
                // On success, the result of this method is whatever the chained loginUser emits or
                // fails with.
                Timber.i("Received success: $it")
                // if registration was a success we will now log-in
                return@flatMap loginUser(username, password)
            }
        return wrap(observable, OfflineMode.ONLINE_ONLY).subscribeOn(Schedulers.io())
    }

    @HasOfflineMode(OfflineMode.ONLINE_ONLY)
    override fun forgotPassword(usernameEmail: String): Single<Boolean> {
        val observable = userSessionApi.forgotPassword(usernameEmail)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap {
                // A non-OK server message becomes false rather than an error. Only transport or
                // call failures reach the subscriber as errors.
                if (it is ResourceOKMessage) {
                    Single.just(true)
                } else {
                    Single.just(false)
                }
            }
        return wrap(observable, OfflineMode.ONLINE_ONLY).subscribeOn(Schedulers.io())
    }


    @HasOfflineMode(OfflineMode.ONLINE_ONLY)
    override fun registerSocial(
        userName: String,
        eMail: String,
        socialLoginProvider: String,
        firstName: String,
        lastName: String,
        sha: String
    ): Single<UserProfile> {
        // The server answers with a password for the new social account, and that password, not
        // the sha argument, is used for the follow-up login.
        val observable = userSessionApi.registerSocialLoginUser(
            userName,
            eMail,
            socialLoginProvider,
            firstName,
            lastName,
            sha
        )
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap { newPassword ->
                if (newPassword.password == null) {
                    // A null password stops the flow with a RegisterException before any login is
                    // attempted.
                    throw RegisterException("Server returned no password")
                }

                return@flatMap loginUser(
                    userName,
                    newPassword.password
                        ?: throw NullPointerException()
                )
            }
        return wrap(observable, OfflineMode.ONLINE_ONLY).subscribeOn(Schedulers.io())
    }

    /**
     * Unlike the other flows, this method has no HasOfflineMode annotation, although its chain is
     * still wrapped with ONLINE_ONLY.
     */
    override fun registerByFacebookTokenSwap(facebookAccessToken: String): Single<UserProfile> {
        // The platform sent with the Facebook token is always the fixed value "android".
        val request = SwapAuthTokenRequest(facebookAccessToken, "android")
        val observable = userSessionApi.swapFacebookAuthToken(request)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap { result: SwapAuthTokenResultMessage ->
                authTokenRepository.storeAuthToken(
                    AuthToken(
                        result.expirationDate,
                        result.serverName,
                        result.token,
                        result.username
                    )
                )
                // After the swapped token is stored, this follows the same Firebase lookup and
                // registration path as loginUser.
                firebaseHelper.getInstanceId()
                    // A failed token lookup yields an empty token, so the registration is skipped.
                    .onErrorReturnItem("")
            }
            .flatMap { firebaseRegistrationToken ->
                if (firebaseRegistrationToken.isNotEmpty()) {
                    // As in loginUser, a 404 from the device-token call is turned into a
                    // placeholder value, and any other error fails the chain.
                    generalApi.updateDeviceRegistrationToken(
                        DeviceRegistrationTokenRequest(firebaseRegistrationToken)
                    )
                        .onErrorResumeNext { throwable ->
                            if (throwable is HttpException && throwable.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                                Single.just("")
                            } else {
                                Single.error(throwable)
                            }
                        }
                } else {
                    Single.just("")
                }
            }
            .flatMap {
                // As in loginUser, the profile is the only value that reaches the caller.
                userProfileRepository.getMyUserProfile()
            }
        return wrap(observable, OfflineMode.ONLINE_ONLY).subscribeOn(Schedulers.io())
    }

    override fun changeServer(newServerUrl: String, loadOnlineSkin: Boolean): Single<ServerInfo> {
        // The fixed REST path is appended directly. For example, "X" becomes
        // "X/KnowledgePulse/ws/rest/client/3.0/serverInfo", so a trailing slash on the input would
        // produce a double slash.
        val serverInfoRequestUrl = newServerUrl + "/KnowledgePulse/ws/rest/client/3.0/serverInfo"
        // This chain is not passed through wrap, unlike the other methods.
        return serverInfoApi.getServerInfo(serverInfoRequestUrl)
            .doOnSuccess { serverInfo ->
                if (serverInfo != null) {
                    // The stored serverUrl is the base URL the caller supplied, not the serverInfo
                    // request URL.
                    serverInfo.serverUrl = newServerUrl
                    // The add-or-update is subscribed without waiting for it, so setActiveServer
                    // runs without waiting for that save to finish.
                    serverInfoRepository.addOrUpdateServerInfo(serverInfo).subscribe()
                    serverInfoRepository.setActiveServer(serverInfo)
                } else {
                    Timber.e("Could not fetch ServerInfo!")
                }
            }
            .observeOn(Schedulers.io())
            .map {
                // Every skin failure is logged and swallowed, including the exception from !! when
                // defaultSkin is null, so the server change still succeeds.
                try {
                    if (loadOnlineSkin) {
                        val skinId = it.defaultSkin!!.id
                        // The blockingGet calls run on an io thread because observeOn(io) precedes
                        // this map.
                        skinRepository.loadAndDeployOnlineSkin(skinId, true).blockingGet()
                    } else {
                        skinRepository.deployPlatformSkin(newServerUrl).blockingGet()
                    }
                } catch (throwable: Throwable) {
                    Timber.e("Server has no Skin:")
                }
                // The fetched server info is emitted whether or not a skin was deployed.
                it
            }
            .subscribeOn(Schedulers.io())
    }

}

/*
 * Declares the login, registration, password-policy and server-switch operations, each returning
 * an RxJava Single that emits one value or an error to its subscriber. The only member with a body
 * builds the social-login hash from the user name, the server URL and a secret held in the
 * companion.
 */
package at.sollaria.knowledgepulse.business.usecase

import at.sollaria.knowledgepulse.business.model.domain.ServerInfo
import at.sollaria.knowledgepulse.business.model.dto.PasswordPolicyMessage
import at.sollaria.knowledgepulse.business.model.dto.PasswordStrengthResult
import at.sollaria.knowledgepulse.common.UserProfile
import at.sollaria.knowledgepulse.helpers.SecureHashing

import io.reactivex.Single

interface OnboardingUseCase {
    fun forgotPassword(usernameEmail: String): Single<Boolean>
    fun registerByFacebookTokenSwap(facebookAccessToken: String): Single<UserProfile>
    fun registerSocial(
        userName: String,
        eMail: String,
        socialLoginProvider: String,
        firstName: String,
        lastName: String,
        sha: String
    ): Single<UserProfile>


    fun registerUser(username: String, password: String, email: String): Single<UserProfile>
    fun loginUser(usernameEmail: String, password: String): Single<UserProfile>
    fun evaluatePasswordStrength(password: String): Single<PasswordStrengthResult>
    fun getPasswordPolicyForCurrentLanguage(): Single<PasswordPolicyMessage>


    /**
     * Callers that omit loadOnlineSkin get true, and an overriding implementation cannot declare a
     * different default.
     */
    fun changeServer(newServerUrl: String, loadOnlineSkin: Boolean = true): Single<ServerInfo>

    // Hash of user name, server URL and app secret used for social login
    fun getSocialLoginHash(userName: String, serverUrl: String): String {
        // Joins the three strings with no separator before hashing, so the same combined text from
        // different parts gives the same hash.
        return SecureHashing.getSHA1_Base64_EncodedString(
            userName + serverUrl + appSecret
        )
    }

    companion object {
        /**
         * In the shown code, only getSocialLoginHash reads this.
         */
        private const val appSecret = "APP_SECRET_PLACEHOLDER"
    }
}

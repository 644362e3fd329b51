/*
 * Holds one server's configuration as Gson reads it: feature flags, URLs, build details, default
 * settings and the social login, analytics and public server lists. Helper methods work these
 * values out: login availability from the provider types, the hash algorithm from a stored string,
 * and whether auxiliary account data is valid. Auxiliary data is checked two separate ways, by a
 * full regex match and by a length limit taken from a pattern of the form `.{0,N}`.
 */
package at.sollaria.knowledgepulse.business.model.domain

import at.sollaria.knowledgepulse.business.model.domain.embeddeds.DefaultSkinInfo
import at.sollaria.knowledgepulse.helpers.SecureHashing
import com.google.gson.annotations.SerializedName
import java.util.regex.Matcher
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException
import timber.log.Timber

class ServerInfo : KFoxBaseModel() {

    /**
     * Gson reads and writes this id under the JSON key uid instead of the property name.
     */
    @SerializedName("uid")
    override var id: Long? = null

    var createCardEnabled: Boolean = false

    var enableKnowledgeMatch: Boolean = false

    var feedbackEnabled: Boolean = false

    var nicknameEnabled: Boolean = false

    var orgExpired: Boolean = false

    var searchEnabled: Boolean = false

    var webServiceRegistrationEnabled: Boolean? = null

    var serverUrl: String = ""

    var videoLinkUrl: String? = null

    var auxDataPattern: String? = null

    var defaultGroupId: Long? = null

    var clientLoggingEnabled: Boolean? = null

    var voucherServiceUrl: String? = null

    var defaultSkin: DefaultSkinInfo? = null

    var buildDate: String = ""

    var buildName: String = ""

    var buildType: String = ""

    var defaultLanguage: String = ""

    var skinningFile: String = ""

    var skinningPath: String = ""

    var version: String = ""

    var fixedLessonOrder: Boolean? = null

    var socialLoginProviders: List<SocialLoginProvider> = ArrayList()

    var analyticsProviders: List<AnalyticsProvider> = ArrayList()

    var publicServers: MutableList<PublicServer> = ArrayList()

    var enableLearning: Boolean = true

    var enableImagesCoursesView: Boolean = true

    var indexEnabled: Boolean = true

    /**
     * This is kept as text so it serializes as a plain string. getHashAlgorithm turns it back into
     * the enum through fromString, and setHashAlgorithm writes the enum's hashTypeString.
     */
    var hashAlgorithmType: String =
        SecureHashing.HashAlgorithm.getDefault().toString()

    fun getHashAlgorithm(): SecureHashing.HashAlgorithm {
        return SecureHashing.HashAlgorithm.fromString(hashAlgorithmType)
    }

    fun setLearningEnabled(check: Boolean) {
        enableLearning = check
    }

    fun setMatchEnabled(check: Boolean) {
        enableKnowledgeMatch = check
    }

    fun isFacebookLoginEnabled(): Boolean {
        // Only a provider whose type resolves to FB counts. Unknown provider text resolves to
        // UNDEFINED, and an empty list gives false.
        return socialLoginProviders.any { socialLoginProvider -> socialLoginProvider.socialLoginProviderType == SocialLoginProvider.SocialLoginProviderType.FB }
    }

    fun isMoodleLoginEnabled(): Boolean {
        return socialLoginProviders.any { socialLoginProvider -> socialLoginProvider.socialLoginProviderType == SocialLoginProvider.SocialLoginProviderType.MOODLE }
    }

    fun addPublicServer(server: String) {
        val publicServer = PublicServer()
        publicServer.url = server
        publicServers.add(publicServer)
    }


    fun setHashAlgorithm(algorithm: SecureHashing.HashAlgorithm) {
        hashAlgorithmType = algorithm.hashTypeString
    }

    fun isAuxDataEnabled(): Boolean {
        return !auxDataPattern.isNullOrBlank() //TODO (Check for error pattern in server API call e.g.: Explicit AuxData Pattern ((<[0-9]+>)[A-Z]+)+)
    }

    fun isAuxDataPatternLengthMatcher(): Boolean {
        // This uses find, so the `.{0,N}` shape may appear anywhere inside the pattern; for
        // example a.{0,5} passes here.
        return !auxDataPattern.isNullOrBlank() && AUXDATA_PATTERN_UP_TO_N_CHARS.matcher(auxDataPattern!!).find()
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun extractNAuxDataPatternN(): Int? {
        var result: Int? = null
        if (isAuxDataPatternLengthMatcher()) {
            val m: Matcher = AUXDATA_PATTERN_UP_TO_N_CHARS.matcher(auxDataPattern!!)
            // matches needs the whole pattern to be exactly `.{0,N}`. So .{0,191} yields 191,
            // while a.{0,5} passes the find above but fails here and yields null.
            if (m.matches()) {
                result = m.group(1)?.toInt()
            }
        }
        return result
    }

    /**
     * If the server specifies a custom account identity pattern, we will check the provided string against it
     * (e.g. `.{0,191}`).
     */
    fun isValidRegexAuxData(auxData: String?): Boolean {
        if (!auxData.isNullOrEmpty()) {
            try {
                // Null or empty auxData, a null pattern and a pattern that fails to compile all
                // end in true. Only a compiled pattern that rejects the whole string gives false.
                return auxDataPattern?.let { Pattern.compile(it).matcher(auxData) }?.matches() ?: true
            } catch (exception: PatternSyntaxException) {
                Timber.e("Organization has an illegal auxDataPattern pattern of '${auxDataPattern}'")
            }
        }
        return true
    }

    fun isValidNAuxData(maxLength: Int, auxData: String?): Boolean {
        return (auxData?.length ?: 0) <= maxLength
    }

    fun isValidNAuxData(auxData: String?): Boolean {
        val n: Int? = extractNAuxDataPatternN()

        // When no limit can be extracted, there is no length restriction. With .{0,191}, a
        // 192-character string fails.
        return n == null || (auxData?.length ?: 0) <= n
    }

    companion object {
        private const val serialVersionUID = 1L

        /**
         * Case match: Pattern matching \.\{0,(?<N>\d+)\} (without anything before or after),
         * aka: `.{0,N+}`
         */
        val AUXDATA_PATTERN_UP_TO_N_CHARS: Pattern = Pattern.compile("\\.\\{0,(\\d+)\\}")
    }
}

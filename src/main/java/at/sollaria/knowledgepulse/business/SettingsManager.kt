package at.sollaria.knowledgepulse.business

import at.sollaria.knowledgepulse.FeatureSet
import at.sollaria.knowledgepulse.business.model.domain.ServerInfo

/**
 * Settings and login state shared by the app; ApiBuilder reads and writes activeServerUrl here.
 */
interface SettingsManager {
    fun checkOnline(): Boolean

    /**
     * Stores the auth token.
     */
    var authToken: String

    /**
     * Stores the expiration date of the auth token.
     */
    var authTokenExpirationDate: Long

    /**
     * Stores the server name the auth token is valid for.
     */
    var authTokenServerName: String

    /**
     * Stores the logged-in user's name.
     */
    var userName: String

    /**
     * Stores the logged-in user's nick name.
     */
    var nickName: String

    /**
     * Stores display name of user.
     */
    var displayName: String

    /**
     * Stores the user's id of the logged-in user.
     */
    var userId: Long

    /**
     * @deprecated do not use anymore!
     */
    @Deprecated("do not use anymore!")
    val password: String?

    fun hasTokenAndUser(): Boolean

    fun checkIsLoggedin(): Boolean

    var lastUpdateOfMatchList: Long

    /**
     * ApiBuilder treats a blank value as "use the default server URI" and stores the URL here with
     * an http or https scheme prefix.
     */
    var activeServerUrl: String

    var oldServerUrl: String?

    var activeCourseId: Long?

    var activeLessonId: Long?

    var userTrackingAsked: Boolean

    var userTrackingAllowed: Boolean

    fun setCache(key: String, value: Long)

    fun getCache(key: String): Long

    var hasDoneIntroCourse: Boolean

    var testRunning: Boolean

    fun clearUserData()

    fun deviceLanguage(): String

    companion object {
        /**
         * Calculate the [FeatureSet] the app should use according to the
         * given server info.
         */
        fun getActiveFeatureSet(serverInfo: ServerInfo): FeatureSet {
            return FeatureSet.get(serverInfo.enableLearning, serverInfo.enableKnowledgeMatch)
        }
    }
}

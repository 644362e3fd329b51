package at.sollaria.knowledgepulse.business.model.domain

import java.io.Serializable

/**
 * Tracking configuration sent with the ServerInfo. The provider settings are plain key/value
 * strings in properties.
 */
data class AnalyticsProvider(
    val providerType: AnalyticsProviderType? = null,
    val properties: Map<String, String> = emptyMap()
) : Serializable {

    enum class AnalyticsProviderType {
        MATOMO
    }

    /**
     * True when every known property key is present.
     */
    fun isValid(): Boolean = KEYS.all { properties.containsKey(it) }

    fun trackerUrl(): String = properties[KEY_TRACKER_URL] ?: ""

    fun trackerSiteId(): String = properties[KEY_TRACKER_SITE_ID] ?: ""

    fun organisationEnabled(): Boolean = properties[KEY_ORGANISATION_ENABLED]?.toBoolean() ?: false

    fun trackConfidentialValuesAllowed(): Boolean =
        properties[KEY_TRACK_CONFIDENTIAL_VALUES_ALLOWED]?.toBoolean() ?: false

    /**
     * A missing value counts as needed, so the user is asked before tracking starts.
     */
    fun explicitUserOptInNeeded(): Boolean =
        properties[KEY_EXPLICIT_USER_OPT_IN_NEEDED]?.toBoolean() ?: true

    companion object {
        private const val KEY_TRACKER_URL = "trackerUrl"
        private const val KEY_TRACKER_SITE_ID = "trackerSiteId"
        private const val KEY_ORGANISATION_ENABLED = "organisationEnabled"
        private const val KEY_TRACK_CONFIDENTIAL_VALUES_ALLOWED = "trackConfidentialValuesAllowed"
        private const val KEY_EXPLICIT_USER_OPT_IN_NEEDED = "explicitUserOptInNeeded"

        private val KEYS = listOf(
            KEY_TRACKER_URL,
            KEY_TRACKER_SITE_ID,
            KEY_ORGANISATION_ENABLED,
            KEY_TRACK_CONFIDENTIAL_VALUES_ALLOWED,
            KEY_EXPLICIT_USER_OPT_IN_NEEDED
        )
    }
}

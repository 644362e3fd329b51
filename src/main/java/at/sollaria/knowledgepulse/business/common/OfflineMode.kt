package at.sollaria.knowledgepulse.business.common

/**
 * How a business call behaves while the device is offline.
 */
enum class OfflineMode {
    /** The call must not run offline; failing is an error the user is told about. */
    ONLINE_ONLY,
    /** The call falls back to cached data; an empty result offline is reported. */
    CACHED,
    /** The call is optional and may quietly fail offline. */
    UNIFORM
}

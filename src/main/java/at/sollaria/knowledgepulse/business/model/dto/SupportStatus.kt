package at.sollaria.knowledgepulse.business.model.dto

/**
 * Whether the server still supports this client version, as sent in ClientSupportInfo.supportStatus.
 */
enum class SupportStatus {
    SUPPORTED,
    STILL_SUPPORTED,
    NOT_SUPPORTED,
    UNKNOWN;

    companion object {
        /**
         * Case-insensitive lookup by constant name; null or an unknown name gives UNKNOWN.
         */
        @JvmStatic
        fun fromString(value: String?): SupportStatus {
            return values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: UNKNOWN
        }
    }
}

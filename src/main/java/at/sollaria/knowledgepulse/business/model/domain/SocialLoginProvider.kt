/*
 * Describes one social login option a server offers, with its provider name, URIs and client
 * credentials. The provider text is mapped to SocialLoginProviderType each time the type is read.
 * The factory functions fill in the provider name, provider URI and redirect URI from a server
 * URL.
 */
package at.sollaria.knowledgepulse.business.model.domain

import com.google.gson.annotations.SerializedName

class SocialLoginProvider {

    var id: Long = 0

    var serverInfoId: Long? = null

    var redirectUri: String? = ""

    var provider: String? = ""

    var providerUri: String? = ""

    var clientId: String? = ""

    var clientSecret: String? = ""

    val socialLoginProviderType: SocialLoginProviderType
        get() {
            // A null or empty provider gives UNDEFINED. Otherwise valueOf needs the exact constant
            // name, so FB maps to FB, while fb throws and is caught as UNDEFINED.
            return try {
                provider?.let {
                    if (it.isNotEmpty()) {
                        SocialLoginProviderType.valueOf(it)
                    } else {
                        SocialLoginProviderType.UNDEFINED
                    }
                } ?: return SocialLoginProviderType.UNDEFINED
            } catch (exception: Exception) {
                SocialLoginProviderType.UNDEFINED
            }
        }

    override fun toString(): String {
        return "SocialLoginProvider[" +
                "provider:" + provider +
                ",redirectUri:" + redirectUri +
                ",providerUri:" + providerUri +
                ",clientId:" + clientId +
                ",clientSecret:" + clientSecret +
                ",socialLoginProviderType:" + socialLoginProviderType +
                ",id:" + id +
                ",]"
    }

    companion object {
        fun createForFacebook(serverUrl: String): SocialLoginProvider {
            return SocialLoginProvider().apply {
                provider = "FB"
                providerUri = "http://www.facebook.com"
                redirectUri = serverUrl
            }
        }

        fun createForMoodle(serverUrl: String): SocialLoginProvider {
            return SocialLoginProvider().apply {
                provider = "MOODLE"
                providerUri = "http://www.facebook.com"
                redirectUri = serverUrl
            }
        }
    }

    enum class SocialLoginProviderType {
        /**
         * These names control Gson's mapping of the enum. An empty JSON string maps to UNDEFINED,
         * while GOOGLE and SMARTASSETS keep their constant names.
         */
        @SerializedName("FB")
        FB,

        GOOGLE,

        @SerializedName("MOODLE")
        MOODLE,

        SMARTASSETS,

        @SerializedName("")
        UNDEFINED
    }
}

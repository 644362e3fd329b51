package at.sollaria.knowledgepulse.webservice.impl

import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.IllegalCharsetNameException
import java.nio.charset.StandardCharsets

class AuthTokenHelper {
    companion object {
        private const val AUTH_TOKEN_ENCODING = "UTF-8"
        private const val authTokenSeparator = ":"

        fun getEncodedAuthToken(authToken: String?): String? {
            // "accountIndex:userId:authentication:authorization:jwt"
            // token as string splitted by ":"
            return if (!authToken.isNullOrEmpty()) {
                val elementList = authToken.split(authTokenSeparator)
                // Exactly five fields are required. A colon inside any field changes the count and
                // the token is rejected.
                if (elementList.size == 5) {
                    // encode the first four elements unless they are already URL encoded,
                    // the jwt is kept as it is
                    var accountIndex = elementList[0]
                    var userId = elementList[1]
                    var authentication = elementList[2]
                    var authorization = elementList[3]
                    val jwt = elementList[4]
                    // Because already encoded fields are skipped, a token passed through twice is
                    // not encoded again.
                    if (!detectUrlEncoding(accountIndex)) {
                        accountIndex = safeUrlEncode(
                            accountIndex
                        )

                        // keep @ unencoded
                        if (accountIndex.contains("%40")) {
                            // For example, "a b@c" encodes to "a+b%40c" and ends up as "a+b@c".
                            accountIndex = accountIndex.replace("%40", "@")
                        }
                    }
                    if (!detectUrlEncoding(userId)) {
                        userId = safeUrlEncode(userId)

                        // keep @ unencoded
                        if (userId.contains("%40")) {
                            userId = userId.replace("%40", "@")
                        }
                    }
                    if (!detectUrlEncoding(authentication)) {
                        authentication = safeUrlEncode(authentication)

                        // keep @ unencoded
                        if (authentication.contains("%40")) {
                            authentication = authentication.replace("%40", "@")
                        }
                    }
                    if (!detectUrlEncoding(authorization)) {
                        authorization = safeUrlEncode(authorization)

                        // keep @ unencoded
                        if (authorization.contains("%40")) {
                            authorization = authorization.replace("%40", "@")
                        }
                    }


                    // reassembling the token string
                    accountIndex + authTokenSeparator + userId + authTokenSeparator + authentication + authTokenSeparator + authorization + authTokenSeparator + jwt
                } else {
                    throw IllegalArgumentException("Invalid token syntax")
                }
            } else {
                // Null and empty tokens are returned unchanged.
                authToken
            }
        }

        /**
         * This holds the same name as AUTH_TOKEN_ENCODING, taken from the charset constant.
         */
        private val authTokenEncodingFromCharset = StandardCharsets.UTF_8.toString()

        private fun safeUrlDecode(value: String): String {
            return try {
                URLDecoder.decode(value, AUTH_TOKEN_ENCODING)
            } catch (e: IllegalCharsetNameException) {
                // fall back to the name of the UTF-8 charset
                URLDecoder.decode(
                    value,
                    authTokenEncodingFromCharset
                )
            }
        }

        private fun safeUrlEncode(value: String): String {
            return try {
                URLEncoder.encode(value, AUTH_TOKEN_ENCODING)
            } catch (e: IllegalCharsetNameException) {
                // fall back to the name of the UTF-8 charset
                URLEncoder.encode(
                    value,
                    authTokenEncodingFromCharset
                )
            }
        }

        private fun detectUrlEncoding(check: String): Boolean {
            // A value counts as already encoded when decoding changes it, e.g. "a%20b" or "a+b". A
            // malformed escape such as a trailing "%" makes URLDecoder throw
            // IllegalArgumentException, so the value is treated as not yet encoded.
            return try {
                check != safeUrlDecode(check)
            } catch (e: IllegalArgumentException) {
                false
            }
        }
    }
}

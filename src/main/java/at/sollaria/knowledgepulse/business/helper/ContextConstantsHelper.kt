/*
 * Abstraction over app and device constants. The getters with fixed bodies, such as "en", "28" and
 * "mocked string", are used unless an implementation overrides them; DefaultContextConstantsHelper
 * overrides all of them.
 */
package at.sollaria.knowledgepulse.business.helper

import at.sollaria.knowledgepulse.webservice.exception.KPWebServiceException

/**
 * Basic facade / interface to android.content.Context related things.
 */

interface ContextConstantsHelper {

    val defaultServerUri: String
    val isKApp: Boolean

    val deviceLanguage: String
        get() = "en"

    val osVersion: String
        get() = "28"

    val versionName: String
        get() = "5.0.0-TEST"

    fun getWebServiceExceptionString(exception: KPWebServiceException): String = "mocked string"
}

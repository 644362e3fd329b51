/*
 * Exception that carries the OfflineMode under which a network failure happened.
 */
package at.sollaria.knowledgepulse.business.exceptions

import at.sollaria.knowledgepulse.business.common.OfflineMode

open class OfflineModeException(val mode: OfflineMode, message: String?, throwable: Throwable? = null) : KFoxException(message, throwable)

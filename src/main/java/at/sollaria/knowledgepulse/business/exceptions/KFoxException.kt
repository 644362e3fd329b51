package at.sollaria.knowledgepulse.business.exceptions

/**
 * Base of the exceptions raised by the business layer (repositories and use cases).
 */
open class KFoxException(message: String?, cause: Throwable? = null) : Exception(message, cause)

package at.sollaria.knowledgepulse.business.exceptions

/**
 * A requested element does not exist.
 */
class NoElementException(message: String?, cause: Throwable? = null) : KFoxException(message, cause)

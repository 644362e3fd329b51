package at.sollaria.knowledgepulse.business.exceptions

/**
 * Storing or loading local data failed.
 */
class PersistenceException(message: String?, cause: Throwable? = null) : KFoxException(message, cause)

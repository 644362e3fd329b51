package at.sollaria.knowledgepulse.business.exceptions

/**
 * A repository could not deliver its data.
 */
class RepositoryException(message: String?, cause: Throwable? = null) : KFoxException(message, cause)

package at.sollaria.knowledgepulse.business.exceptions

/**
 * A use case could not be carried out.
 */
class UseCaseException(message: String?, cause: Throwable? = null) : KFoxException(message, cause)

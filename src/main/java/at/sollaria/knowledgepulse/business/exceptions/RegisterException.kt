package at.sollaria.knowledgepulse.business.exceptions

/**
 * Registering a user failed.
 */
class RegisterException(message: String?, cause: Throwable? = null) : KFoxException(message, cause)

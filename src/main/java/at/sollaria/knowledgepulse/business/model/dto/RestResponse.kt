package at.sollaria.knowledgepulse.business.model.dto

/**
 * Responses from the REST backend may include a message
 */
abstract class RestResponse {
    /**
     * Defaults to an empty string when no message is set.
     */
    var message: String = ""
}

/*
 * ExceptionUtil throws this for server error code 22; it adds no fields of its own.
 */
package at.sollaria.knowledgepulse.webservice.exception;

public class KPAuthorizationFailureException extends KPWebServiceException {
    private static final long serialVersionUID = 1L;

    public KPAuthorizationFailureException(String message) {
        super(message);
    }
}

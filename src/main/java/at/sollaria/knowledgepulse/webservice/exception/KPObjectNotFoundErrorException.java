/*
 * Message-only KPWebServiceException subtype that ExceptionUtil never produces; its code defaults
 * to zero.
 */
package at.sollaria.knowledgepulse.webservice.exception;

public class KPObjectNotFoundErrorException extends KPWebServiceException {
    private static final long serialVersionUID = 1L;

    public KPObjectNotFoundErrorException(String message) {
        super(message);
    }
}

/*
 * Message-only KPWebServiceException subtype; its error code stays zero unless a caller sets it.
 */
package at.sollaria.knowledgepulse.webservice.exception;

public class KPHostMissmatchException extends KPWebServiceException {
    private static final long serialVersionUID = 1L;

    public KPHostMissmatchException(String message) {
        super(message);
    }
}

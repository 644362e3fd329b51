/*
 * Message-only KPWebServiceException subtype; its error code is zero until someone calls
 * setErrorCode.
 */
package at.sollaria.knowledgepulse.webservice.exception;

public class KPResourceConflictedException extends KPWebServiceException {
    private static final long serialVersionUID = 1L;

    public KPResourceConflictedException(String message) {
        super(message);
    }
}

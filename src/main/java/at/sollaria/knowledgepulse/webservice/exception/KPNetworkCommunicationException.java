/*
 * Message-only KPWebServiceException subtype; the no-argument constructor passes a null message,
 * so getMessage then returns null.
 */
package at.sollaria.knowledgepulse.webservice.exception;

public class KPNetworkCommunicationException extends KPWebServiceException {
    private static final long serialVersionUID = 1L;

    public KPNetworkCommunicationException() {
        super(null);
    }

    public KPNetworkCommunicationException(String message) {
        super(message);
    }
}

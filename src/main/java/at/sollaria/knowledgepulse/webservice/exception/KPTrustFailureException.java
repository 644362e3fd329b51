/*
 * Carries no message: its only constructor passes null, so getMessage returns null.
 */
package at.sollaria.knowledgepulse.webservice.exception;

public class KPTrustFailureException extends KPWebServiceException {
    private static final long serialVersionUID = 1L;

    public KPTrustFailureException() {
        super(null);
    }
}

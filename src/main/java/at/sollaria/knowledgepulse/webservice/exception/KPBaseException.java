/*
 * Checked exception carrying only a message; KPWebServiceException builds on it.
 */
package at.sollaria.knowledgepulse.webservice.exception;

public class KPBaseException extends Exception {
    private static final long serialVersionUID = 1L;

    public KPBaseException(String message) {
        super(message);
    }
}

/*
 * ExceptionUtil throws this for server error code 666, setting that code on it.
 */
package at.sollaria.knowledgepulse.webservice.exception;

public class KPUnspecifiedServerErrorException extends KPWebServiceException {
    private static final long serialVersionUID = 1L;

    public KPUnspecifiedServerErrorException(String message) {
        super(message);
    }
}

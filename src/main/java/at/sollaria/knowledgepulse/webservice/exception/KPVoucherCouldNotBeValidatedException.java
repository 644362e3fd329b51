/*
 * ExceptionUtil throws this for codes 302, 303 and 401; getErrorCode tells them apart.
 */
package at.sollaria.knowledgepulse.webservice.exception;

public class KPVoucherCouldNotBeValidatedException extends KPWebServiceException {
    private static final long serialVersionUID = 1L;

    public KPVoucherCouldNotBeValidatedException(String message) {
        super(message);
    }
}

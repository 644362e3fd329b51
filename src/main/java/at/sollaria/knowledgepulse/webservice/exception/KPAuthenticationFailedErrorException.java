package at.sollaria.knowledgepulse.webservice.exception;

public class KPAuthenticationFailedErrorException extends KPWebServiceException {
    private static final long serialVersionUID = 1L;

    public KPAuthenticationFailedErrorException(String message) {
        super(message);
        setErrorCode(1); // the server's code for failed authentication, also when the app raises it itself
    }
}

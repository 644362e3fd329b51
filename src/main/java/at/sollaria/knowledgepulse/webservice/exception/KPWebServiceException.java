package at.sollaria.knowledgepulse.webservice.exception;

/**
 * An error reported by the server: its numeric errorCode, its errorName and its message.
 */
public class KPWebServiceException extends KPBaseException {
    private static final long serialVersionUID = 1L;

    private int errorCode;
    private String errorName;

    public KPWebServiceException(String message) {
        super(message);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorName() {
        return errorName;
    }

    public void setErrorName(String errorName) {
        this.errorName = errorName;
    }
}

/*
 * throwExceptionForErrorCode maps server codes to KPWebServiceException subclasses through a
 * switch over private constants, stamps the code on the exception and throws it; it returns
 * normally only for a negative code. Any code without a case, including zero, becomes a plain
 * KPWebServiceException.
 */
package at.sollaria.knowledgepulse.webservice.exception;

/**
 * Turns an error code reported by the server into the matching exception.
 */
public final class ExceptionUtil {

    private static final int AUTHENTICATION_FAILED = 1;
    private static final int COURSE_NOT_SUBSCRIBED = 7;
    private static final int PROHIBITED_ACCESS = 22;
    private static final int COURSE_REPEAT_NOT_FINISHED = 27;
    private static final int VOUCHER_STATE_CASHED = 302;
    private static final int VOUCHER_STATE_NOT_ACKNOWLEDGED = 303;
    private static final int VOUCHER_CODE_INVALID = 401;
    private static final int UNSPECIFIED_SERVER_ERROR = 666;

    private ExceptionUtil() {
    }

    /**
     * Throws the exception for the given server error code, carrying the code and message. A
     * negative code means no error was reported, and nothing is thrown.
     */
    public static void throwExceptionForErrorCode(int errorCode, String message) throws KPWebServiceException {
        if (errorCode < 0) {
            return;
        }

        KPWebServiceException exception;
        switch (errorCode) {
            case AUTHENTICATION_FAILED:
                exception = new KPAuthenticationFailedErrorException(message);
                break;
            case COURSE_NOT_SUBSCRIBED:
                exception = new KPCourseNotSubscribedErrorException(message);
                break;
            case PROHIBITED_ACCESS:
                exception = new KPAuthorizationFailureException(message);
                break;
            case COURSE_REPEAT_NOT_FINISHED:
                exception = new KPFailedRequestCourseRepeatCourseUnfinishedErrorException(message);
                break;
            // For example, 302, 303 and 401 all produce KPVoucherCouldNotBeValidatedException, so
            // callers that need the exact reason must read getErrorCode.
            case VOUCHER_STATE_CASHED:
            case VOUCHER_STATE_NOT_ACKNOWLEDGED:
            case VOUCHER_CODE_INVALID:
                exception = new KPVoucherCouldNotBeValidatedException(message);
                break;
            case UNSPECIFIED_SERVER_ERROR:
                exception = new KPUnspecifiedServerErrorException(message);
                break;
            default:
                exception = new KPWebServiceException(message);
                break;
        }
        // This is set after construction, so every branch, including the default, carries the
        // original code. For code 1 it repeats what KPAuthenticationFailedErrorException's
        // constructor already sets.
        exception.setErrorCode(errorCode);
        throw exception;
    }
}

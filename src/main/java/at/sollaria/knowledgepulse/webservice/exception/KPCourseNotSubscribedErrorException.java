/*
 * ExceptionUtil throws this for server error code 7, with that code set.
 */
package at.sollaria.knowledgepulse.webservice.exception;

public class KPCourseNotSubscribedErrorException extends KPWebServiceException {
    private static final long serialVersionUID = 1L;

    public KPCourseNotSubscribedErrorException(String message) {
        super(message);
    }
}

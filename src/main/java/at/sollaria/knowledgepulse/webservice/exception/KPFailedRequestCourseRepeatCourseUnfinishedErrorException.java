/*
 * ExceptionUtil throws this for server error code 27, setting that code after construction.
 */
package at.sollaria.knowledgepulse.webservice.exception;

public class KPFailedRequestCourseRepeatCourseUnfinishedErrorException extends KPWebServiceException {
    private static final long serialVersionUID = 1L;

    public KPFailedRequestCourseRepeatCourseUnfinishedErrorException(String message) {
        super(message);
    }
}

package at.sollaria.knowledgepulse.webservice.requests.interfaces;

import at.sollaria.knowledgepulse.webservice.exception.KPBaseException;

import org.xmlpull.v1.XmlPullParser;

/**
 * A generalized interface for several types of web service requests, abstracted from underlying
 * libraries.
 */
public interface WSRequest {
    /**
     * Regular synchronous execute operation of the web service.
     *
     * @return The response String
     * @throws KPBaseException Encapsulated exceptions to avoid specific error handling.
     */
    String execute()
            throws KPBaseException;

    /**
     * Same as execute(), but the request is sent without authentication.
     */
    String executeWithoutAuth()
            throws KPBaseException;

    /**
     * Executes the request and hands the response to the given parser.
     *
     * @return A listener that is notified when the call has finished
     * @throws KPBaseException Encapsulated exceptions to avoid specific error handling.
     */
    at.sollaria.knowledgepulse.webservice.requests.impl.WSRequest.WSCallFinishedListener execute(XmlPullParser xmlPullParser)
            throws KPBaseException;

    /**
     * Response formats of a request.
     */
    enum ResponseFormat {
        XML,
        JSON,
        IMAGE_ANY
    }

    /**
     * Represents all first class ContentTypes and their Content-Type field value representation.
     */
    enum ContentType {
        /**
         * FORMDATA has no fixed field value, so getFieldValue() returns null for it. Callers
         * reading the field value must expect null.
         */
        FORMDATA(null),
        JSON("application/json");

        String mFieldValue;

        ContentType(String fieldValue) {
            mFieldValue = fieldValue;
        }

        /**
         * Returns the value set for the constant, which is null for FORMDATA.
         */
        public String getFieldValue() {
            return mFieldValue;
        }
    }
}

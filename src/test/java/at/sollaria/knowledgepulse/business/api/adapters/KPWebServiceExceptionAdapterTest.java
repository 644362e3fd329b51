/*
 * Decodes JSON server replies through a Gson instance that has KPWebServiceExceptionAdapter
 * registered. A known code (7) must yield its subclass with code, name and message copied. An
 * unknown code (4711) must yield the base class and keep that code. A reply carrying responseOk
 * must yield ResourceOKMessage instead of an error.
 */
package at.sollaria.knowledgepulse.business.api.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import at.sollaria.knowledgepulse.webservice.exception.KPCourseNotSubscribedErrorException;
import at.sollaria.knowledgepulse.webservice.exception.KPWebServiceException;
import at.sollaria.knowledgepulse.webservice.exception.ResourceOKMessage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

public class KPWebServiceExceptionAdapterTest {
    /**
     * The adapter is registered for the base type, so every fromJson call that targets
     * KPWebServiceException.class goes through it.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(KPWebServiceException.class, new KPWebServiceExceptionAdapter())
            .create();

    @Test
    public void serverErrorCodeBecomesItsException() {
        KPWebServiceException e = gson.fromJson(
                "{\"errorCode\":7,\"errorName\":\"COURSE_NOT_SUBSCRIBED\",\"message\":\"not yours\"}",
                KPWebServiceException.class);

        assertTrue(e instanceof KPCourseNotSubscribedErrorException);
        assertEquals(7, e.getErrorCode());
        assertEquals("COURSE_NOT_SUBSCRIBED", e.getErrorName());
        assertEquals("not yours", e.getMessage());
    }

    @Test
    public void unknownCodeKeepsItsCodeAndOkAnswerIsNoError() {
        KPWebServiceException e = gson.fromJson("{\"errorCode\":4711,\"message\":\"odd\"}", KPWebServiceException.class);
        assertEquals(KPWebServiceException.class, e.getClass());
        assertEquals(4711, e.getErrorCode());

        assertTrue(gson.fromJson("{\"responseOk\":\"true\"}", KPWebServiceException.class) instanceof ResourceOKMessage);
    }
}

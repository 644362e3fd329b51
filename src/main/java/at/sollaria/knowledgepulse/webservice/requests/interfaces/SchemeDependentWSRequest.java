/*
 * Declares GET, PUT, POST and DELETE calls against a root URI, each in a variant that uses an auth
 * token and one without authentication. Every method also takes the app manager and reports
 * failure only through KPBaseException. PUT and POST additionally carry a content type string and
 * content. GET alone has a second pair of overloads that feed the response to an XmlPullParser.
 */
package at.sollaria.knowledgepulse.webservice.requests.interfaces;

import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager;
import at.sollaria.knowledgepulse.webservice.exception.KPBaseException;

import java.net.URI;

import org.xmlpull.v1.XmlPullParser;

/**
 * Each request/service should implement this interface to hook up several request types according
 * to the availability of interpretors
 */
public interface SchemeDependentWSRequest {
    String executeGETWithAuthToken(URI rootUri, KnowledgePulseAppManager manager)
            throws KPBaseException;

    String executeGETWithoutAuthentication(URI rootUri, KnowledgePulseAppManager manager)
            throws KPBaseException;

    /**
     * Instead of a String, this returns a WSCallFinishedListener and gives the response to the
     * supplied parser.
     */
    at.sollaria.knowledgepulse.webservice.requests.impl.WSRequest.WSCallFinishedListener executeGETWithAuthToken(URI rootUri, KnowledgePulseAppManager manager, XmlPullParser xmlPullParser)
            throws KPBaseException;

    /**
     * Unauthenticated counterpart of the parser-based GET above, with the same listener return
     * type.
     */
    at.sollaria.knowledgepulse.webservice.requests.impl.WSRequest.WSCallFinishedListener executeGETWithoutAuthentication(URI rootUri, KnowledgePulseAppManager manager, XmlPullParser xmlPullParser)
            throws KPBaseException;

    /**
     * The content type travels as a plain String here, not as the WSRequest.ContentType enum.
     */
    String executePUTWithAuthToken(URI rootUri, KnowledgePulseAppManager manager,
                                   String contentType, String content)
            throws KPBaseException;

    String executePUTWithoutAuthentication(URI rootUri, KnowledgePulseAppManager manager,
                                           String contentType, String content)
            throws KPBaseException;

    String executePOSTWithAuthToken(URI rootUri, KnowledgePulseAppManager manager,
                                    String contentType, String content)
            throws KPBaseException;

    String executePOSTWithoutAuthentication(URI rootUri, KnowledgePulseAppManager manager,
                                            String contentType, String content)
            throws KPBaseException;

    /**
     * DELETE carries no body, so unlike PUT and POST it takes no content type or content.
     */
    String executeDELETEWithAuthToken(URI rootUri, KnowledgePulseAppManager manager)
            throws KPBaseException;

    String executeDELETEWithoutAuthentication(URI rootUri, KnowledgePulseAppManager manager)
            throws KPBaseException;
}

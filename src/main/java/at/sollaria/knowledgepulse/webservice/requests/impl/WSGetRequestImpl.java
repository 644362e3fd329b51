/*
 * GET request that passes its URI and app manager to the GET methods of the scheme-dependent
 * request. It is the only one of these request types that fills in both hook families: the
 * String-returning hooks and the XmlPullParser streaming hooks. Whether a token is sent depends on
 * which hook AbstractWSRequest calls.
 */
package at.sollaria.knowledgepulse.webservice.requests.impl;

import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager;
import at.sollaria.knowledgepulse.webservice.exception.KPBaseException;
import at.sollaria.knowledgepulse.webservice.requests.interfaces.SchemeDependentWSRequest;
import at.sollaria.knowledgepulse.webservice.requests.interfaces.WSRequest.ResponseFormat;

import java.net.URI;

import org.xmlpull.v1.XmlPullParser;

public class WSGetRequestImpl extends AbstractWSRequest {
    public WSGetRequestImpl(final URI requestUri,
                            final KnowledgePulseAppManager appMgr,
                            final ResponseFormat responseFormat) {
        super(requestUri, appMgr, responseFormat);
    }

    @Override
    protected String executeWithoutAuthentication(SchemeDependentWSRequest schemeDependentWSRequest) throws KPBaseException {
        // The response is returned as a String, and no auth token header is sent.
        return schemeDependentWSRequest.executeGETWithoutAuthentication(this.requestUri, this.appMgr);
    }

    @Override
    protected String executeWithAuthToken(SchemeDependentWSRequest schemeDependentWSRequest) throws KPBaseException {
        return schemeDependentWSRequest.executeGETWithAuthToken(this.requestUri, this.appMgr);
    }

    @Override
    protected WSRequest.WSCallFinishedListener executeWithoutAuthentication(SchemeDependentWSRequest schemeDependentWSRequest, XmlPullParser outXmlParser) throws KPBaseException {
        // Streaming form: the parser handed in is passed on to the GET call, which returns a
        // WSCallFinishedListener instead of a String.
        return schemeDependentWSRequest.executeGETWithoutAuthentication(this.requestUri, this.appMgr, outXmlParser);
    }

    @Override
    protected WSRequest.WSCallFinishedListener executeWithAuthToken(SchemeDependentWSRequest schemeDependentWSRequest, XmlPullParser outXmlParser) throws KPBaseException {
        // Same streaming path as the overload above, but the call goes through the auth token GET
        // variant.
        return schemeDependentWSRequest.executeGETWithAuthToken(this.requestUri, this.appMgr, outXmlParser);
    }
}

/*
 * DELETE request that forwards its URI and app manager to the DELETE methods of the
 * scheme-dependent request. AbstractWSRequest chooses between the authenticated and
 * unauthenticated hook. No body is sent, and the XmlPullParser streaming overloads are not
 * supported.
 */
package at.sollaria.knowledgepulse.webservice.requests.impl;

import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager;
import at.sollaria.knowledgepulse.webservice.exception.KPBaseException;
import at.sollaria.knowledgepulse.webservice.requests.interfaces.SchemeDependentWSRequest;
import at.sollaria.knowledgepulse.webservice.requests.interfaces.WSRequest.ResponseFormat;

import java.net.URI;

import org.apache.commons.lang3.NotImplementedException;
import org.xmlpull.v1.XmlPullParser;

public class WSDeleteRequestImpl extends AbstractWSRequest {
    public WSDeleteRequestImpl(final URI requestUri,
                               final KnowledgePulseAppManager appMgr,
                               final ResponseFormat responseFormat) {
        super(requestUri, appMgr, responseFormat);
    }

    @Override
    protected String executeWithoutAuthentication(SchemeDependentWSRequest schemeDependentWSRequest) throws KPBaseException {
        // Without a token, this delegates to the plain DELETE call and returns that call's String
        // result unchanged.
        return schemeDependentWSRequest.executeDELETEWithoutAuthentication(this.requestUri, this.appMgr);
    }

    @Override
    protected String executeWithAuthToken(SchemeDependentWSRequest schemeDependentWSRequest) throws KPBaseException {
        // This is the same call as the unauthenticated variant, except that the scheme-dependent
        // request adds the encoded session token header.
        return schemeDependentWSRequest.executeDELETEWithAuthToken(this.requestUri, this.appMgr);
    }

    @Override
    protected WSRequest.WSCallFinishedListener executeWithoutAuthentication(SchemeDependentWSRequest schemeDependentWSRequest, XmlPullParser outXmlParser) throws KPBaseException {
        // The streaming overload always throws, so a DELETE can only be run through the
        // String-returning hooks.
        throw new NotImplementedException("executeWithoutAuthentication");
    }

    @Override
    protected WSRequest.WSCallFinishedListener executeWithAuthToken(SchemeDependentWSRequest schemeDependentWSRequest, XmlPullParser outXmlParser) throws KPBaseException {
        throw new NotImplementedException("executeWithAuthToken");
    }
}

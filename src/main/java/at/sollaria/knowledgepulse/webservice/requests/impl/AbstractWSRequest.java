/*
 * Provides the shared execution path for web service requests: it checks the service version
 * encoded in the request URI, requires a session auth token for authenticated calls, and hands the
 * actual transfer to subclass hooks. Each call first gets a scheme-specific transport from
 * SchemeWSRequestFactory using the stored URI and response format, then passes it to one of four
 * abstract methods. The string variants return the response text, while the XmlPullParser variants
 * return a WSCallFinishedListener. The token is read from the static Session.AuthToken, so it must
 * be set before any authenticated call.
 */
package at.sollaria.knowledgepulse.webservice.requests.impl;

import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager;
import at.sollaria.knowledgepulse.webservice.exception.KPAuthorizationFailureException;
import at.sollaria.knowledgepulse.webservice.exception.KPBaseException;
import at.sollaria.knowledgepulse.webservice.exception.KPUnspecifiedServerErrorException;
import at.sollaria.knowledgepulse.webservice.impl.Session;
import at.sollaria.knowledgepulse.webservice.requests.interfaces.SchemeDependentWSRequest;

import java.net.URI;

import org.xmlpull.v1.XmlPullParser;

import timber.log.Timber;

public abstract class AbstractWSRequest implements at.sollaria.knowledgepulse.webservice.requests.interfaces.WSRequest {

    protected URI requestUri;
    protected KnowledgePulseAppManager appMgr;
    protected ResponseFormat responseFormat;

    public AbstractWSRequest(URI requestUri, KnowledgePulseAppManager appMgr, ResponseFormat format) {
        this.requestUri = requestUri;
        this.appMgr = appMgr;
        this.responseFormat = format;
    }

    /**
     * Skips the version check that execute applies, so unauthenticated calls run for any URI.
     */
    @Override
    public String executeWithoutAuth() throws KPBaseException {
        return executeWithoutAuthentication();
    }

    @Override
    public String execute() throws KPBaseException {
        // getWSVersion returns 0 when no path segment looks like a version, so a URI without one
        // is rejected here, just like a version below 3.
        if( getWSVersion(requestUri) >= 3 ) {
            return executeWithAuthentication();
        }
        throw new KPUnspecifiedServerErrorException("WebService versions smaller than 3.0 are no longer supported!");
    }

    @Override
    public WSRequest.WSCallFinishedListener execute(XmlPullParser pullParser) throws KPBaseException {
        if( getWSVersion(requestUri) >= 3 ){
            return executeWithAuthentication(pullParser);
        }
        throw new KPUnspecifiedServerErrorException("WebService versions smaller than 3.0 are no longer supported!");
    }

    protected String executeWithoutAuthentication() throws KPBaseException {
        return executeWithoutAuthentication(SchemeWSRequestFactory.getSchemeDependentWSRequest(requestUri, responseFormat));
    }

    /**
     * Requires Session.AuthToken to be non-null. A KPAuthorizationFailureException from the token
     * call is logged and replaced by one saying the token is not valid, while any other
     * KPBaseException propagates unchanged.
     */
    protected String executeWithAuthentication() throws KPBaseException {
        SchemeDependentWSRequest schemeDependentWSRequest = SchemeWSRequestFactory.getSchemeDependentWSRequest(requestUri, responseFormat);

        //are we authenticated?
        if( Session.AuthToken != null ) {
            try {
                return executeWithAuthToken(schemeDependentWSRequest);
            } catch (KPAuthorizationFailureException e) {
                Timber.d("Auth-Token was not accepted - implement re-authentication");
                //TODO: ReAuth!
            }
            throw new KPAuthorizationFailureException("AuthToken not valid");
        }

        throw new KPAuthorizationFailureException("AuthToken not set");
    }

    protected WSRequest.WSCallFinishedListener executeWithoutAuthentication(XmlPullParser pullParser) throws KPBaseException {
        return executeWithoutAuthentication(SchemeWSRequestFactory.getSchemeDependentWSRequest(requestUri, responseFormat), pullParser);
    }

    /**
     * Same token handling as the string variant above, but the response is handed to the given
     * pull parser.
     */
    protected WSRequest.WSCallFinishedListener executeWithAuthentication(XmlPullParser pullParser) throws KPBaseException {
        SchemeDependentWSRequest schemeDependentWSRequest = SchemeWSRequestFactory.getSchemeDependentWSRequest(requestUri,responseFormat);

        //are we authenticated?
        if( Session.AuthToken != null ) {
            try {
                return executeWithAuthToken(schemeDependentWSRequest, pullParser);
            } catch (KPAuthorizationFailureException e) {
                Timber.d("Auth-Token was not accepted - implement re-authentication");
                //TODO: ReAuth!
            }
            throw new KPAuthorizationFailureException("AuthToken not valid");
        }

        throw new KPAuthorizationFailureException("AuthToken not set");
    }

    /**
     * Returns the first path segment that matches the pattern, parsed as a float, or 0 if none
     * matches. For /ws/3.1/matches the split gives "", "ws", "3.1" and "matches", and "3.1" yields
     * 3.1, which passes the check of at least 3.
     */
    private float getWSVersion(URI requestUri) {
        if( requestUri != null ) {
            String path = requestUri.getPath();
            if( path != null ) {
                String[] split = path.split("/");
                for(int i = 0; i < split.length; i++) {
                    if( split[i].matches("\\d+.\\d+") ) {
                        return Float.parseFloat(split[i]);
                    }
                }
            }
        }
        return 0f;
    }

    /**
     * Subclasses implement these hooks. The WithAuthToken pair is reached only after the token
     * check above, and the WithoutAuthentication pair bypasses it.
     */
    protected abstract String executeWithAuthToken(SchemeDependentWSRequest schemeDependentWSRequest) throws KPBaseException;

    protected abstract String executeWithoutAuthentication(SchemeDependentWSRequest schemeDependentWSRequest) throws KPBaseException;

    protected abstract WSRequest.WSCallFinishedListener executeWithAuthToken(SchemeDependentWSRequest schemeDependentWSRequest, XmlPullParser pullParser) throws KPBaseException;

    protected abstract WSRequest.WSCallFinishedListener executeWithoutAuthentication(SchemeDependentWSRequest schemeDependentWSRequest, XmlPullParser pullParser) throws KPBaseException;

}

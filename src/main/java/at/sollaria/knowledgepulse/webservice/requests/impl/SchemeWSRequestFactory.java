/*
 * Chooses the transport implementation for a request URI. When the scheme is exactly "https", it
 * returns HttpsWSRequest; any other scheme, and also a null or empty URI, gets HttpWSRequest.
 */
package at.sollaria.knowledgepulse.webservice.requests.impl;

import at.sollaria.knowledgepulse.webservice.requests.interfaces.SchemeDependentWSRequest;
import at.sollaria.knowledgepulse.webservice.requests.interfaces.WSRequest.ResponseFormat;

import java.net.URI;

public class SchemeWSRequestFactory {
    private static final String HTTPS = "https";

    public static SchemeDependentWSRequest getSchemeDependentWSRequest(URI requestURI, ResponseFormat format) {
        return isHttps(requestURI) ? new HttpsWSRequest(format) : new HttpWSRequest(format);
    }

    private static boolean isHttps(URI requestURI) {
        return requestURI != null && !requestURI.toASCIIString().isEmpty()
                ? HTTPS.equals(requestURI.getScheme())
                : false;
    }
}

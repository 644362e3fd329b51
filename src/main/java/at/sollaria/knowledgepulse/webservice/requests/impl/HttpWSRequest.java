/*
 * Builds HttpURLConnection objects for the web service client. It turns a request URI into a URL,
 * repairing scheme-less ones, then opens the connection with a connect timeout plus charset and
 * accept headers. For POST, PUT and DELETE it sets the method and writes any UTF-8 body. The
 * WithAuthToken variants add an x-auth-token header taken from the static Session.AuthToken, so
 * that token must be set first. Failures while opening or writing are logged and swallowed, so
 * callers receive either null or a connection that may be only partly prepared. The remaining
 * overrides read the response code and error body and disconnect.
 */
package at.sollaria.knowledgepulse.webservice.requests.impl;

import at.sollaria.knowledgepulse.helpers.StreamUtil;
import at.sollaria.knowledgepulse.webservice.exception.KPBaseException;
import at.sollaria.knowledgepulse.webservice.impl.AuthTokenHelper;
import at.sollaria.knowledgepulse.webservice.impl.Session;
import at.sollaria.knowledgepulse.webservice.requests.interfaces.SchemeDependentWSRequest;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import timber.log.Timber;

class HttpWSRequest extends WSRequest implements SchemeDependentWSRequest {

    public static final String HTTP = "http";
    public static final String HTTPS = "https";
    /**
     * Set once per instance; it decides which accept header getUrlConnection adds.
     */
    private at.sollaria.knowledgepulse.webservice.requests.interfaces.WSRequest.ResponseFormat responseFormat;

    public HttpWSRequest(at.sollaria.knowledgepulse.webservice.requests.interfaces.WSRequest.ResponseFormat responseFormat) {
        this.responseFormat = responseFormat;
    }

    @Override
    protected URLConnection getUrlConnection(URI requestUri) {
        // Any exception is logged, including one from fixUrl for a null or unrepairable URI, or a
        // ClassCastException for a non-HTTP URL. The result is null if opening failed, or the
        // already opened connection if a later header call failed; every caller in this class
        // checks for null.
        URLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection)fixUrl(requestUri).openConnection();
            // The connect timeout is 5000 ms, and no read timeout is set.
            urlConnection.setConnectTimeout(5000);
            urlConnection.setRequestProperty("accept-charset", "UTF-8");
            urlConnection.setRequestProperty("content-type", "text/xml; charset=utf-8");
            // JSON asks for application/json and IMAGE_ANY for any image type; any other format
            // sends no accept header.
            if(responseFormat == at.sollaria.knowledgepulse.webservice.requests.interfaces.WSRequest.ResponseFormat.JSON)
                urlConnection.setRequestProperty("accept", "application/json");
            else if(responseFormat == at.sollaria.knowledgepulse.webservice.requests.interfaces.WSRequest.ResponseFormat.IMAGE_ANY)
                urlConnection.setRequestProperty("accept", "image/*");
        } catch (Exception e) {
            Timber.e(e, "getUrlConnection(URI)");
        }
        return urlConnection;
    }


    // Rebuilds URIs without a scheme (host parsed as part of the path) into https URLs
    private URL fixUrl(URI requestUri) throws MalformedURLException {
        if(requestUri != null && !requestUri.toASCIIString().isEmpty()) {
            String scheme = requestUri.getScheme();
            // contains is used rather than equals, so any scheme containing http is taken as it is
            // and converted directly.
            if(scheme != null && scheme.contains(HTTPS)) {
                return requestUri.toURL();
            } else if(scheme != null && scheme.contains(HTTP)){
                return requestUri.toURL();
            } else {
                try {
                    String path = requestUri.getRawPath();
                    if(path == null) {
                        // Opaque, e.g. "example.com:8443/ws": what parsed as the scheme is the host.
                        URL fixedUrl = new URL(HTTPS + "://" + requestUri.toASCIIString());
                        Timber.i("repaired to : %s", fixedUrl);
                        return fixedUrl;
                    }
                    int slash = path.indexOf("/");
                    String query = requestUri.getRawQuery();
                    URL fixedUrl;
                    String fixedHost = slash < 0 ? path : path.substring(0, slash);
                    String fixedPath = slash < 0 ? "" : path.substring(slash);
                    String fixedQuery = (query != null && !query.isEmpty() ? "?" + query : "");
                    fixedUrl = new URL(HTTPS, fixedHost, fixedPath + fixedQuery);
                    Timber.d("URL might be broken: %s", requestUri);
                    Timber.i("repaired to : %s", fixedUrl);
                    return fixedUrl;
                } catch(MalformedURLException mue) {
                    mue.printStackTrace();
                }
                // Reached when the repaired URL cannot be built. URI.toURL throws
                // IllegalArgumentException for a non-absolute URI, and getUrlConnection catches
                // it.
                return requestUri.toURL();
            }
        } else {
            // A null URI makes the call below throw NullPointerException and an empty one
            // IllegalArgumentException; both end in a null connection from getUrlConnection.
            Timber.e("URL might be empty: %s", requestUri);
            return requestUri.toURL();
        }
    }

    @Override
    protected URLConnection getUrlConnectionForPOST(URI requestUri, String message, String mimeType) throws KPBaseException {
        URLConnection urlConnection = getUrlConnection(requestUri);

        if( urlConnection != null ) {
            try {
                ((HttpURLConnection) urlConnection).setRequestMethod("POST");
                // The method and doOutput must be set before getOutputStream, which connects the
                // request; after that, request headers can no longer be changed.
                urlConnection.setDoOutput(true);

                // Only whether mimeType is null matters: any non-null value sets Content-Type to
                // application/json, whatever its content.
                if(mimeType != null)
                    urlConnection.setRequestProperty("Content-Type", "application/json");

                OutputStream out = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(out, StandardCharsets.UTF_8));
                writer.write(message);
                writer.flush();
                writer.close();
                out.close();
            } catch (Exception e) {
                Timber.e(e, "getUrlConnectionForPost(URI, List<NameValuePair>)");
            }
        }
        return urlConnection;
    }

    @Override
    protected URLConnection getUrlConnectionForPUT(URI requestUri, String message, String mimeType) throws KPBaseException {
        URLConnection urlConnection = getUrlConnection(requestUri);

        if( urlConnection != null ) {
            try {
                ((HttpURLConnection) urlConnection).setRequestMethod("PUT");
                // Same sequence as the POST variant, with PUT as the method.
                urlConnection.setDoOutput(true);

                if(mimeType != null)
                    urlConnection.setRequestProperty("Content-Type", "application/json");

                OutputStream out = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(out, StandardCharsets.UTF_8));
                writer.write(message);
                writer.flush();
                writer.close();
                out.close();
            } catch (Exception e) {
                Timber.e(e, "getUrlConnectionForPost(URI, List<NameValuePair>)");
            }
        }
        return urlConnection;
    }

    @Override
    protected URLConnection getUrlConnectionForDELETE(URI requestUri) throws KPBaseException {
        // Sends no body, so doOutput stays false and only the headers from getUrlConnection apply.
        URLConnection urlConnection = getUrlConnection(requestUri);

        if (urlConnection != null) {
            try {
                ((HttpURLConnection) urlConnection).setRequestMethod("DELETE");
            } catch (Exception e) {
                Timber.e(e, "getUrlConnectionForDELETE(URI, List<NameValuePair>)");
            }
        }
        return urlConnection;
    }

    @Override
    protected URLConnection getUrlConnectionForPOSTWithAuthToken(URI requestUri, String message, String mimeType) throws KPBaseException {
        URLConnection urlConnection = getUrlConnection(requestUri);

        if( urlConnection != null ) {
            // The token header is set before getOutputStream, because request properties cannot be
            // added once the connection is open. Its value is Session.AuthToken encoded by
            // AuthTokenHelper.
            urlConnection.setRequestProperty("x-auth-token", AuthTokenHelper.Companion.getEncodedAuthToken(Session.AuthToken));

            if(mimeType != null)
                urlConnection.setRequestProperty("Content-Type", "application/json");

            try {
                ((HttpURLConnection) urlConnection).setRequestMethod("POST");
                urlConnection.setDoOutput(true);

                OutputStream out = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(out, StandardCharsets.UTF_8));
                writer.write(message);
                writer.flush();
                writer.close();
                out.close();
            } catch (Exception e) {
                Timber.e(e, "getUrlConnectionForPost(URI, List<NameValuePair>)");
            }
        }
        return urlConnection;
    }

    @Override
    protected URLConnection getUrlConnectionForPUTWithAuthToken(URI requestUri, String message, String mimeType) throws KPBaseException {
        URLConnection urlConnection = getUrlConnection(requestUri);

        if( urlConnection != null ) {
            // Same ordering as the authenticated POST: headers first, then the method, then the
            // body.
            urlConnection.setRequestProperty("x-auth-token", AuthTokenHelper.Companion.getEncodedAuthToken(Session.AuthToken));

            if(mimeType != null)
                urlConnection.setRequestProperty("Content-Type", "application/json");

            try {
                ((HttpURLConnection) urlConnection).setRequestMethod("PUT");
                urlConnection.setDoOutput(true);

                OutputStream out = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(out, StandardCharsets.UTF_8));
                writer.write(message);
                writer.flush();
                writer.close();
                out.close();
            } catch (Exception e) {
                Timber.e(e, "getUrlConnectionForPost(URI, List<NameValuePair>)");
            }
        }
        return urlConnection;
    }

    @Override
    protected URLConnection getUrlConnectionForDELETEWithAuthToken(URI requestUri) throws KPBaseException {
        URLConnection urlConnection = getUrlConnection(requestUri);

        if( urlConnection != null ) {
            // Adds only the auth header; as with the plain DELETE, no body is written.
            urlConnection.setRequestProperty("x-auth-token", AuthTokenHelper.Companion.getEncodedAuthToken(Session.AuthToken));
            
            try {
                ((HttpURLConnection) urlConnection).setRequestMethod("DELETE");
            } catch (Exception e) {
                Timber.e(e, "getUrlConnectionForDELETE(URI, List<NameValuePair>)");
            }
        }
        return urlConnection;
    }

    @Override
    protected int getResponseCode(URLConnection connection) throws IOException {
        // HttpURLConnection.getResponseCode sends the request if it has not been sent yet, and
        // returns -1 when the response is not valid HTTP.
        return ((HttpURLConnection)connection).getResponseCode();
    }

    @Override
    protected String getErrorMessage(URLConnection connection) throws IOException {
        // getErrorStream returns the server's error body only when the server sent an error status
        // with data; otherwise it returns null.
        return StreamUtil.copyToString(((HttpURLConnection)connection).getErrorStream());
    }

    /**
     * getUrlConnection casts to HttpURLConnection when opening, so this cast and the others hold
     * for connections built in this class.
     */
    @Override
    protected void disconnect(URLConnection connection) {
        ((HttpURLConnection)connection).disconnect();
    }
}

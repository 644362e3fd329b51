/*
 * Turns a URI into an HTTP exchange and maps the outcome onto the app's KP exceptions. Each public
 * execute method asks a subclass factory for a prepared URLConnection for GET, POST, PUT or
 * DELETE, with or without a token. It returns null when the factory gives no connection; otherwise
 * it hands the connection to one of two readers. getResponse reads the whole body into a String
 * (Base64 for image content) and disconnects on every exit. loadResponseToParser attaches the
 * still-open stream to an XmlPullParser and returns a listener whose finished() disconnects, so
 * the caller must invoke it after parsing. Token variants add an x-auth-token header from the
 * shared Session.AuthToken before the stream is opened.
 */
package at.sollaria.knowledgepulse.webservice.requests.impl;

import at.sollaria.knowledgepulse.helpers.Base64;
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager;
import at.sollaria.knowledgepulse.webservice.exception.KPAuthorizationFailureException;
import at.sollaria.knowledgepulse.webservice.exception.KPBaseException;
import at.sollaria.knowledgepulse.webservice.exception.KPNetworkCommunicationException;
import at.sollaria.knowledgepulse.webservice.exception.KPObjectNotFoundErrorException;
import at.sollaria.knowledgepulse.webservice.exception.KPResourceConflictedException;
import at.sollaria.knowledgepulse.webservice.exception.KPTrustFailureException;
import at.sollaria.knowledgepulse.webservice.impl.AuthTokenHelper;
import at.sollaria.knowledgepulse.webservice.impl.Session;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLConnection;
import java.util.AbstractMap;
import java.util.Scanner;

import javax.net.ssl.SSLException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import static timber.log.Timber.d;
import static timber.log.Timber.e;
import static timber.log.Timber.w;

public abstract class WSRequest {

    /**
     * Threshold above which getResponse logs an error about the URL length; the request is still
     * sent, so longer URLs are not rejected here.
     */
    private static final int SAFE_URL_LENGTH = 808;

    public WSRequest() {

    }

    /**
     * Returns null when the subclass yields no connection; otherwise returns the whole response
     * body as text, or as Base64 for image content, via getResponse.
     */
    public String executeGETWithoutAuthentication(URI uri, KnowledgePulseAppManager controller) throws KPBaseException {
        URLConnection conn = getUrlConnection(uri);
        if (conn != null) {
            return executeRequest(conn, controller);
        }
        return null;
    }

    /**
     * data and contentType are passed only to getUrlConnectionForPOST; this class writes no body
     * itself and adds no token header on this path.
     */
    public String executePOSTWithoutAuthentication(URI uri, KnowledgePulseAppManager controller, String data, String contentType) throws KPBaseException {
        URLConnection conn = getUrlConnectionForPOST(uri, data, contentType);
        if (conn != null) {
            return executeRequest(conn, controller);
        }
        return null;
    }

    public String executePUTWithoutAuthentication(URI uri, KnowledgePulseAppManager controller, String data, String contentType) throws KPBaseException {
        URLConnection conn = getUrlConnectionForPUT(uri, data, contentType);
        if (conn != null) {
            return executeRequest(conn, controller);
        }
        return null;
    }

    public String executeDELETEWithoutAuthentication(URI uri, KnowledgePulseAppManager controller) throws KPBaseException {
        URLConnection conn = getUrlConnectionForDELETE(uri);
        if (conn != null) {
            return executeRequest(conn, controller);
        }
        return null;
    }

    /**
     * Same as the unauthenticated GET but routes through executeRequestWithAuthToken, which sets
     * x-auth-token before the body is read.
     */
    public String executeGETWithAuthToken(URI uri, KnowledgePulseAppManager controller) throws KPBaseException {
        URLConnection conn = getUrlConnection(uri);
        if (conn != null) {
            return executeRequestWithAuthToken(conn, controller);
        }
        return null;
    }

    /**
     * Unlike the GET and DELETE token variants, this calls plain executeRequest, so no
     * x-auth-token header is set here; any token handling comes only from
     * getUrlConnectionForPOSTWithAuthToken.
     */
    public String executePOSTWithAuthToken(URI uri, KnowledgePulseAppManager controller, String data, String contentType) throws KPBaseException {
        URLConnection conn = getUrlConnectionForPOSTWithAuthToken(uri, data, contentType);
        if (conn != null) {
            return executeRequest(conn, controller);
        }
        return null;
    }

    /**
     * As with POST, the header is not added by this class; only the token-specific PUT factory is
     * involved.
     */
    public String executePUTWithAuthToken(URI uri, KnowledgePulseAppManager controller, String data, String contentType) throws KPBaseException {
        URLConnection conn = getUrlConnectionForPUTWithAuthToken(uri, data, contentType);
        if (conn != null) {
            return executeRequest(conn, controller);
        }
        return null;
    }

    /**
     * Uses the token-specific DELETE factory and then also sets x-auth-token in
     * executeRequestWithAuthToken; setRequestProperty replaces any earlier value of that header.
     */
    public String executeDELETEWithAuthToken(URI uri, KnowledgePulseAppManager controller) throws KPBaseException {
        URLConnection conn = getUrlConnectionForDELETEWithAuthToken(uri);
        if (conn != null) {
            return executeRequestWithAuthToken(conn, controller);
        }
        return null;
    }

    /**
     * Parser overload: returns a listener instead of a string, and the stream stays open until the
     * caller calls finished() on it; null means no connection was made.
     */
    public WSCallFinishedListener executeGETWithoutAuthentication(URI uri, KnowledgePulseAppManager controller, XmlPullParser parser) throws KPBaseException {
        URLConnection conn = getUrlConnection(uri);
        if (conn != null) {
            return executeRequest(conn, controller, parser);
        }
        return null;
    }

    public WSCallFinishedListener executeGETWithAuthToken(URI uri, KnowledgePulseAppManager controller, XmlPullParser parser) throws KPBaseException {
        URLConnection conn = getUrlConnection(uri);
        if (conn != null) {
            return executeRequestWithAuthToken(conn, controller, parser);
        }
        return null;
    }

    /**
     * send URI and getResponse
     *
     * @throws KPAuthorizationFailureException
     * @throws KPNetworkCommunicationException
     * @throws KPTrustFailureException
     * @throws KPResourceConflictedException
     */
    protected String executeRequest(URLConnection conn, KnowledgePulseAppManager controller) throws KPBaseException {
        // Status handling and disconnecting happen in getResponse; a 400 whose body contains
        // errorCode comes back as the normal result string, so callers must check for it.
        String res = getResponse(conn, controller);
        d("Received result: %s", res);
        return res;
    }

    /**
     * send URI and getResponse
     *
     * @throws KPAuthorizationFailureException
     * @throws KPNetworkCommunicationException
     * @throws KPTrustFailureException
     * @throws KPObjectNotFoundErrorException
     */
    protected WSCallFinishedListener executeRequestWithAuthToken(URLConnection conn, KnowledgePulseAppManager controller,
                                                                 XmlPullParser parser) throws KPBaseException {

        // The header must be set before loadResponseToParser calls getInputStream, because
        // URLConnection rejects new request properties once it is connected.
        String encodedLoginData = AuthTokenHelper.Companion.getEncodedAuthToken(Session.AuthToken);
        conn.setRequestProperty("x-auth-token", encodedLoginData);

        return loadResponseToParser(conn, controller, parser);
    }

    /**
     * send URI and getResponse
     *
     * @throws KPAuthorizationFailureException
     * @throws KPNetworkCommunicationException
     * @throws KPTrustFailureException
     * @throws KPObjectNotFoundErrorException
     */
    protected WSCallFinishedListener executeRequest(URLConnection conn, KnowledgePulseAppManager controller,
                                                    XmlPullParser parser) throws KPBaseException {

        return loadResponseToParser(conn, controller, parser);
    }

    /**
     * send URI and getResponse
     *
     * @throws KPAuthorizationFailureException
     * @throws KPNetworkCommunicationException
     * @throws KPTrustFailureException
     * @throws KPResourceConflictedException
     */
    protected String executeRequestWithAuthToken(URLConnection conn, KnowledgePulseAppManager controller) throws KPBaseException {

        // The token is read from the static Session.AuthToken at call time, so a token changed
        // between calls is picked up by the next request.
        String encodedLoginData = AuthTokenHelper.Companion.getEncodedAuthToken(Session.AuthToken);
        conn.setRequestProperty("x-auth-token", encodedLoginData);

        String res = getResponse(conn, controller);
        d("Received result: " + res);
        return res;
    }

    private String getResponse(URLConnection conn, KnowledgePulseAppManager controller) throws KPAuthorizationFailureException,
            KPNetworkCommunicationException, KPTrustFailureException, KPObjectNotFoundErrorException, KPResourceConflictedException {

        // The length check only logs: for example an 850-character URL logs 850 and the request
        // proceeds unchanged.
        String urlAsString = conn.getURL().toString();
        int _urlLength = urlAsString.length();
        if (_urlLength > SAFE_URL_LENGTH) {
            e("getResponse: URL is longer than " + SAFE_URL_LENGTH + " SAFE_URL_LENGTH: " + _urlLength);
        }
        int responseCode = -1;
        try {
            // getInputStream opens the connection; for an HTTP error status HttpURLConnection
            // throws IOException here, which sends control to the catch that maps status codes.
            InputStream is = conn.getInputStream();
            String contentType = conn.getContentType();

            // The body is read and the stream closed before the status is checked, so 201, 204,
            // 301 and 302 still return whatever body arrived; an empty 204 body yields the empty
            // string.
            String res = getResponseString(is, contentType);
            is.close();

            responseCode = getResponseCode(conn);
            // Redirects are only logged by reactToRedirection; the body of the 301/302 reply is
            // returned as the result.
            if ((responseCode == HttpURLConnection.HTTP_MOVED_PERM) || (responseCode == HttpURLConnection.HTTP_MOVED_TEMP/*301*//*302*/)) {
                String location = conn.getHeaderField("Location");
                reactToRedirection(location);
            } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // A 401 that arrives without getInputStream throwing is still turned into an
                // authorization failure.
                throw new KPAuthorizationFailureException("");
            } else if (responseCode == HttpURLConnection.HTTP_CREATED) {
                d("SC_CREATED: res=" + res + "; location=" + conn.getHeaderField("Location"));
            } else if (responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                d("SC_NO_CONTENT. Successfully executed request.");
            }
            return res;
        } catch (javax.net.ssl.SSLException e) {
            w("SSL Error when executeRequest(URI)");
            throw new KPTrustFailureException();
        } catch (IOException e) { // typically if 40X code returned
            try {
                // The status is read again after the failure: 409, 401 and 404 become specific
                // exceptions, and a 400 whose error body contains errorCode is returned as a
                // normal result instead of throwing.
                responseCode = getResponseCode(conn);
                if (responseCode == HttpURLConnection.HTTP_CONFLICT) {
                    throw new KPResourceConflictedException("HttpStatus " + HttpURLConnection.HTTP_CONFLICT);
                } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    throw new KPAuthorizationFailureException("");
                } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    d("SC_NOT_FOUND.");
                    throw new KPObjectNotFoundErrorException("HttpStatus " + HttpURLConnection.HTTP_NOT_FOUND);
                } else if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                    // getErrorMessage reads the error body through the subclass; if the body lacks
                    // errorCode, control falls through to the generic mapping below.
                    String message = getErrorMessage(conn);
                    if (message.contains("errorCode")) {
                        return message; // return ErrorMessage and handle error one level up
                    }
                }
            } catch (IOException e1) {
                // If the status or error body cannot be read, the original exception still decides
                // the outcome below.
                e(e1, "Error reading ResponseCode or ErrorMessage");
            }
            // An exception message containing verified is reported as a trust failure, matching
            // the SSL catch above; every other IOException becomes a network error.
            if (e.getMessage() != null && e.getMessage().contains("verified")) {
                w("SSL related IO Error when executeRequest(URI)");
                throw new KPTrustFailureException();
            } else {
                e(e, "ERROR executeRequest(URI)");
                throw new KPNetworkCommunicationException("");
            }
        } finally {
            // Runs on every path, including the early return of a 400 error message, so callers
            // never receive an open connection from this method.
            disconnect(conn);
        }

    }

    private String getResponseString(InputStream is, String contentType) throws IOException {
        // Image responses are binary, so they are copied in 4096-byte chunks and Base64-encoded; a
        // 10000-byte image could take three reads (4096, 4096, 1808) before read returns -1.
        if (contentType != null && contentType.startsWith("image")) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int index = 0;
            byte[] readBuffer = new byte[4096];

            while ((index = is.read(readBuffer)) > 0) {
                outputStream.write(readBuffer, 0, index);
            }
            outputStream.close();
            return Base64.encodeBytes(outputStream.toByteArray());
        } else { // interpret content as string
            // The \A delimiter matches only the start of input, so the entire stream is one token;
            // an empty stream has no token and yields the empty string. Scanner decodes with the
            // platform default charset.
            Scanner in = new Scanner(is).useDelimiter("\\A");
            String res = in.hasNext() ? in.next() : "";
            return res;
        }
    }

    /**
     * load a http response to an Parser
     *
     * @param conn
     * @param controller
     * @param parser
     * @throws KPAuthorizationFailureException
     * @throws KPNetworkCommunicationException
     * @throws KPTrustFailureException
     * @throws KPObjectNotFoundErrorException
     */
    private WSCallFinishedListener loadResponseToParser(URLConnection conn, KnowledgePulseAppManager controller, XmlPullParser parser)
            throws KPAuthorizationFailureException, KPNetworkCommunicationException, KPTrustFailureException,
            KPObjectNotFoundErrorException {

        // Unlike getResponse, this does not disconnect on success, because the parser keeps reading from the
        // open stream. The caller must call finished() on the returned listener once parsing is
        // done. A 409 or 400 reply is not mapped here and ends up as
        // KPNetworkCommunicationException.
        int responseCode = -1;
        // Marks whether the stream was handed to the parser without error; finally disconnects
        // only while it is false, because on success the connection must stay open for parsing.
        boolean succeeded = false;
        try {
            InputStream is = conn.getInputStream();
            BufferedInputStream in = new BufferedInputStream(is, 8192);
            // A null encoding lets the parser determine the character set from the XML itself.
            parser.setInput(in, null);
            // The status is read after the parser is attached, so a 401 thrown here leaves
            // succeeded false and the connection is closed in finally.
            responseCode = getResponseCode(conn);
            if ((responseCode == HttpURLConnection.HTTP_MOVED_PERM) || (responseCode == HttpURLConnection.HTTP_MOVED_TEMP)/*301*//*302*/) {
                String location = conn.getHeaderField("Location");
                reactToRedirection(location);
            } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                throw new KPAuthorizationFailureException("");
            }
            succeeded = true;
        } catch (javax.net.ssl.SSLException e) {
            w("SSL Error when executeRequest(URI)");
            throw new KPTrustFailureException();
        } catch (IOException e) { // typically if 40X code returned
            try {
                responseCode = getResponseCode(conn);
                if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    throw new KPAuthorizationFailureException("");
                } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND/*404*/) {
                    d("SC_NOT_FOUND.");
                    throw new KPObjectNotFoundErrorException("HttpStatus " + HttpURLConnection.HTTP_NOT_FOUND);
                }
            } catch (IOException e1) {
                e(e1, "Error reading ResponseCode");
            }
            if (e.getMessage() != null && e.getMessage().contains("verified")) {
                w("SSL related IO Error when executeRequest(URI)");
                throw new KPTrustFailureException();
            } else {
                e(e, "ERROR executeRequest(URI)");
                throw new KPNetworkCommunicationException("");
            }
        } catch (XmlPullParserException e) {
            throw new KPNetworkCommunicationException();
        } finally {
            if (!succeeded) {
                disconnect(conn);
            }
        }
        // Created only on success; holding conn here is what lets finished() close it later.
        WSCallFinishedListener listener = new WSCallFinishedListenerImpl(conn);
        return listener;
    }

    public interface WSCallFinishedListener {
        void finished();
    }

    /**
     * Non-static inner class so finished() can reach the enclosing request's disconnect
     * implementation; each instance is tied to the WSRequest that created it.
     */
    public class WSCallFinishedListenerImpl implements WSCallFinishedListener {
        private URLConnection mConn;

        public WSCallFinishedListenerImpl(URLConnection conn) {
            super();
            this.mConn = conn;
        }

        @Override
        public void finished() {
            // Guards a listener built without a connection; loadResponseToParser always passes one
            // it has already read from, so it is non-null there.
            if (mConn != null) {
                disconnect(mConn);
            }
        }
    }

    /**
     * Redirects are not followed here; the target is only logged, and the caller receives the
     * 301/302 body.
     */
    private void reactToRedirection(String redirection) {
        d("detected redirect to: %s", redirection);
    }

    /**
     * Keeps only the text before the first ';' and splits it on '='. For "SID=abc; Path=/" the
     * result is (SID, abc). "a=b=c" gives three pieces, and for "a=" split drops the trailing
     * empty piece, leaving one, so both return null.
     */
    private AbstractMap.Entry<String, String> parseRawCookie(String rawCookie) {
        d("parsing cookie: %s", rawCookie);
        String keyAndValue = rawCookie.split(";")[0];
        String[] pieces = keyAndValue.split("=");

        if (pieces.length != 2) {
            return null;
        }

        String key = pieces[0].trim();
        String val = pieces[1].trim();

        AbstractMap.Entry<String, String> entry = null;
        entry = new AbstractMap.SimpleEntry<>(key, val);
        return entry;
    }

    /**
     * Used on both the success and error paths; an IOException thrown here in the error path is
     * caught and logged, and the original failure decides the outcome.
     */
    protected abstract int getResponseCode(URLConnection conn) throws IOException;

    /**
     * Returning null makes the public GET methods return null without sending any request.
     */
    protected abstract URLConnection getUrlConnection(URI uri); // GET-request;

    protected abstract URLConnection getUrlConnectionForPOST(URI uri, String data, String contentType) throws KPBaseException;

    protected abstract URLConnection getUrlConnectionForPUT(URI uri, String data, String contentType) throws KPBaseException;

    protected abstract URLConnection getUrlConnectionForDELETE(URI uri) throws KPBaseException;

    protected abstract URLConnection getUrlConnectionForPOSTWithAuthToken(URI uri, String data, String contentType) throws KPBaseException;

    protected abstract URLConnection getUrlConnectionForPUTWithAuthToken(URI uri, String data, String contentType) throws KPBaseException;

    protected abstract URLConnection getUrlConnectionForDELETEWithAuthToken(URI uri) throws KPBaseException;

    /**
     * Consulted only for 400 replies; a returned body containing errorCode becomes the caller's
     * result.
     */
    protected abstract String getErrorMessage(URLConnection conn) throws IOException;

    /**
     * Called by getResponse on every exit, by loadResponseToParser on failure, and by the
     * listener's finished() after successful parsing.
     */
    protected abstract void disconnect(URLConnection conn);
}

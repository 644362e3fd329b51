/*
 * Opens and configures HttpURLConnection objects for GET, POST, PUT and DELETE calls, with or
 * without an auth token header, for the WSRequest base class to run and read back. Every verb
 * method starts from getUrlConnection, which opens the connection, sets a connect timeout, charset
 * and content-type headers, and an accept header picked from the response format. The POST and PUT
 * variants then set the method, an optional content type, and write the body as UTF-8. The DELETE
 * variants only set the method. Exceptions are logged through Timber and not rethrown, so callers
 * can receive null or a connection that is only partly configured. The last three methods cast to
 * HttpURLConnection to read the status, read the error body and disconnect.
 */
package at.sollaria.knowledgepulse.webservice.requests.impl;

import at.sollaria.knowledgepulse.helpers.StreamUtil;
import at.sollaria.knowledgepulse.webservice.impl.AuthTokenHelper;
import at.sollaria.knowledgepulse.webservice.impl.Session;
import at.sollaria.knowledgepulse.webservice.requests.interfaces.SchemeDependentWSRequest;
import at.sollaria.knowledgepulse.webservice.requests.interfaces.WSRequest.ResponseFormat;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import timber.log.Timber;

class HttpsWSRequest extends WSRequest implements SchemeDependentWSRequest {
    private ResponseFormat responseFormat;

    public HttpsWSRequest(final ResponseFormat responseFormat) {
        this.responseFormat = responseFormat;
    }

    @Override
    protected URLConnection getUrlConnection(final URI requestURI) {
        HttpURLConnection conn = null;

        try {
            // A failure in toURL or openConnection leaves conn null, and the method then returns
            // null; a failure on a later line returns a connection that is already open but partly
            // configured.
            URL url = requestURI.toURL();
            conn = (HttpURLConnection) url.openConnection();
            // Only the connect phase is bounded to 5000 ms; no read timeout is set here, so a slow
            // response is waited for under the platform default.
            conn.setConnectTimeout(5000);
            conn.setRequestProperty("accept-charset", "UTF-8");
            // Default content type for every request; the POST and PUT variants replace it only
            // when customContentType is non-null.
            conn.setRequestProperty("content-type", "text/xml; charset=utf-8");

            if (this.responseFormat == ResponseFormat.JSON) {
                conn.setRequestProperty("accept", "application/json");
            } else if (this.responseFormat == ResponseFormat.IMAGE_ANY) {
                conn.setRequestProperty("accept", "image/*");
            }
        } catch (Exception e) {
            Timber.e(e, "getUrlConnection(URI)");
        }

        return conn;
    }

    @Override
    protected URLConnection getUrlConnectionForPOST(final URI requestURI, final String postData, final String customContentType) {
        // When the base connection could not be created, the null check skips all body writing and
        // null is passed back to the caller.
        URLConnection conn = this.getUrlConnection(requestURI);

        if (null != conn) {
            try {
                HttpURLConnection postConn = (HttpURLConnection) conn;
                // The method and headers are set before getOutputStream, because once the request
                // body is being written the request line and headers can no longer be changed.
                postConn.setRequestMethod("POST");


                if (null != customContentType) {
                    // Change the content type as needed
                    conn.setRequestProperty("Content-Type", customContentType);
                }

                OutputStream os = postConn.getOutputStream();
                // The body is encoded as UTF-8, which matches the charset named in the default
                // content-type header.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(postData);
                writer.flush();
                writer.close();
                os.close();
            } catch (Exception e) {
                Timber.e(e, "getUrlConnectionForPost(URI, List<NameValuePair>)");
            }
        }

        return conn;
    }

    @Override
    protected URLConnection getUrlConnectionForPUT(final URI requestURI, final String putData, final String customContentType) {
        URLConnection conn = this.getUrlConnection(requestURI);

        if (null != conn) {
            try {
                // Works like the POST variant, but with the PUT method; the same rule about
                // setting the method and headers before writing the body applies here.
                HttpURLConnection postConn = (HttpURLConnection) conn;

                postConn.setRequestMethod("PUT");

                if (null != customContentType) {
                    conn.setRequestProperty("Content-Type", customContentType);
                }

                OutputStream os = postConn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(putData);
                writer.flush();
                writer.close();
                os.close();
            } catch (Exception e) {
                Timber.e(e, "getUrlConnectionForPost(URI, List<NameValuePair>)");
            }
        }

        return conn;
    }

    @Override
    protected URLConnection getUrlConnectionForDELETE(URI requestURI) {
        URLConnection conn = this.getUrlConnection(requestURI);

        if (null != conn) {
            try {
                HttpURLConnection postConn = (HttpURLConnection) conn;

                // DELETE sends no body, so only the method changes; the request is sent later,
                // when the caller reads the response.
                postConn.setRequestMethod("DELETE");
            } catch (Exception e) {
                Timber.e(e, "getUrlConnectionForDELETE(URI, List<NameValuePair>)");
            }
        }

        return conn;
    }

    @Override
    protected URLConnection getUrlConnectionForPOSTWithAuthToken(final URI requestURI,
                                                                 final String postData,
                                                                 final String customContentType) {
        URLConnection conn = this.getUrlConnection(requestURI);

        if (null != conn) {
            // The token header is set outside the try block, so an exception from encoding the
            // session token reaches the caller instead of being logged.
            conn.setRequestProperty("x-auth-token", AuthTokenHelper.Companion.getEncodedAuthToken(Session.AuthToken));

            try {
                HttpURLConnection postConn = (HttpURLConnection) conn;
                postConn.setRequestMethod("POST");

                if (null != customContentType) {
                    // Change the content type as needed
                    conn.setRequestProperty("Content-Type", customContentType);
                }

                OutputStream os = postConn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(postData);
                writer.flush();
                writer.close();
                os.close();
            } catch (Exception e) {
                Timber.e(e, "getUrlConnectionForPost(URI, List<NameValuePair>)");
            }
        }

        return conn;
    }

    @Override
    protected URLConnection getUrlConnectionForPUTWithAuthToken(final URI requestURI,
                                                                final String putData,
                                                                final String customContentType) {
        URLConnection conn = this.getUrlConnection(requestURI);

        if (null != conn) {
            // Same token handling as the POST variant: the header is added before the method and
            // body, and it is not covered by the catch below.
            conn.setRequestProperty("x-auth-token", AuthTokenHelper.Companion.getEncodedAuthToken(Session.AuthToken));

            try {
                HttpURLConnection postConn = (HttpURLConnection) conn;

                postConn.setRequestMethod("PUT");

                if (null != customContentType) {
                    conn.setRequestProperty("Content-Type", customContentType);
                }

                OutputStream os = postConn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));

                writer.write(putData);
                writer.flush();
                writer.close();
                os.close();
            } catch (Exception e) {
                Timber.e(e, "getUrlConnectionForPost(URI, List<NameValuePair>)");
            }
        }

        return conn;
    }

    @Override
    protected URLConnection getUrlConnectionForDELETEWithAuthToken(URI requestURI) {
        URLConnection conn = this.getUrlConnection(requestURI);

        if (null != conn) {
            // Token header first, then the method; as with plain DELETE, no body is written.
            conn.setRequestProperty("x-auth-token", AuthTokenHelper.Companion.getEncodedAuthToken(Session.AuthToken));

            try {
                HttpURLConnection postConn = (HttpURLConnection) conn;

                postConn.setRequestMethod("DELETE");
            } catch (Exception e) {
                Timber.e(e, "getUrlConnectionForDELETE(URI, List<NameValuePair>)");
            }
        }

        return conn;
    }

    /**
     * HttpURLConnection.getResponseCode sends the request if it has not been sent yet, so for
     * DELETE this is the call that actually contacts the server.
     */
    @Override
    protected int getResponseCode(URLConnection conn) throws IOException {
        return ((HttpURLConnection) conn).getResponseCode();
    }

    @Override
    protected String getErrorMessage(URLConnection conn) throws IOException {
        // HttpURLConnection.getErrorStream returns null when the server sent no error body or no
        // connection was made, and that null is handed straight to StreamUtil.copyToString.
        InputStream errorStream = ((HttpURLConnection) conn).getErrorStream();
        return StreamUtil.copyToString(errorStream);
    }

    /**
     * Lets the connection release its underlying resources once the caller has finished reading
     * the response.
     */
    @Override
    protected void disconnect(URLConnection conn) {
        ((HttpURLConnection) conn).disconnect();
    }

}

/*
 * POST request that holds a ready-made body and its content type, and forwards both to the POST
 * methods of the scheme-dependent request. The body comes either from a caller-supplied String or
 * from a key/value list that getParamString joins into URL-encoded form data. Only the
 * String-returning hooks work; the XmlPullParser overloads throw NotImplementedException.
 */
package at.sollaria.knowledgepulse.webservice.requests.impl;

import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager;
import at.sollaria.knowledgepulse.webservice.exception.KPBaseException;
import at.sollaria.knowledgepulse.webservice.requests.interfaces.SchemeDependentWSRequest;
import at.sollaria.knowledgepulse.webservice.requests.interfaces.WSRequest.ContentType;
import at.sollaria.knowledgepulse.webservice.requests.interfaces.WSRequest.ResponseFormat;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.NotImplementedException;
import org.xmlpull.v1.XmlPullParser;

public class WSPostRequestImpl extends AbstractWSRequest {
    /**
     * This is the body that is sent unchanged on every execute call; neither constructor leaves it
     * null.
     */
    private String mPostData;
    /**
     * The FORMDATA default matters only for the list constructor, because the String constructor
     * always overwrites this field. A null passed in there would fail once execute calls
     * getFieldValue.
     */
    private ContentType mContentType = ContentType.FORMDATA;

    public WSPostRequestImpl(final URI requestUri, String postData, final KnowledgePulseAppManager appMgr,
                             final ResponseFormat responseFormat,
                             final ContentType contentType) {
        super(requestUri, appMgr, responseFormat);
        mContentType = contentType;
        // A null body is turned into an empty string, so the write step always has a non-null
        // value to send.
        mPostData = postData == null ? "" : postData;
    }

    //consider using WSPostRequestImpl(URI requestUri, String postData, ...) instead
    @Deprecated
    public WSPostRequestImpl(final URI requestUri,
                             final List<Map.Entry<String, String>> postData, final KnowledgePulseAppManager appMgr,
                             final ResponseFormat responseFormat) {
        super(requestUri, appMgr, responseFormat);

        // The list is encoded once here, so later changes to the list are not reflected in the
        // body.
        this.mPostData = getParamString(postData);
    }

    @Override
    protected String executeWithoutAuthentication(SchemeDependentWSRequest schemeDependentWSRequest) throws KPBaseException {
        // The content type is given as its header field value and sent together with the stored
        // body. No auth token header is added.
        return schemeDependentWSRequest.executePOSTWithoutAuthentication(this.requestUri, this.appMgr, this.mPostData, mContentType.getFieldValue());
    }

    @Override
    protected String executeWithAuthToken(SchemeDependentWSRequest schemeDependentWSRequest) throws KPBaseException {
        // Same as the unauthenticated hook, but it goes through the POST variant that adds the
        // session token header.
        return schemeDependentWSRequest.executePOSTWithAuthToken(this.requestUri, this.appMgr, this.mPostData, mContentType.getFieldValue());
    }

    @Override
    protected WSRequest.WSCallFinishedListener executeWithoutAuthentication(SchemeDependentWSRequest schemeDependentWSRequest, XmlPullParser outXmlParser) throws KPBaseException {
        // Streaming execution is not supported for POST, and calling either overload throws.
        throw new NotImplementedException("executeWithoutAuthentication");
    }

    @Override
    protected WSRequest.WSCallFinishedListener executeWithAuthToken(SchemeDependentWSRequest schemeDependentWSRequest, XmlPullParser outXmlParser) throws KPBaseException {
        throw new NotImplementedException("executeWithAuthToken");
    }

    /**
     * @deprecated Make postData a JSONObject or rather use {@link #WSPostRequestImpl(URI, String, KnowledgePulseAppManager, ResponseFormat, ContentType)}
     * instead. {@link #WSPostRequestImpl(URI, String, KnowledgePulseAppManager, ResponseFormat, ContentType)}
     * uses the setting from {@link #mContentType}
     * <p>
     * Get String out of List
     *
     * @param paramList list of parameters and values
     * @return parameters as string
     */
    @Deprecated
    private String getParamString(List<Map.Entry<String, String>> paramList) {
        // This flag places "&" between entries only. For example, [("a","1"),("b","x y")] becomes
        // "a=1&b=x+y", because URLEncoder encodes a space as "+". An empty list gives "".
        boolean afterFirst = true;
        StringBuilder sb = new StringBuilder();

        for (Map.Entry<String, String> pair : paramList) {
            if (afterFirst) {
                afterFirst = false;
            } else {
                sb.append("&");
            }

            try {
                sb.append(URLEncoder.encode(pair.getKey(), "UTF-8"));
                sb.append("=");
                sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
        }

        return sb.toString();
    }
}

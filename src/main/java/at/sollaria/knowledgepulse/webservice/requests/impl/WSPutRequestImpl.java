/*
 * PUT request that holds a ready-made body and its content type, and forwards both to the PUT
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

public class WSPutRequestImpl extends AbstractWSRequest {
    private String mPutData;
    /**
     * The FORMDATA default is used only by the list constructor. The String constructor replaces
     * it with the caller's value, which must not be null, because execute calls getFieldValue on
     * it.
     */
    private ContentType mContentType = ContentType.FORMDATA;

    public WSPutRequestImpl(final URI requestUri, String putData, final KnowledgePulseAppManager appMgr,
                            final ResponseFormat responseFormat,
                            final ContentType contentType) {
        super(requestUri, appMgr, responseFormat);
        mContentType = contentType;
        // A null body is stored as "", so a PUT with no body still writes an empty entity.
        mPutData = putData == null ? "" : putData;
    }

    //consider using WSPutRequestImpl(URI requestUri, String putData, ...) instead
    public WSPutRequestImpl(final URI requestUri,
                            final List<Map.Entry<String, String>> putData, final KnowledgePulseAppManager appMgr,
                            final ResponseFormat responseFormat) {
        super(requestUri, appMgr, responseFormat);

        // The list is flattened into the body right away, for example [("k","v")] becomes "k=v",
        // so the list is not read again later.
        this.mPutData = getParamString(putData);
    }

    @Override
    protected String executeWithoutAuthentication(SchemeDependentWSRequest schemeDependentWSRequest) throws KPBaseException {
        // The stored body and the header value of the content type are sent without an auth token.
        return schemeDependentWSRequest.executePUTWithoutAuthentication(this.requestUri, this.appMgr, this.mPutData, mContentType.getFieldValue());
    }

    @Override
    protected String executeWithAuthToken(SchemeDependentWSRequest schemeDependentWSRequest) throws KPBaseException {
        // Same arguments as the unauthenticated hook, but through the PUT variant that adds the
        // encoded session token header.
        return schemeDependentWSRequest.executePUTWithAuthToken(this.requestUri, this.appMgr, this.mPutData, mContentType.getFieldValue());
    }

    @Override
    protected WSRequest.WSCallFinishedListener executeWithoutAuthentication(SchemeDependentWSRequest schemeDependentWSRequest, XmlPullParser outXmlParser) throws KPBaseException {
        // Streaming execution is not supported for PUT, and calling either overload throws.
        throw new NotImplementedException("executeWithoutAuthentication");
    }

    @Override
    protected WSRequest.WSCallFinishedListener executeWithAuthToken(SchemeDependentWSRequest schemeDependentWSRequest, XmlPullParser outXmlParser) throws KPBaseException {
        throw new NotImplementedException("executeWithAuthToken");
    }

    /**
     * Get String out of List
     *
     * @param paramList list of parameters and values
     * @return parameters as string
     */
    private String getParamString(List<Map.Entry<String, String>> paramList) {
        // This flag places "&" before every entry except the first. For example,
        // [("a","1"),("b","2")] becomes "a=1&b=2", and an empty list gives "".
        boolean afterFirst = true;
        StringBuilder sb = new StringBuilder();

        for (Map.Entry<String, String> pair : paramList) {
            if (afterFirst) {
                afterFirst = false;
            } else {
                sb.append("&");
            }

            try {
                // Keys and values are encoded separately, so "=" or "&" inside them are escaped as
                // %3D and %26 and do not break the pairs apart.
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

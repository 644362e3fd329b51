/*
 * Builds GET URIs for the learning server's REST endpoints, runs them through WSGetRequestImpl and
 * turns the replies into domain objects using the application's XML parser or KpJsonParser. The
 * constructor collects the collaborators, fills the static client values and installs a
 * process-wide default HTTPS socket factory that trusts the certificates bundled under
 * assets/certificates. Each endpoint method puts its arguments into an ordered list of key/value
 * pairs and hands it to createUri, together with the active server url or a url the caller passes
 * in. It then runs the request, with authentication except for ping and non-internal search
 * engines, and usually calls checkError before parsing. All instances share the four static client
 * values that createUri appends to every URI, and the default SSL socket factory.
 */
package at.sollaria.knowledgepulse.webservice.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.SettingsManager;
import at.sollaria.knowledgepulse.common.Card;
import at.sollaria.knowledgepulse.common.CardFeedback;
import at.sollaria.knowledgepulse.common.Category;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.common.KPInternalSearchEngine;
import at.sollaria.knowledgepulse.common.SearchEngine;
import at.sollaria.knowledgepulse.common.SearchEntry;
import at.sollaria.knowledgepulse.common.TestProgress;
import at.sollaria.knowledgepulse.logic.interfaces.IKnowledgePulseXMLParser;
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager;
import at.sollaria.knowledgepulse.parsing.KpJsonParser;
import at.sollaria.knowledgepulse.webservice.exception.KPBaseException;
import at.sollaria.knowledgepulse.webservice.exception.KPUnspecifiedServerErrorException;
import at.sollaria.knowledgepulse.webservice.interfaces.WebServiceHandler;
import at.sollaria.knowledgepulse.webservice.requests.impl.WSGetRequestImpl;
import at.sollaria.knowledgepulse.webservice.requests.interfaces.WSRequest;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.json.JSONException;
import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

/**
 * Handles all WebService Requests with the server
 * In case there is neither a ServerUrl in the settings nor an external uri is given,
 * the default-server-uri (resource/string) will be tried, so treat this as fallback!
 */
public class WebServiceHandlerImpl implements WebServiceHandler {
    public static final String USER_AGENT = "Mozilla/5.0 (Linux; U; Android 4.0.3; ko-kr; LG-L160L Build/IML74K) AppleWebkit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";

    /**
     * Base path for client calls, placed between the host and the method path by plain
     * concatenation, so a host string ending in a slash yields a double slash in the URI.
     */
    private static final String PATH_CLIENT_WS = "/KnowledgePulse/ws/rest/client/3.0/";
    /**
     * Base path that createUri uses instead when it is given WebServiceType.Multimedia; in this
     * class only getMultimediaServletUrls asks for it.
     */
    private static final String PATH_MULTIMEDIA_WS = "/KnowledgePulse/ws/rest/multimedia/3.0/";

    /**
     * Taken from the application object in the constructor; every XML endpoint here uses it to
     * detect server errors and to parse replies.
     */
    private IKnowledgePulseXMLParser kpXmlParser = null;
    /**
     * Passed into every WSGetRequestImpl this class creates.
     */
    private KnowledgePulseAppManager appMgr = null;

    /**
     * Kept so ping can read the default server uri string resource when no active server url is
     * set.
     */
    private Context context = null;

    /**
     * Resolved through Koin at construction; supplies the active server url for most endpoints and
     * the user id for the categories path.
     */
    private final SettingsManager settingsManager;

    /**
     * Only asset files with this suffix are loaded as certificates, and the suffix is stripped to
     * form each keystore alias.
     */
    private static final String FILE_EXTENSION_CRT = ".crt";

    /**
     * Static, so shared by all instances and by the static query builders; createUri formats them
     * into every URI, and they are only filled once a handler has been constructed, before which
     * String.format writes them as null.
     */
    private static String device, osVersion, clientVersion, deviceLanguage;


    /**
     * Runs in a fixed order: collaborators, then the static client values, then the SSL setup. The
     * SSL step replaces the JVM-wide default HTTPS socket factory, so constructing a handler
     * affects every HttpsURLConnection opened later in the process, not just the ones this class
     * makes.
     */
    public WebServiceHandlerImpl(Context context) {

        this.context = context;
        // The application context must be a KnowledgePulseApplication, otherwise this cast throws
        // ClassCastException and construction fails.
        appMgr = ((KnowledgePulseApplication) context.getApplicationContext()).getKnowledgePulseAppManager();
        settingsManager = KoinJavaComponent.get(SettingsManager.class);
        kpXmlParser = ((KnowledgePulseApplication) context.getApplicationContext()).getKnowledgePulseXMLParser();

        if (settingsManager.getUserId() == 0) { // no user set
            fixFallbackServerUri(context);
        } else {
            fixFallbackServerUri(context);
        }

        initClientLoggingValues(context);

        createSSLContext();
    }

    /**
     * Chooses which base path createUri puts after the host; any value other than Multimedia falls
     * to the Client path through the default branch.
     */
    public enum WebServiceType {Client, Multimedia}

    /**
     * Query keys shared by the endpoint methods below; public so other classes can use the same
     * names.
     */
    public static class WSParameterNames {
        public static final String PARAM_LESSONID = "lessonId";
        public static final String PARAM_RESPONSE = "response";
        public static final String PARAM_TIMESTAMP = "timestamp";
        public static final String PARAM_CARDID = "cardId";

        public static final String PARAM_GROUPID = "groupId";
        @Deprecated
        public static final String PARAM_INCLUDEDESCRIPTIONS = "includeDescriptions";
        public static final String PARAM_INCLUDEMULTIMEDIA = "includeMultimedia";
        public static final String PARAM_INCLUDEVIDEO = "includeVideo";
        public static final String PARAM_COURSEID = "courseId";

        public static final String PARAM_MULTIMEDIA_WIDTH = "width";
        public static final String PARAM_MULTIMEDIA_FUZZY = "fuzzy";
        public static final String PARAM_MULTIMEDIA_IDS = "multimediaIds";
        public static final String PARAM_MULTIMEDIA_INCLUDEBASE64 = "includeBase64";

        public static final String PARAM_COURSE_FILLIN = "includeFillIn";
        public static final String PARAM_COURSE_ORDER = "includeOrder";

        public static final String PARAM_STARTTIME = "starttime";

        public static final String PARAM_RESULT = "result";
        public static final String PARAM_ENDTIME = "endtime";

        public static final String PARAM_CATEGORY = "category";
        public static final String PARAM_COMMENT = "comment";
    }

    /**
     * Method paths appended after the base path; WS_CATEGORIES is a format template that
     * getCategoriesForUser fills in, for example user id 42 gives users/42/categories.
     */
    private static class WSParameterMethods {
        @Deprecated
        private static final String WS_PING = "ping";
        private static final String WS_GETAVAILABLECOURSES = "courses/available";
        private static final String WS_GETNEWCOURSES = "courses/new";
        public static final String WS_GETMULTIMEDIAS_OLD = "getMultimedias";
        public static final String WS_GETMULTIMEDIAS = "multimedias";
        private static final String WS_SENDCARDFEEDBACKTIMED = "cards/learn";
        private static final String WS_GETCARDBYID = "cards/get";
        private static final String WS_SEARCHCOURSE = "search/course";
        private static final String WS_SEARCHSUBSCRIBED = "search/subscribed";
        private static final String WS_CATEGORIES = "users/%s/categories";

        private static final String WS_STARTTEST = "test/start";
        private static final String WS_FINISHTEST = "test/finish";
        private static final String WS_USERFEEDBACK = "feedback/create";

        public static final String WS_REPEAT_COURSE = "courses/repeat";
    }

    /**
     * Produces a search URL for one course as a string, or null when createUri fails. The q
     * parameter is added last with an empty value, so the string ends in q=, and the client values
     * come from whichever handler was constructed most recently.
     */
    public static String getQueryForCourseSearchEngine(String serverPath, Long courseId) {
        List<Entry<String, String>> parameters = new ArrayList<>();
        parameters.add(new AbstractMap.SimpleEntry<>("type", "json"));
        parameters.add(new AbstractMap.SimpleEntry<>("courseId", courseId.toString()));
        parameters.add(new AbstractMap.SimpleEntry<>("q", ""));

        URI uri = createUri(serverPath, WebServiceType.Client, WSParameterMethods.WS_SEARCHCOURSE, parameters);

        return uri != null ? uri.toString() : null;
    }

    /**
     * Same as the course search builder but for subscribed courses, without a courseId; the string
     * likewise ends in an empty q= and is null if createUri fails.
     */
    public static String getQueryForSubscribedCoursesSearchEngine(String serverPath) {
        List<Entry<String, String>> parameters = new ArrayList<>();
        parameters.add(new AbstractMap.SimpleEntry<>("type", "json"));
        parameters.add(new AbstractMap.SimpleEntry<>("q", ""));

        URI uri = createUri(serverPath, WebServiceType.Client, WSParameterMethods.WS_SEARCHSUBSCRIBED, parameters);

        return uri != null ? uri.toString() : null;
    }

    /**
     * Joins host, base path and method path, then appends the query: the four client values first,
     * then each parameter in list order. Duplicate keys are kept, which lets
     * getMultimediaServletUrls repeat multimediaIds once per id. Any failure while encoding or
     * parsing is logged and turned into a null return, and the endpoint methods pass that null on
     * to WSGetRequestImpl.
     */
    protected static URI createUri(final String hostname, WebServiceType type, String path, List<Entry<String, String>> parameters) {
        String wsBasePath;

        switch (type) {
            case Multimedia:
                wsBasePath = PATH_MULTIMEDIA_WS;
                break;
            case Client:
            default:
                wsBasePath = PATH_CLIENT_WS;
                break;
        }

        wsBasePath = hostname + wsBasePath;
        String tmp = wsBasePath + path;

        // These four values go in without URL encoding, unlike the caller's parameters below,
        // which are encoded.
        String urlParameters = String.format("?device=%s&osVersion=%s&clientVersion=%s&deviceLang=%s", device, osVersion, clientVersion, deviceLanguage);

        //now add the parameters if needed
        try {
            if (parameters != null && !parameters.isEmpty()) {
                for (Entry<String, String> list : parameters) {
                    // Only the value is encoded, as form data in UTF-8: a space becomes + and &
                    // becomes %26, so a comment "a&b c" is sent as a%26b+c. Keys go in as they
                    // are.
                    String s = list.getKey() + "=" + URLEncoder.encode(list.getValue(), "UTF-8");
                    // urlParameters already holds "?device=...&deviceLang=...", so this length
                    // test always passes and every parameter is joined with &; cardId 7 adds
                    // "&cardId=7" after the deviceLang value.
                    if (urlParameters.length() > 1) {
                        urlParameters += "&" + s;
                    } else {
                        urlParameters += s;
                    }
                }
            }

            tmp += urlParameters;

            // Throws URISyntaxException for characters a URI may not hold; the catch below turns
            // that into null.
            final URI uri = new URI(tmp);
            Timber.d("generated following URI: " + tmp);
            return uri;
        } catch (Exception e) {
            Timber.e(e, "error creating URI");
            return null;
        }
    }

    /**
     * Logs a warning if no active server url is set.
     *
     * @param context
     */
    private void fixFallbackServerUri(Context context) {
        // Only logs; nothing is written back to the settings, so only ping falls back to the
        // default resource and the other endpoints use the active url as it stands.
        if (settingsManager.getActiveServerUrl().equals("")) { // no activeServer set
            Timber.w("No active ServerUrl set! Setting to default " + context.getString(R.string.default_server_uri));
        }
    }


    /**
     * Sets the static values that every URI carries; deviceLanguage is the Locale text such as
     * de_AT. If the package lookup fails, clientVersion keeps its earlier value, which is null on
     * the first construction.
     */
    private void initClientLoggingValues(Context context) {
        device = "Android";
        osVersion = Build.VERSION.RELEASE;
        deviceLanguage = Locale.getDefault().toString();

        try {
            clientVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs a default SSL socket factory backed by the certificates bundled in assets/certificates.
     */
    private void createSSLContext() {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            AssetManager am = KnowledgePulseApplication.getAppContext().getAssets();

            // load(null, null) creates an empty store, so after the loop it holds only the .crt
            // files found in the assets folder.
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);

            String files[] = am.list("certificates");
            for (int i = 0; i < files.length; i++) {
                if (files[i].endsWith(FILE_EXTENSION_CRT)) {
                    InputStream caInput = new BufferedInputStream(am.open("certificates/" + files[i]));
                    // The alias is the file name without its extension, so "server.crt" becomes
                    // "server".
                    String trustedCertiName = files[i].substring(0, files[i].length() - FILE_EXTENSION_CRT.length());
                    // A certificate that fails to parse is logged and skipped, so one bad file
                    // does not stop the rest from loading; finally closes each stream whether or
                    // not parsing worked.
                    try {
                        Certificate ca;
                        ca = cf.generateCertificate(caInput);
                        trusted.setCertificateEntry(trustedCertiName, ca);
                    } catch (Exception e) {
                        Timber.w("Certificate caused an error: " + files[i]);
                        Timber.w(e.getMessage());
                    } finally {
                        caInput.close();
                    }
                }
            }

            TrustManager tms[] = new TrustManager[1];
            // All trust decisions for HTTPS connections come from this one manager built on the
            // keystore; no key managers are supplied to init.
            tms[0] = new KeyStoreBackedUpTrustManager(trusted);

            SSLContext tls_context = SSLContext.getInstance("TLS");
            tls_context.init(null, tms, null);

            // Static setter: every HttpsURLConnection created afterwards in the process uses this
            // factory. If any of the exceptions below is thrown, the stack trace is printed, the
            // previous default stays in place and construction carries on.
            HttpsURLConnection.setDefaultSSLSocketFactory(tls_context.getSocketFactory());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    @Override
    @Deprecated
    public boolean ping() {
        // A null or empty active url sends the ping to the default server uri resource; otherwise
        // the active url is used.
        return (settingsManager.getActiveServerUrl() == null || settingsManager.getActiveServerUrl().equals(""))
                ? ping(context.getString(R.string.default_server_uri))
                : ping(settingsManager.getActiveServerUrl());
    }

    @Override
    @Deprecated
    public boolean ping(String hostname) {
        try {
            // No parameters are passed, but createUri still adds the four client values to the
            // query.
            URI pingUri = createUri(hostname, WebServiceType.Client, WSParameterMethods.WS_PING, null);

            WSGetRequestImpl request = new WSGetRequestImpl(pingUri, appMgr, WSRequest.ResponseFormat.XML);

            // Runs without authentication. Success means checkError returned normally; any
            // KPBaseException from the request or the parser is turned into false instead of being
            // thrown.
            String responseString = request.executeWithoutAuth();
            kpXmlParser.checkError(responseString);
            return true;
        } catch (KPBaseException e) {
            return false;
        }
    }

    @Override
    @Deprecated
    public Collection<Course> getAvailableCourses(Long groupId, boolean includeDescriptions, boolean includeMultimedia, boolean includeVideo, boolean includeFillIn, boolean includeOrder) throws KPBaseException {
        final List<Entry<String, String>> parameters = new ArrayList<Entry<String, String>>();

        parameters.add(new AbstractMap.SimpleEntry<>(WebServiceHandlerImpl.WSParameterNames.PARAM_GROUPID, groupId.toString()));

        //deprecated parameter
        parameters.add(new AbstractMap.SimpleEntry<>(WSParameterNames.PARAM_INCLUDEDESCRIPTIONS, Boolean.toString(includeDescriptions)));

        parameters.add(new AbstractMap.SimpleEntry<>(WSParameterNames.PARAM_INCLUDEMULTIMEDIA, Boolean.toString(includeMultimedia)));
        parameters.add(new AbstractMap.SimpleEntry<>(WSParameterNames.PARAM_INCLUDEVIDEO, Boolean.toString(includeVideo)));

        parameters.add(new AbstractMap.SimpleEntry<>(WebServiceHandlerImpl.WSParameterNames.PARAM_COURSE_FILLIN, Boolean.toString(includeFillIn)));
        parameters.add(new AbstractMap.SimpleEntry<>(WebServiceHandlerImpl.WSParameterNames.PARAM_COURSE_ORDER, Boolean.toString(includeOrder)));

        URI getAvailableCoursesUri = createUri(settingsManager.getActiveServerUrl(), WebServiceType.Client, WSParameterMethods.WS_GETAVAILABLECOURSES, parameters);

        WSGetRequestImpl request = new WSGetRequestImpl(getAvailableCoursesUri, appMgr, WSRequest.ResponseFormat.XML);

        String responseString = request.execute();

        return kpXmlParser.parseAvailableCourses(responseString);
    }

    @Override
    public Map<Long, String> getMultimediaServletUrls(Collection<Long> multimediaIds, final Integer width, final Integer height, final Boolean fuzzy) throws KPBaseException {
        Timber.d("getMultimediaServletUrls[" + multimediaIds.size() + "]");

        List<Entry<String, String>> parameters = new ArrayList<>();
        if (width != null) {
            parameters.add(new AbstractMap.SimpleEntry<>(WSParameterNames.PARAM_MULTIMEDIA_WIDTH, width.toString()));
        }

        if (fuzzy != null) {
            parameters.add(new AbstractMap.SimpleEntry<>(WSParameterNames.PARAM_MULTIMEDIA_FUZZY, fuzzy.toString()));
        }

        parameters.add(new AbstractMap.SimpleEntry<>(WSParameterNames.PARAM_MULTIMEDIA_INCLUDEBASE64, "false"));

        for (Long mmId : multimediaIds) {
            parameters.add(new AbstractMap.SimpleEntry<>(WSParameterNames.PARAM_MULTIMEDIA_IDS, mmId.toString()));
        }

        URI getMultimediasUri = createUri(settingsManager.getActiveServerUrl(), WebServiceType.Multimedia, WSParameterMethods.WS_GETMULTIMEDIAS, parameters);

        WSGetRequestImpl request = new WSGetRequestImpl(getMultimediasUri, appMgr, WSRequest.ResponseFormat.XML);

        String responseString = request.execute();

        kpXmlParser.checkError(responseString);

        try {
            // The parser receives the number of requested ids along with the reply; its string
            // keys are turned into Long keys below.
            return convertToLongMap(kpXmlParser.parseMultimediaServletUrls(responseString, multimediaIds.size()));
        } catch (Exception e) {
            throw new KPUnspecifiedServerErrorException("failed parsing MultimediaLinks (servletUrls)");
        }
    }

    /**
     * Copies entries into a Long-keyed map, skipping keys that are not valid longs after logging
     * them; {"12":"u1","x":"u2"} becomes {12=u1}. Keys such as "07" and "7" parse to the same
     * Long, so only the later one in iteration order survives.
     */
    private Map<Long, String> convertToLongMap(Map<String, String> toConvert) {

        final Map<Long, String> longMap = new HashMap<>(toConvert.size());

        final ArrayList<Entry<String, String>> mapEntryList = new ArrayList<Entry<String, String>>(toConvert.entrySet());

        for (int i = 0; i < mapEntryList.size(); i++) {
            Entry<String, String> me = mapEntryList.get(i);
            String key = me.getKey();
            String value = me.getValue();

            try {
                longMap.put(Long.parseLong(key), value);
            } catch (Exception e) {
                Timber.w(e.getMessage());
            }
        }

        return longMap;
    }


    @Override
    public CardFeedback sendCardFeedbackTimed(String response, Long cardId, Long lessonId, Long timestamp) throws KPBaseException {
        List<Entry<String, String>> parameters = new ArrayList<>();

        parameters.add(new AbstractMap.SimpleEntry<>(WSParameterNames.PARAM_RESPONSE, response));
        parameters.add(new AbstractMap.SimpleEntry<>(WSParameterNames.PARAM_LESSONID, lessonId.toString()));
        parameters.add(new AbstractMap.SimpleEntry<>(WSParameterNames.PARAM_CARDID, cardId.toString()));
        parameters.add(new AbstractMap.SimpleEntry<>(WSParameterNames.PARAM_TIMESTAMP, timestamp.toString()));

        URI sendCardFeedbackUri = createUri(settingsManager.getActiveServerUrl(), WebServiceType.Client, WSParameterMethods.WS_SENDCARDFEEDBACKTIMED, parameters);

        WSGetRequestImpl request = new WSGetRequestImpl(sendCardFeedbackUri, appMgr, WSRequest.ResponseFormat.XML);

        String responseString = request.execute();

        CardFeedback cardFeedback = kpXmlParser.parseSendCardFeedback(responseString);

        return cardFeedback;
    }

    @Override
    public boolean startTest(Long lessonId, Long starttime) throws KPBaseException {
        List<Entry<String, String>> parameters = new ArrayList<>();

        parameters.add(new AbstractMap.SimpleEntry<>(WSParameterNames.PARAM_LESSONID, lessonId.toString()));
        parameters.add(new AbstractMap.SimpleEntry<>(WSParameterNames.PARAM_STARTTIME, starttime.toString()));

        URI startTestUri = createUri(settingsManager.getActiveServerUrl(), WebServiceType.Client, WSParameterMethods.WS_STARTTEST, parameters);

        WSGetRequestImpl request = new WSGetRequestImpl(startTestUri, appMgr, WSRequest.ResponseFormat.XML);

        String responseString = request.execute();

        kpXmlParser.checkError(responseString);

        return true;
    }

    @Override
    public TestProgress finishTest(Long lessonId, Long endtime, String result) throws KPBaseException {
        List<Entry<String, String>> parameters = new ArrayList<>();

        parameters.add(new AbstractMap.SimpleEntry<>(WSParameterNames.PARAM_LESSONID, lessonId.toString()));
        parameters.add(new AbstractMap.SimpleEntry<>(WSParameterNames.PARAM_ENDTIME, endtime.toString()));
        parameters.add(new AbstractMap.SimpleEntry<>(WSParameterNames.PARAM_RESULT, result));

        URI finishTestUri = createUri(settingsManager.getActiveServerUrl(), WebServiceType.Client, WSParameterMethods.WS_FINISHTEST, parameters);

        WSGetRequestImpl request = new WSGetRequestImpl(finishTestUri, appMgr, WSRequest.ResponseFormat.XML);

        String responseString = request.execute();

        kpXmlParser.checkError(responseString);

        TestProgress testProgress = null;
        try {
            testProgress = kpXmlParser.parseFinishTest(
                    responseString
            );
        } catch (Exception e) {
            Timber.e(e, "Error finishing test!");
        }

        return testProgress;
    }

    @Override
    public List<SearchEntry> performSearchRequest(final SearchEngine engine, final String searchPhrase) throws KPBaseException {
        try {
            return KpJsonParser.parseSearchEntryList(
                    processJSONRequest(
                            engine,
                            engine.getQueryStringForSearchPhrase(searchPhrase)
                    ),
                    engine
            );
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * search is a full URI string, not a path for createUri, so it carries none of the client
     * values. A string that cannot be parsed leaves uri null, and that null goes into the request.
     * KPInternalSearchEngine requests run with authentication, other engines without.
     */
    public String processJSONRequest(SearchEngine engine, String search) throws KPBaseException {
        String result;

        URI uri = null;
        try {
            uri = new URI(search);
        } catch (Exception e) {
        }

        WSGetRequestImpl request;

        if (engine instanceof KPInternalSearchEngine) {
            request = new WSGetRequestImpl(uri, appMgr, WSRequest.ResponseFormat.JSON);

            result = request.execute();
        } else {
            request = new WSGetRequestImpl(uri, appMgr, WSRequest.ResponseFormat.JSON);
            result = request.executeWithoutAuth();
        }

        // cut out the JSON object, dropping anything wrapped around it
        if (result.contains("{") && result.contains("}")) {
            // Keeps the text from the first { to the last }, so a reply such as cb({"a":1});
            // becomes {"a":1}. Only the presence of both characters is tested, not their order.
            return result.substring(result.indexOf('{'), result.lastIndexOf('}') + 1);
        } else {
            throw new KPUnspecifiedServerErrorException("Invalid response format. Expected JSON response.");
        }
    }

    @Override
    @Deprecated
    public Card getCardById(Long cardId) throws KPBaseException {
        List<Entry<String, String>> parameters = new ArrayList<>();

        parameters.add(new AbstractMap.SimpleEntry<>(WSParameterNames.PARAM_CARDID, cardId.toString()));

        URI getCardUri = createUri(settingsManager.getActiveServerUrl(), WebServiceType.Client, WSParameterMethods.WS_GETCARDBYID, parameters);

        WSGetRequestImpl request = new WSGetRequestImpl(getCardUri, appMgr, WSRequest.ResponseFormat.XML);

        String responseString = request.execute();

        return kpXmlParser.parseCard(responseString);
    }

    @Override
    public String sendUserFeedback(String serverUrl, Long cardId, int category, String comment, long timestamp) throws KPBaseException {
        List<Entry<String, String>> parameters = new ArrayList<>();

        parameters.add(new AbstractMap.SimpleEntry<>(WSParameterNames.PARAM_CARDID, cardId.toString()));
        parameters.add(new AbstractMap.SimpleEntry<>(WSParameterNames.PARAM_CATEGORY, Integer.valueOf(category).toString()));
        parameters.add(new AbstractMap.SimpleEntry<>(WSParameterNames.PARAM_COMMENT, comment));
        parameters.add(new AbstractMap.SimpleEntry<>(WSParameterNames.PARAM_TIMESTAMP, Long.valueOf(timestamp).toString()));

        URI sendUserFeedbackUri = createUri(serverUrl, WebServiceType.Client, WSParameterMethods.WS_USERFEEDBACK, parameters);

        WSGetRequestImpl request = new WSGetRequestImpl(sendUserFeedbackUri, appMgr, WSRequest.ResponseFormat.XML);

        String responseString = request.execute();

        kpXmlParser.checkError(responseString);

        return responseString;
    }

    @Override
    public Collection<Course> getNewCourses(String serverUrl, long timestamp, boolean includeFillIn, boolean includeOrder) throws KPBaseException {
        List<Entry<String, String>> parameters = new ArrayList<>();

        parameters.add(new AbstractMap.SimpleEntry<>(WSParameterNames.PARAM_TIMESTAMP, Long.toString(timestamp)));
        parameters.add(new AbstractMap.SimpleEntry<>(WebServiceHandlerImpl.WSParameterNames.PARAM_COURSE_FILLIN, Boolean.toString(includeFillIn)));
        parameters.add(new AbstractMap.SimpleEntry<>(WebServiceHandlerImpl.WSParameterNames.PARAM_COURSE_ORDER, Boolean.toString(includeOrder)));

        URI getNewCoursesUri = createUri(serverUrl, WebServiceType.Client, WSParameterMethods.WS_GETNEWCOURSES, parameters);

        WSGetRequestImpl request = new WSGetRequestImpl(getNewCoursesUri, appMgr, WSRequest.ResponseFormat.XML);

        String responseString = request.execute();

        return kpXmlParser.parseAvailableCourses(responseString);
    }

    @Override
    public boolean repeatCourse(Course course) throws KPBaseException {
        List<Entry<String, String>> parameters = new ArrayList<>();

        parameters.add(new AbstractMap.SimpleEntry<>(WSParameterNames.PARAM_COURSEID, course.getId().toString()));
        URI repeatCourseUri = createUri(settingsManager.getActiveServerUrl(), WebServiceType.Client, WSParameterMethods.WS_REPEAT_COURSE, parameters);

        WSGetRequestImpl request = new WSGetRequestImpl(repeatCourseUri, appMgr, WSRequest.ResponseFormat.XML);

        String responseString = request.execute();

        kpXmlParser.checkError(responseString);

        return true;
    }

    @Override
    public List<Category> getCategoriesForUser() throws KPBaseException {
        URI getCategoriesUrl = createUri(
                settingsManager.getActiveServerUrl(),
                WebServiceType.Client,
                String.format(WSParameterMethods.WS_CATEGORIES, settingsManager.getUserId()),
                null
        );

        WSGetRequestImpl request = new WSGetRequestImpl(getCategoriesUrl, appMgr, WSRequest.ResponseFormat.JSON);
        String jsonResponse = request.execute();

        try {
            return KpJsonParser.parseCategories(jsonResponse);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new ArrayList<Category>();
    }
}
